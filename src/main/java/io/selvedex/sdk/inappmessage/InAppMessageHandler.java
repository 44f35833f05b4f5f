/*
 * Abstract base for showing in-app messages: it holds the current message and the SDK core object,
 * and subclasses such as WebInAppHandler implement show.
 */
package io.selvedex.sdk.inappmessage;

import android.app.Activity;

import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.push.SdkMarker;

public abstract class InAppMessageHandler {
    public DfnInAppMessage message;
    public SdkMarker core;

    public InAppMessageHandler(SdkMarker core) {
        this.core = core;
    }

    public abstract void show(final Activity activity, final DfnInAppMessage messageType,
                              final boolean animate);

}
