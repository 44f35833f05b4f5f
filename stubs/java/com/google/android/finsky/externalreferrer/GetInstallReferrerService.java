// Stand-in for the Play Store's install-referrer service (package com.android.vending), which the
// served install-referrer client binds to: the store keeps the referrer of the click that led to each
// install and answers it to the installed package that asks.
/*
 * Stand-in for the Play Store's install-referrer service (package com.android.vending), the host
 * that the served install-referrer client (com.android.installreferrer) binds to. Under Robolectric
 * no Play Store is installed; this plain service takes its place and answers the client's call
 * from the installs it was told of (package -> referrer and times), as the store answers for the
 * apps it installed.
 */
package com.google.android.finsky.externalreferrer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GetInstallReferrerService extends Service {
    private static final Map<String, Bundle> installs = new ConcurrentHashMap<>();

    /** The store installs packageName after a click that carried referrer. */
    public static void recordInstall(String packageName, String referrer, long clickSeconds) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", System.currentTimeMillis() / 1000);
        installs.put(packageName, details);
    private static final Map<String, Bundle> INSTALLS = new ConcurrentHashMap<>();

    /** The store installed packageName after a click on a link carrying referrer. */
    public static void recordInstall(String packageName, String referrer, long clickSeconds, long installBeginSeconds) {
        Bundle install = new Bundle();
        install.putString("install_referrer", referrer);
        install.putLong("referrer_click_timestamp_seconds", clickSeconds);
        install.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        install.putBoolean("google_play_instant", false);
        INSTALLS.put(packageName, install);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = installs.get(request.getString("package_name"));
                return details != null ? new Bundle(details) : new Bundle();
                Bundle install = INSTALLS.get(request.getString("package_name"));
                return install == null ? new Bundle() : new Bundle(install);
            }
        };
    }
}
