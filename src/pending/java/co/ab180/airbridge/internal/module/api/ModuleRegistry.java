/*
 * Builds and looks up the per-app API modules. initialize hands eight module instances for one
 * name to ModuleBase.addModules. Each getter reads ModuleBase's module map by an interface's
 * simple name and returns null when the entry is missing or does not implement that interface. The
 * uninstall checker lives in its own field, is never passed to addModules, and is not touched by
 * destroy.
 */
package co.ab180.airbridge.internal.module.api;

import co.ab180.airbridge.internal.module.ModuleBase;

public final class ModuleRegistry extends ModuleBase {
    /**
     * Created together with the registry, so getUninstallChecker returns this instance whether or
     * not initialize has run.
     */
    private final UninstallChecker uninstallChecker = new FirebaseUninstallChecker();

    @Override
    public void initialize(String name) {
        // Every module gets the same name, so their dependencies resolve under the same named
        // qualifier.
        addModules(
                new OptionModule(name),
                new UserModule(name),
                new LinkTrackerModule(name),
                new TrackingLinkModule(name),
                new PushTokenModule(name),
                new InAppEventTracker(name),
                new ConfigModule(name),
                new DeeplinkModule(name)
        );
    }

    @Override
    public void destroy() {
        removeAllModules();
    }

    public final SdkControl getSdkControl() {
        // The instanceof test also covers a missing key: null is not an instance, so the result is
        // null and no ClassCastException can occur.
        Object module = ModuleBase.getModules(this).get(SdkControl.class.getSimpleName());
        return (module instanceof SdkControl) ? (SdkControl) module : null;
    }

    public final DeeplinkApi getDeeplinkApi() {
        Object module = ModuleBase.getModules(this).get(DeeplinkApi.class.getSimpleName());
        return (module instanceof DeeplinkApi) ? (DeeplinkApi) module : null;
    }

    public final TrackingLinkApi getTrackingLinkApi() {
        Object module = ModuleBase.getModules(this).get(TrackingLinkApi.class.getSimpleName());
        return (module instanceof TrackingLinkApi) ? (TrackingLinkApi) module : null;
    }

    public final InAppEventApi getInAppEventApi() {
        Object module = ModuleBase.getModules(this).get(InAppEventApi.class.getSimpleName());
        return (module instanceof InAppEventApi) ? (InAppEventApi) module : null;
    }

    public final UninstallChecker getUninstallChecker() {
        return uninstallChecker;
    }

    public final LinkTracker getLinkTracker() {
        Object module = ModuleBase.getModules(this).get(LinkTracker.class.getSimpleName());
        return (module instanceof LinkTracker) ? (LinkTracker) module : null;
    }

    public final PushTokenApi getPushTokenApi() {
        Object module = ModuleBase.getModules(this).get(PushTokenApi.class.getSimpleName());
        return (module instanceof PushTokenApi) ? (PushTokenApi) module : null;
    }

    public final UserApi getUserApi() {
        Object module = ModuleBase.getModules(this).get(UserApi.class.getSimpleName());
        return (module instanceof UserApi) ? (UserApi) module : null;
    }

    public final ConfigApi getConfigApi() {
        Object module = ModuleBase.getModules(this).get(ConfigApi.class.getSimpleName());
        return (module instanceof ConfigApi) ? (ConfigApi) module : null;
    }
}
