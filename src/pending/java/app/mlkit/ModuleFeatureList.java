/*
 * Wraps a fixed Feature array and reports it as the optional features; getOptionalFeatures returns
 * the stored array itself, not a copy.
 */
package app.mlkit;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.OptionalModuleApi;

public final class ModuleFeatureList implements OptionalModuleApi {
    public final Feature[] features;

    public ModuleFeatureList(Feature[] features) {
        this.features = features;
    }

    @Override
    public final Feature[] getOptionalFeatures() {
        Feature[] defaultFeatures = OptionalModules.FEATURES;
        return this.features;
    }
}
