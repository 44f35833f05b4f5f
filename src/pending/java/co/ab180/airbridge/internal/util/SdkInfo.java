package co.ab180.airbridge.internal.util;

import co.ab180.airbridge.BuildConfig;

import ie.i0_2;

import java.util.Map;

public final class SdkInfo {
    public static final SdkInfo INSTANCE = new SdkInfo();

    private SdkInfo() {
    }

    public final String getVersionTag() {
        // The version here must be kept equal to the "version" entry below.
        return "M_A_v4.9.0";
    }

    public final Map<String, String> getSdkInfo() {
        // Restricted builds report a different name but the same version.
        return i0_2.k(
                he.u_2.a("name", BuildConfig.RESTRICTED ? "airbridge-android-sdk-restricted" : "airbridge-android-sdk"),
                he.u_2.a("version", "4.9.0")
        );
    }
}
