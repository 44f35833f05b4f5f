package listener

/** Told when the push agreement request has been accepted by the server (SettingFragment). */
fun interface AgreeCompleteListener {
    fun onComplete()
}
