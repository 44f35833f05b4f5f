package app.ui

import app.config.WebpageTarget

/** Receives the page link of the popup banner that was tapped (PopupListDialog). */
fun interface PopupItemClickListener {
    fun onWebpageSelected(target: WebpageTarget, url: String)
}
