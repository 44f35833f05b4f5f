package listener

/** The service-push list's header and rows (ServicePushAdapter) tell ServicePushFragment what was tapped. */
interface ServicePushItemListener {
    fun onClose()
    fun onFinishRequested()
    fun onAllAgreeChanged(agree: Boolean)
    fun onItemAgreeChanged(agree: Boolean, position: Int)
}
