package ui

/** The home page's events from its BaseWebView. */
interface WebViewEventListener {
    fun onLoadingStart()
    fun onLoadingEnd()
    fun onPageFinished(url: String?)
    fun onBrightnessChanged(brightness: Float)
}
