/*
 * Receives connection callbacks for the ASM service and stores the bound binder on
 * FidoClientService for later hand-off to the client.
 */
package com.lordara.fido.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// when FIDO Authenticator is bound to FIDO client
public final class FidoServiceConnection implements ServiceConnection 
{
    public final FidoClientService service;

    public FidoServiceConnection(final FidoClientService service) {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // The stored binder is kept after disconnection or binding death, because those callbacks
        // leave the field unchanged.
        this.service.authenticatorBinder = service;
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // Authenticator is disconnected. 
    }

    @Override
    public final void onBindingDied(final ComponentName name) {
        // Authenticator is disconnected. 
    }

    @Override
    public final void onNullBinding(final ComponentName name) {
    }
}
