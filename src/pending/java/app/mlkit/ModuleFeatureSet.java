/*
 * Holds a Feature array given at construction and returns that same array from
 * getOptionalFeatures, unchanged.
 */
package app.mlkit;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.OptionalModuleApi;

public final class ModuleFeatureSet implements OptionalModuleApi {
    public final Feature[] features;

    public ModuleFeatureSet(Feature[] features) {
        this.features = features;
    }

    @Override
    public final Feature[] getOptionalFeatures() {
        Feature[] defaultFeatures = OptionalModules.FEATURES;
        return this.features;
    }
}
