package update

/** A newer version on the server: its number, whether the update is forced, and the dialog's title and message. */
data class VersionUpdateInfo(val ver: String, val force: String?, val title: String?, val msg: String?)
