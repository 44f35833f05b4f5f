/*
 * Registers the push message and push registration modules for a name and looks them up by an
 * interface's simple name. A lookup returns null when the entry is absent or has the wrong type,
 * and destroy calls removeAllModules.
 */
package co.ab180.airbridge.internal.module.push;

import co.ab180.airbridge.internal.module.ModuleBase;

public final class PushModule extends ModuleBase {
    @Override
    public void initialize(String name) {
        addModules(
                new PushMessageModule(name),
                new PushRegistrationModule(name));
    }

    @Override
    public void destroy() {
        removeAllModules();
    }

    public final PushSdkControl getSdkControl() {
        // The key is PushSdkControl's simple name, so this finds a different entry from
        // ModuleRegistry's SdkControl lookup even though the getter names match.
        Object module = ModuleBase.getModules(this).get(PushSdkControl.class.getSimpleName());
        return (module instanceof PushSdkControl) ? (PushSdkControl) module : null;
    }

    public final PushLinkTracker getLinkTracker() {
        Object module = ModuleBase.getModules(this).get(PushLinkTracker.class.getSimpleName());
        return (module instanceof PushLinkTracker) ? (PushLinkTracker) module : null;
    }
}
