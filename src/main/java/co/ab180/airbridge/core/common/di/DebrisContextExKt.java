/*
 * Static helpers that forward to the shared DebrisGlobalContext.INSTANCE to start and stop the
 * dependency container and to load or unload modules. Single-module overloads wrap the module with
 * CollectionsKt.listOf and call the matching list-taking method, so both forms reach one path in
 * the global context.
 */
package co.ab180.airbridge.core.common.di;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class DebrisContextExKt {
    public static final void loadDebrisModules(DebrisModule module) {
        DebrisGlobalContext.INSTANCE.loadDebrisModules(CollectionsKt.listOf(module));
    }

    @DebrisApplicationDslMarker
    public static final DebrisApplication startDebris(Function1 declaration) {
        // The declaration function is passed on unchanged, and the application returned is the one
        // the global context builds.
        return DebrisGlobalContext.INSTANCE.startDebris(declaration);
    }

    @DebrisApplicationDslMarker
    public static final void stopDebris() throws IOException {
        // Stopping and unloading can throw IOException from the global context, which callers must
        // handle.
        DebrisGlobalContext.INSTANCE.stopDebris();
    }

    public static final void unloadDebrisModules(DebrisModule module) throws IOException {
        DebrisGlobalContext.INSTANCE.unloadDebrisModules(CollectionsKt.listOf(module));
    }

    public static final void loadDebrisModules(List<DebrisModule> list) {
        DebrisGlobalContext.INSTANCE.loadDebrisModules(list);
    }

    public static final void unloadDebrisModules(List<DebrisModule> list) throws IOException {
        DebrisGlobalContext.INSTANCE.unloadDebrisModules(list);
    }
}
