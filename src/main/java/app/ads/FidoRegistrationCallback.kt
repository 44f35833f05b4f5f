/*
 * Sends the server's registration status reply to the FidoManager handler as message 2. It reports
 * failures to the manager's listener and ignores no-content replies.
 */
package app.ads

import com.dorvoria.today.data.remote.api.FidoRequestService

class FidoRegistrationCallback(private val manager: FidoManager)
    : FidoRequestService.FidoStatusCallback{
    override fun onNoContent() {}
    override fun onFailure(message: String?) {
        manager.callback?.onFailure(message)
    }
    override fun onSuccess(message: String?) {
        manager.getHandler().sendMessage(manager.getHandler().obtainMessage(2, message))
    }
}
