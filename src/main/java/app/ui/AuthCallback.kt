package app.ui

/** The answer of the permission explanation dialog (AuthDialog). */
interface AuthCallback {
    fun onAccepted()
    fun onDenied()
}
