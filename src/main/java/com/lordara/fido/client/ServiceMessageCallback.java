package com.lordara.fido.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lordara.fido.client.operation.UAFOperation;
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

            service.clientMessenger = message.replyTo;

        } else if (type == 48) {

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
            final String asmResponse = ((String) message.obj);
            final short statusCode = MessageUtil.getASMStatusCode(asmResponse);

            if (statusCode == 0) {
                UAFOperation operation = service.operation;

                if (operation == null) {
                    Logger.d("com.lordara.fido.client.FidoClientService", "onStartCommand : UAFOperation Object is null.");
                    service.sendResult(6, null);
                } else {
                    // Listen ASM response 
                    operation.doASMResponse(type, asmResponse);
                }
            } else {
                // map ASM status code to client error code
                switch (statusCode) {
                    case 3:
                    case 22:
                        service.sendResult(3, null);
                        break;
                    case 26:
                        service.sendResult(21, null);
                        break;
                    case 48:
                        service.sendResult(48, null);
                        break;
                    case 2:
                    case 18:
                        service.sendResult(18, null);
                        break;
                    case 4:
                        service.sendResult(22, null);
                        break;
                    case 19:
                        service.sendResult(20, null);
                        break;
                    case 20:
                        service.sendResult(19, null);
                        break;
                    case 32:
                        service.sendResult(32, null);
                        break;
                    case 33:
                        service.sendResult(33, null);
                        break;
                    case 34:
                        service.sendResult(34, null);
                        break;
                    case 35:
                        service.sendResult(35, null);
                        break;
                    case 36:
                        service.sendResult(36, null);
                        break;
                    case 37:
                        service.sendResult(37, null);
                        break;
                    default:
                        service.sendResult(255, null);
                }
            }
        }
        return false;
    }
}
