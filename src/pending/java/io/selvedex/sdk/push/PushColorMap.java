/*
 * Maps each AdBrixRm.PushColor constant's ordinal to a fixed index from 1 to 6, so a switch can
 * branch on push colors.
 */
package io.selvedex.sdk.push;

import com.igaworks.v2.core.AdBrixRm;

/**
 * AdBrixRm.PushColor 값별 switch 인덱스
 */
public abstract class PushColorMap {
    /**
     * Sized by the enum's constant count; any constant not set below keeps 0.
     */
    public static final int[] $SwitchMap$com$igaworks$v2$core$AdBrixRm$PushColor = new int[AdBrixRm.PushColor.values().length];

    static {
        // Each entry sits in its own try, so a constant missing from the enum skips only that
        // entry instead of failing class initialization.
        try {
            $SwitchMap$com$igaworks$v2$core$AdBrixRm$PushColor[AdBrixRm.PushColor.RED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$igaworks$v2$core$AdBrixRm$PushColor[AdBrixRm.PushColor.BLACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$igaworks$v2$core$AdBrixRm$PushColor[AdBrixRm.PushColor.BLUE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$igaworks$v2$core$AdBrixRm$PushColor[AdBrixRm.PushColor.WHITE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$igaworks$v2$core$AdBrixRm$PushColor[AdBrixRm.PushColor.GREEN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$igaworks$v2$core$AdBrixRm$PushColor[AdBrixRm.PushColor.YELLOW.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
