package callback

/** What the identity-check page reports through SelfAuthWebView. */
interface SelfAuthCallback {
    fun onSelfAuthComplete()
    fun onAppViewClose()
    fun onPageFinished(url: String?)
    fun onPageStarted(url: String?)
}
