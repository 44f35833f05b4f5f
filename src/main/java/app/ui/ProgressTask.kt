package app.ui

/** Work shown by a progress dialog; closing the dialog stops it. */
fun interface ProgressTask {
    fun dismiss()
}
