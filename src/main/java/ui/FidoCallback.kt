package ui

/** Told when a FIDO screen's self-auth has finished (FidoBaseFragment / FidoSelfAuthFragment.setCallback). */
fun interface FidoCallback {
    fun onFinished()
}
