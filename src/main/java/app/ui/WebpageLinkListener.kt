package app.ui

import app.config.WebpageTarget

/** Receives the page link a dialog's image was tapped for (ImageLinkDialog). */
fun interface WebpageLinkListener {
    fun onWebpageClick(target: WebpageTarget, url: String)
}
