package app.fido

import app.model.FidoResponse

/**
 * What FidoManager reports of one FIDO flow (server answers, the client's outcome). Each screen
 * overrides the reports it acts on.
 */
abstract class FidoAuthResultListener {
    open fun onRegistered() {}
    open fun onAuthenticated(userInfo: FidoResponse?) {}
    open fun onDeregistered(success: Boolean) {}
    open fun onNoContent() {}
    open fun onVerifyReady() {}
    open fun onCancelled() {}
    open fun onBioAuthSucceeded() {}
    open fun onBioAuthLocked() {}
    open fun onBioAuthFailed() {}
    open fun onServerError(code: Int, message: String) {}
    open fun onFidoError(code: Int, message: String) {}
    open fun onFailure(message: String?) {}
}
