/*
 * Connects a UAF operation's callbacks to the FIDO client service. ASM requests become extras on
 * the service's operation intent, and that intent is then started and bound. Errors and final UAF
 * responses go back to the client through sendResult, which also ends the service.
 */
package com.lordara.fido.client;

import android.content.Context;

import com.lordara.fido.client.operation.UAFOperation;

public final class ClientOperationListener implements UAFOperation.OnUAFOperationListener 
{
    public final FidoClientService service;

    public ClientOperationListener(final FidoClientService service) {
        this.service = service;
    }

    @Override
    public final void onASMRequest(final int requestCode,
                                   final int userVerification,
                                   final String message) {
        if (service.operationIntent == null) {
            service.prepareOperationIntent();
        }

        // The same intent object is reused, so each request overwrites the three extras of the
        // previous one.
        service.operationIntent
                .putExtra("requestCode", requestCode)
                .putExtra("userVerification", userVerification)
                .putExtra("message", message);

        service.startService(service.operationIntent);
        // bound records whether bindService succeeded, so sendResult knows whether it must unbind.
        service.bound = service.bindService(service.operationIntent, service.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onError(final int errorCode, final String message) {
        // The error text is dropped; only the error code reaches the client.
        service.sendResult(errorCode, null);
    }

    @Override
    public final void onUAFResponse(final String message) {
        // on UAFResponse received
        service.sendResult(FidoClientService.NO_ERROR_CODE, message);
    }
}
