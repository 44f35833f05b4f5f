package callbacks

/** The outcome of the first-install report. */
interface FirstInstallListener {
    fun onSuccess()
    fun onFailure()
}
