package listener

/** Told how a login in the shop's web view ended (SSGWebViewLoginCallback). */
interface SsgLoginListener {
    fun onLoginFailed()
    fun onLoginSucceeded()
}
