/*
 * Dispatches messages that arrive on the client service's Messenger. One code records the sender's
 * reply Messenger, and another returns the ASM binder to the client. Every other code is treated
 * as an ASM reply whose what value is the request code. A successful reply moves the current
 * operation to its next step. A failure status is translated into a client error code and ends the
 * operation through sendResult.
 */
package com.lordara.fido.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lordara.fido.client.operation.UAFOperation;
import com.lordara.fido.constant.ErrorCode;
import com.lordara.fido.utils.Logger;
import com.lordara.fido.utils.MessageUtil;

// handling messages sent to the client service
public final class ServiceMessageCallback implements Handler.Callback 
{
    public final FidoClientService service;

    public ServiceMessageCallback(final FidoClientService service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(final Message message) {

        final int type = message.what;

        if (type == 32) {

            // This must arrive before any result, since replies are dropped while clientMessenger
            // is null.
            service.clientMessenger = message.replyTo;

        } else if (type == 48) {

            // Message.obtain copies the incoming message, keeping its what code and replyTo. Only
            // the data bundle is replaced with the ASM binder, which is null if the ASM service
            // has not connected yet.
            final Message msg = Message.obtain(message);
            final Bundle bundle = new Bundle();
            bundle.putBinder("key.authenticator.binder", service.authenticatorBinder);
            msg.setData(bundle);
            if ( service.clientMessenger != null ) {
                try {
                    service.clientMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // obj must hold the ASM's JSON response string; what doubles as the request code given
            // to doASMResponse.
            final String asmResponse = ((String) message.obj);
            final short statusCode = MessageUtil.getASMStatusCode(asmResponse);

            // Status 0 advances the operation; any other status ends it with an error.
            if (statusCode == 0) {
                UAFOperation operation = service.operation;

                if (operation == null) {
                    Logger.d("com.lordara.fido.client.FidoClientService", "onStartCommand : UAFOperation Object is null.");
                    service.sendResult(ErrorCode.PROTOCOL_ERROR, null);
                } else {
                    // Listen ASM response 
                    operation.doASMResponse(type, asmResponse);
                }
            } else {
                // map ASM status code to client error code
                switch (statusCode) {
                    // Several ASM codes can map to one client error; for example 3 and 22 both end
                    // as USER_CANCELLED. Unlisted codes become UNKNOWN.
                    case 3:
                    case 22:
                        service.sendResult(ErrorCode.USER_CANCELLED, null);
                        break;
                    case 26:
                        service.sendResult(ErrorCode.INSUFFICIENT_RESOURCES, null);
                        break;
                    case 48:
                        service.sendResult(ErrorCode.PIN_DECRYPT_FAIL, null);
                        break;
                    case 2:
                    case 18:
                        service.sendResult(ErrorCode.KEY_DISAPPEARED_PERMANENTLY, null);
                        break;
                    case 4:
                        service.sendResult(ErrorCode.USER_NOT_RESPONSIVE, null);
                        break;
                    case 19:
                        service.sendResult(ErrorCode.USER_VERIFICATION_FAILED, null);
                        break;
                    case 20:
                        service.sendResult(ErrorCode.USER_NOT_ENROLLED, null);
                        break;
                    case 32:
                        service.sendResult(ErrorCode.BIOMETRIC_UNAVAILABLE, null);
                        break;
                    case 33:
                        service.sendResult(ErrorCode.BIOMETRIC_LOCKOUT, null);
                        break;
                    case 34:
                        service.sendResult(ErrorCode.BIOMETRIC_LOCKOUT_PERMANENT, null);
                        break;
                    case 35:
                        service.sendResult(ErrorCode.BIOMETRIC_CANCELED, null);
                        break;
                    case 36:
                        service.sendResult(ErrorCode.BIOMETRIC_USER_CANCELED, null);
                        break;
                    case 37:
                        service.sendResult(ErrorCode.BIOMETRIC_KEY_INVALIDATED, null);
                        break;
                    default:
                        service.sendResult(ErrorCode.UNKNOWN, null);
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }
}
