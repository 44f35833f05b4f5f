/*
 * Runs FIDO registration, authentication and deregistration between the server and an on-device
 * FIDO client. Each public call encrypts the customer id, asks the client for a request message
 * and sends it to the server. The server's reply is posted to a main-looper handler, tagged with a
 * message code. The handler either passes the server's UAF message back to the client or reports
 * the finished step to the listener. The client's responses then go back to the server through
 * FidoRegistrationCallback or FidoInfoCallback, which post codes 2 and 4. Each call replaces the
 * shared listener, so only the latest caller is notified.
 */
package app.ads

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.error.IoErrorException
import app.error.TimeoutErrorException
import app.fido.FidoAuthResultListener
import app.model.FidoResponse
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.fido.FidoInfoRequest
import com.dorvoria.today.data.model.fido.FidoRequest
import com.dorvoria.today.data.remote.api.FidoRequestService
import com.lordara.fido.INISafeFido
import com.lordara.fido.constant.ErrorCode
import com.lordara.fido.constant.ServerCode
import java.security.InvalidParameterException
import org.json.JSONException
import org.json.JSONObject
import security.crypto.AesIvEncryptor

class FidoManager(private val context: Context, private val deviceUuid: String, private val service: String) {

    /**
     * Set by each public call just before its server request. It is internal so the two callback
     * classes can report through it.
     */
    internal var callback: FidoAuthResultListener? = null
    /**
     * Written by FidoInfoCallback and passed to onAuthenticated on message 4. It keeps the value
     * from an earlier run when the new one is incomplete.
     */
    internal var userInfo: FidoResponse? = null
    private var okReceived = false
    private var failReceived = false

    /**
     * Set only by authenticate. onAuthenticationResponse needs it to be non-empty before it asks
     * for a token.
     */
    private var requestId: String? = null

    companion object {
        fun getErrorMessage(errorCode: Int): String {
            return ErrorCode.getMessage(errorCode)
        }

        fun getServerMessage(errorCode: Int): String {
            return ServerCode.getMessage(errorCode.toLong())
        }
    }

    /**
     * Message codes posted here: 1 from register, 2 from the registration status reply, 3 from
     * authenticate, 4 from the token reply, 5 from deregister, and 0xFF for a bare failure.
     * Delivery on the main looper means listener methods run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private val handler : Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0xFF) {//255
                this@FidoManager.callback?.onFailure(null)
            } else {
                // The payload must be JSON with an int statusCode. A parse failure, including a
                // missing key, is logged and reported through onFailure.
                try {
                    val data = msg.obj.toString()
                    val statusCode = JSONObject(data).getInt("statusCode")
                    // What matters only for 1200. Any other status ignores the message code: for
                    // example, status 1500 on message 3 is logged as "Fido Status [1500]: …" and
                    // reported through onServerError(1500, …).
                    if (statusCode == 1200) {
                        when (msg.what) {
                            // 서버가 내려준 UAF 메시지를 FIDO 클라이언트에 전달
                            1, 3, 5 -> fido?.request(data, fidoListener)
                            2 -> this@FidoManager.callback?.onRegistered()
                            4 -> this@FidoManager.callback?.onAuthenticated(userInfo)
                        }
                    } else {
                        if (statusCode == 1800) {
                            this@FidoManager.callback?.onNoContent()
                        } else {
                            val errorMessage = "Fido Status [$statusCode]: ${getServerMessage(statusCode)}"
                            AppHelper.instance.logNonFatal(IoErrorException(errorMessage))
                            this@FidoManager.callback?.onServerError(statusCode, getServerMessage(statusCode))
                        }
                    }
                } catch (e: JSONException) {
                    AppHelper.instance.logNonFatal(e)
                    this@FidoManager.callback?.onFailure(e.localizedMessage)
                }
            }
        }
    }

    /**
     * Once cancelRequest sets this to null, nothing in this class recreates it, and every later
     * register, deregister or authenticate call silently does nothing.
     */
    private var fido: INISafeFido? = INISafeFido(context)

    /**
     * Client codes are routed as follows: 3 cancels and reports onCancelled; 33 and 34 set their
     * flags and report success or a lock; 35 and 36 cancel without telling the listener; 37
     * reports a failed bio attempt; any other code is logged and sent to onFidoError.
     */
    private val fidoListener = object : INISafeFido.OnINISafeFidoListener {
        override fun onError(errorCode: Int) {
            when (errorCode) {
                3 -> notifyCancelled()
                33 -> notifySuccess()
                34 -> notifyFailure()
                35, 36 -> cancelRequest()
                37 -> callback?.onBioAuthFailed()
                else -> {
                    val errorMessage = "Fido Error [$errorCode]: ${getErrorMessage(errorCode)}"
                    AppHelper.instance.logNonFatal(TimeoutErrorException(errorMessage))
                    callback?.onFidoError(errorCode, getErrorMessage(errorCode))
                }
            }

        }

        // The client's response and the stored requestId go to the token endpoint. The result
        // comes back through FidoInfoCallback as message 4.
        override fun onAuthenticationResponse(fidoAuthResMsg: String) {
            if (requestId?.isNotEmpty() == true) {
                FidoRequestService(context).requestToken(FidoInfoRequest(requestId!!, fidoAuthResMsg, deviceUuid, service), FidoInfoCallback(this@FidoManager))
            } else {
                AppHelper.instance.logNonFatal(InvalidParameterException("'reqId' can not be null or empty!"))
                callback?.onFailure("'reqId' can not be null or empty!")
            }
        }

        // The registration response is checked by the server. FidoRegistrationCallback turns its
        // reply into message 2.
        override fun onRegistrationResponse(fidoRegResMsg: String) {
            FidoRequestService(context).requestStatus(FidoRequest(fidoRegResMsg, deviceUuid, service), FidoRegistrationCallback(this@FidoManager))
        }

        // Deregistration that ends in the client reports true. A server reply with no content
        // reports false instead.
        override fun onDeregistrationResponse() {
            callback?.onDeregistered(true)
        }

        override fun onVerifyReady() {
            callback?.onVerifyReady()
        }
    }

    private fun cancelRequest() {
        fido?.cancel()
        fido = null
    }

    private fun notifySuccess() {
        okReceived = true
        callback?.onBioAuthSucceeded()
    }

    private fun notifyFailure() {
        failReceived = true
        callback?.onBioAuthLocked()
    }

    private fun notifyCancelled() {
        cancelRequest()
        callback?.onCancelled()
    }

    fun getHandler(): Handler =
        handler

    /**
     * If encryption throws, the error is only logged and the listener is never called. If the
     * client returns no message, the listener is not stored and nothing is reported. A no-content
     * server reply is ignored here.
     */
    fun register(callback: FidoAuthResultListener) {
        var uuid: String? = null
        try {
            uuid = AesIvEncryptor.encryptWithIv(ServerConfig.getApiKey(),
                ServerConfig.getApiSecret(), AccountManager.getInstance(context).custId)
        } catch (e: Exception) {
            AppHelper.instance.logNonFatal(e)
            return
        }

        fido?.let {
            val registMsg = it.getRegistMessage(uuid, 2)
            registMsg?.let {
                this.callback = callback
                FidoRequestService(context).requestData(FidoRequest(registMsg, deviceUuid, service), object: FidoRequestService.FidoStatusCallback {
                    override fun onNoContent() {}

                    override fun onSuccess(message: String?) {
                        handler.sendMessage(handler.obtainMessage(1, message))
                    }

                    override fun onFailure(message: String?) {
                        this@FidoManager.callback?.onFailure(message)
                    }
                })
            }
        }
    }

    /**
     * Same flow as register, except that the server's reply goes out as message 5 and a no-content
     * reply ends the flow with onDeregistered(false).
     */
    fun deregister(callback: FidoAuthResultListener) {
        var uuid: String? = null
        try {
            uuid = AesIvEncryptor.encryptWithIv(ServerConfig.getApiKey(),
                ServerConfig.getApiSecret(), AccountManager.getInstance(context).custId)
        } catch (e: Exception) {
            AppHelper.instance.logNonFatal(e)
            return
        }

        fido?.let {
            val deregistMsg = it.getDeregistMessage(uuid, 2)
            deregistMsg?.let {
                this.callback = callback
                FidoRequestService(context).requestData(FidoRequest(deregistMsg, deviceUuid, service), object: FidoRequestService.FidoStatusCallback {
                    override fun onNoContent() {
                        this@FidoManager.callback?.onDeregistered(false)
                    }

                    override fun onSuccess(message: String?) {
                        handler.sendMessage(handler.obtainMessage(5, message))
                    }

                    override fun onFailure(message: String?) {
                        this@FidoManager.callback?.onFailure(message)
                    }
                })
            }
        }
    }

    /**
     * reqId is kept for the later token request. If it is empty, the flow fails only after the
     * client responds.
     */
    fun authenticate(reqId: String, callback: FidoAuthResultListener) {
        var uuid: String? = null
        try {
            uuid = AesIvEncryptor.encryptWithIv(ServerConfig.getApiKey(),
                ServerConfig.getApiSecret(), AccountManager.getInstance(context).custId)
        } catch (e: Exception) {
            AppHelper.instance.logNonFatal(e)
            return
        }

        fido?.let {
            val authMsg = it.getAuthenticateMessage(uuid, 2)
            authMsg?.let {
                this.callback = callback
                requestId = reqId
                FidoRequestService(context).requestData(FidoRequest(authMsg, deviceUuid, service), object : FidoRequestService.FidoStatusCallback {
                    override fun onNoContent() {}

                    override fun onSuccess(message: String?) {
                        handler.sendMessage(handler.obtainMessage(3, message))
                    }

                    override fun onFailure(message: String?) {
                        this@FidoManager.callback?.onFailure(message)
                    }

                })
            }
        }
    }
}
