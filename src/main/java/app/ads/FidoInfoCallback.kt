/*
 * Takes the token result of a FIDO authentication. When both appId and accessToken are non-empty
 * it stores them as the manager's userInfo, otherwise it keeps the earlier value. In every case it
 * posts the token to the manager's handler as message 4.
 */
package app.ads

import app.model.FidoResponse
import com.dorvoria.today.data.remote.api.FidoRequestService

class FidoInfoCallback(private val manager: FidoManager)
    : FidoRequestService.FidoTokenCallback{
    override fun onFailure(message: String?) {
        manager.callback?.onFailure(message)
    }

    override fun onSuccess(token: String, appId: String, accessToken: String) {
        if (!appId.isNullOrEmpty() && !accessToken.isNullOrEmpty()) {
            manager.userInfo = FidoResponse(appId, accessToken)
        }
        manager.getHandler().sendMessage(manager.getHandler().obtainMessage(4, token))
    }
}
