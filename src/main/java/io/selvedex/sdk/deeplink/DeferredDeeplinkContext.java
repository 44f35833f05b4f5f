/*
 * Bundles the DataRegistry and ComponentsFactory that DeferredDeeplinkTask reads for the ADID and
 * for building its request.
 */
package io.selvedex.sdk.deeplink;

import android.content.Context;

import io.selvedex.sdk.core.ComponentsFactory;
import io.selvedex.sdk.callback.DataRegistry;

public final class DeferredDeeplinkContext {
    public final DataRegistry storage;
    public final ComponentsFactory factory;

    public DeferredDeeplinkContext(DataRegistry storage, Context context, ComponentsFactory factory) {
        this.storage = storage;
        this.factory = factory;
    }
}
