package com.lordara.fido.authenticator;

import android.content.Intent;

/**
 * Posted by AsmProcessCallback 30 seconds after status 33, it broadcasts the lockout-reset action
 * through the service.
 */
public final class LockoutResetTask implements Runnable {
    public final AsmProcessCallback callback;

    public LockoutResetTask(AsmProcessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.service.sendBroadcast(new Intent("com.lordara.fido.ACTION_BIO_LOCKOUT_RESET"));
    }
}
