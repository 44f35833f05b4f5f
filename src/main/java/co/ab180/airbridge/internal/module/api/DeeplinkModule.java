/*
 * Forwards deeplink handling, deferred deeplink handling and tracking-link creation to a
 * DeeplinkHandler taken from the dependency container under the given app name. Each public method
 * resolves the handler through the same Lazy field and passes its arguments and results through
 * unchanged.
 */
package co.ab180.airbridge.internal.module.api;

import android.content.Intent;
import android.net.Uri;

import co.ab180.airbridge.common.AirbridgeTrackingLink;
import co.ab180.airbridge.common.OnFailure;
import co.ab180.airbridge.common.OnSuccess;
import co.ab180.airbridge.core.common.di.DebrisComponent;
import co.ab180.airbridge.core.common.di.QualifierKt;
import co.ab180.airbridge.internal.DeeplinkHandler;

import java.util.Map;

import kotlin.Lazy;

public final class DeeplinkModule implements DeeplinkApi {
    private final Lazy<DeeplinkHandler> deeplinkHandlerLazy;

    public DeeplinkModule(String appName) {
        // Building the Lazy here defers the lookup; nothing is resolved until a delegating method
        // calls getDeeplinkHandler.
        deeplinkHandlerLazy = DebrisComponent.inject(DeeplinkHandler.class, QualifierKt.named(appName));
    }

    private DeeplinkHandler getDeeplinkHandler() {
        return deeplinkHandlerLazy.getValue();
    }

    @Override
    public boolean handleDeeplink(Intent intent, OnSuccess<Uri> onSuccess, OnFailure onFailure) {
        // The boolean comes straight from the handler, and this class adds no handling of its own.
        return getDeeplinkHandler().handleDeeplink(intent, onSuccess, onFailure);
    }

    @Override
    public boolean handleDeferredDeeplink(OnSuccess<Uri> onSuccess, OnFailure onFailure) {
        return getDeeplinkHandler().handleDeferredDeeplink(onSuccess, onFailure);
    }

    @Override
    public void createTrackingLink(String trackingTemplateHash, Map<String, ? extends Object> variables, OnSuccess<AirbridgeTrackingLink> onSuccess, OnFailure onFailure) {
        getDeeplinkHandler().createTrackingLink(trackingTemplateHash, variables, onSuccess, onFailure);
    }
}
