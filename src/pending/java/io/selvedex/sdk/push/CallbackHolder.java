/*
 * Pairs an initialization context with the caller's InitResultCallback so both travel as one
 * object.
 */
package io.selvedex.sdk.push;

import io.selvedex.sdk.payload.ResultCallback;

public final class CallbackHolder {

    public final InitializingAbxContext initializingAbxContext;
    public final ResultCallback installReferrerCallback;

    public CallbackHolder(InitializingAbxContext initializingAbxContext, InitResultCallback initResultCallback) {
        this.initializingAbxContext = initializingAbxContext;
        // The callback is stored as a ResultCallback, so readers of this field only see that
        // interface.
        this.installReferrerCallback = initResultCallback;
    }
}
