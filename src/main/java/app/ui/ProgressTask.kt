package app.ui

/** Work shown by a progress dialog; closing the dialog stops it. */
interface ProgressTask {
    fun dismiss()
}
