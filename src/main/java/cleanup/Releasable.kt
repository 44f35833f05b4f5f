package cleanup

/** What a fragment holds until its view is destroyed (BaseFragment.disposable). */
interface Releasable {
    fun release()
}
