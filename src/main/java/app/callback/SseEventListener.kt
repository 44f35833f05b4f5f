package app.callback

/** What the mission event stream tells FarmMissionManager (through SseEventDispatcher). */
interface SseEventListener {
    fun onOpen()
    fun onClose()
    fun onServerTimeout(message: String)
    fun onHeartbeat()
    fun onMessage(data: String)
    fun onServerError(message: String)
}
