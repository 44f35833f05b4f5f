/*
 * Returns the device model, or an empty string when the platform gives none.
 */
package com.tms.sdk.common.util;

import android.os.Build;

public class DeviceModelUtil {
    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
