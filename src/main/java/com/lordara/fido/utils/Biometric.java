/*
 * Wraps the platform BiometricPrompt. The three checks ask BiometricManager whether biometrics are
 * usable. start shows the prompt, bound to a crypto object when one is given, and delivers results
 * to the callback on the main executor. The negative button calls service.bioCancel. start
 * overwrites the stored CancellationSignal, so stop only reaches the most recent prompt.
 */
package com.lordara.fido.utils;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.lordara.fido.authenticator.AuthenticatorService;
import com.lordara.fido.authenticator.BiometricAuthCallback;

/** The platform's biometric prompt (API 28 and up). */
public class Biometric {
    private final Context context;
    /**
     * Prompt texts: a null title or negative text becomes an empty string, while an empty subtitle
     * or description is left off the prompt.
     */
    private String title, subtitle, description, negativeText;
    private CancellationSignal cancellationSignal;

    public Biometric(Context context) {
        this.context = context;
    }

    public Biometric(Context context, String title, String subtitle, String description, String negativeText) {
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.negativeText = negativeText;
    }

    private int canAuthenticate() {
        // BiometricManager exists from API 29; on older devices the prompt reports errors itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return BiometricManager.BIOMETRIC_SUCCESS;
        // A missing service counts as no hardware; otherwise canAuthenticate() gives one status
        // code, which each check compares with its own constant.
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        return manager == null ? BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE : manager.canAuthenticate();
    }

    /**
     * Each check queries the status again. Below API 29 all three return false, because
     * canAuthenticate reports success there.
     */
    public boolean hwUnavailable() {
        return canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    }

    public boolean noHardware() {
        return canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
    }

    public boolean noneEnrolled() {
        return canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    }

    public void start(Object authObject, BiometricAuthCallback callback, AuthenticatorService service) {
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(context)
                .setTitle(title == null ? "" : title)
                .setNegativeButton(negativeText == null ? "" : negativeText, context.getMainExecutor(),
                        (dialog, which) -> service.bioCancel());
        if (!TextUtils.isEmpty(subtitle))
            builder.setSubtitle(subtitle);
        if (!TextUtils.isEmpty(description))
            builder.setDescription(description);
        BiometricPrompt prompt = builder.build();
        // A fresh signal for each prompt; stop cancels it to dismiss the prompt.
        cancellationSignal = new CancellationSignal();
        // Any other authObject, null included, gives a prompt that is not bound to a key.
        if (authObject instanceof BiometricPrompt.CryptoObject) {
            prompt.authenticate((BiometricPrompt.CryptoObject) authObject, cancellationSignal, context.getMainExecutor(), callback);
        } else {
            prompt.authenticate(cancellationSignal, context.getMainExecutor(), callback);
        }
    }

    /**
     * Cancels only a signal that is not already cancelled, then drops it, so calling stop twice,
     * or before start, does nothing.
     */
    public void stop() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled())
            cancellationSignal.cancel();
        cancellationSignal = null;
    }
}
