package app.ui

/** The confirm button of a dialog was pressed. */
fun interface OnConfirmCallback {
    fun onClick()
}
