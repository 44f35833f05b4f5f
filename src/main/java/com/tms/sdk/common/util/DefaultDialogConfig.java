package com.tms.sdk.common.util;

/**
 * Look of the SDK's default push dialog. The app takes every default, so it only carries them.
 */
public class DefaultDialogConfig {
    private DefaultDialogConfig() {
    }

    public static class Builder {
        public DefaultDialogConfig create() {
            return new DefaultDialogConfig();
        }
    }
}
