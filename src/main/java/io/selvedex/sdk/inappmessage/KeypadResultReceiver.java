/*
 * Receives the outcome of hideKeypad's request. When the keyboard was actually hidden, it closes
 * the message with fromKeypad set and reshows it afterwards through KeypadRedrawCallback.
 */
package io.selvedex.sdk.inappmessage;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

import io.selvedex.sdk.component.AbxLog;

public final class KeypadResultReceiver extends ResultReceiver {
    public final InAppMessageViewWrapper owner;
    public final Activity activity;
    public KeypadResultReceiver(final InAppMessageViewWrapper owner, final Activity activity) {
        // With a null handler, onReceiveResult runs on whichever thread delivers the result; close
        // still moves the teardown onto the UI thread.
        super(null);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == InputMethodManager.RESULT_HIDDEN) {
            // Set before closing so that the next ordinary close reopens the keyboard.
            InAppMessageManagerHolder.instance.isDestroyed.set(true);
            AbxLog.w("InAppMessageViewWrapper Since the user was using the keypad, I redraw the screen.", true);
            InAppMessageManagerHolder.instance.cacheOnCloseEvent(10);
            this.owner.close(
                    this.activity,
                    true,
                    new KeypadRedrawCallback());
        }
    }
}
