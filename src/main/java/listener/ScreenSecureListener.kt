package listener

/** The host that turns the window's secure flag on and off for the fragment on top (MainActivity). */
interface ScreenSecureListener {
    fun onScreenSecure(isSecure: Boolean)
}
