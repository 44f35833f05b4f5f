/*
 * Creates a new DebrisModule, runs the given block with it as argument to configure it, and
 * returns it.
 */
package co.ab180.airbridge.core.common.di;

import kotlin.jvm.functions.Function1;

public final class DebrisModuleKt {
    @DebrisDslMarker
    public static final DebrisModule module(Function1 block) {
        DebrisModule module = new DebrisModule();
        block.invoke(module);
        return module;
    }
}
