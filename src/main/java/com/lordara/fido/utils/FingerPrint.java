/*
 * Wraps FingerprintManager. Two checks report whether a reader exists and whether fingerprints are
 * enrolled, and both return false when the system service is missing. start begins a scan that
 * reports to the callback, and stop cancels it. start calls the manager directly, so it needs the
 * service to be present.
 */
package com.lordara.fido.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.lordara.fido.authenticator.FingerprintAuthCallback;

/** The platform's fingerprint reader (before API 28, or when the legacy API is asked for). */
public class FingerPrint {
    private final FingerprintManager manager;
    private CancellationSignal cancellationSignal;

    public FingerPrint(Context context) {
        manager = context.getSystemService(FingerprintManager.class);
    }

    public boolean isHardwareDetected() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public void start(Object authObject, FingerprintAuthCallback callback) {
        cancellationSignal = new CancellationSignal();
        // authObject must be a FingerprintManager.CryptoObject or null, since any other type fails
        // the cast. With flags 0 and a null handler, callbacks arrive on the main looper.
        manager.authenticate((FingerprintManager.CryptoObject) authObject, cancellationSignal, 0, callback, null);
    }

    /**
     * Cancels only a signal that is not already cancelled; a second call, or one before start,
     * does nothing.
     */
    public void stop() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled())
            cancellationSignal.cancel();
        cancellationSignal = null;
    }
}
