/*
 * Reports the SDK's version tag and a name and version map. BuildConfig.RESTRICTED picks the
 * restricted or the standard SDK name.
 */
package co.ab180.airbridge.internal.util;

import co.ab180.airbridge.BuildConfig;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

public final class SdkInfo {
    public static final SdkInfo INSTANCE = new SdkInfo();

    private SdkInfo() {
    }

    public final String getVersionTag() {
        // The version also appears as a literal in getSdkInfo, so both strings change together.
        return "M_A_v4.9.0";
    }

    public final Map<String, String> getSdkInfo() {
        return MapsKt.mapOf(
                TuplesKt.to("name", BuildConfig.RESTRICTED ? "airbridge-android-sdk-restricted" : "airbridge-android-sdk"),
                TuplesKt.to("version", "4.9.0")
        );
    }
}
