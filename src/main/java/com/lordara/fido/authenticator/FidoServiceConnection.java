/*
 * Links AuthenticatorService to FidoClientService. On connection it wraps the binder as
 * clientMessenger and only then processes the stored intent. The disconnect, binding-death and
 * null-binding events do nothing.
 */
package com.lordara.fido.authenticator;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

public final class FidoServiceConnection implements ServiceConnection {
  public final AuthenticatorService service;

  public FidoServiceConnection(final AuthenticatorService service) {
    this.service = service;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
    // Must come before processIntent, whose replies go to clientMessenger.
    this.service.clientMessenger = new Messenger(serviceBinder);
    this.service.processIntent();
  }

  @Override
  public void onServiceDisconnected(final ComponentName componentName) {
    // empty
  }

  @Override
  public void onBindingDied(final ComponentName name) {
    // Empty
  }

  @Override
  public void onNullBinding(final ComponentName name) {
    // Empty
  }
}
