package listener

/**
 * The answer of a download the app started (the ringtone download): true when the file is in place.
 */
fun interface DownloadCallback {
    fun onResult(isSuccess: Boolean)
}
