package app.pg

/** The user's choice on a pay-gateway error dialog. */
interface PayCardUrlListener {
    fun onProceed()
    fun onFdsError()
    fun onDismiss()
}
