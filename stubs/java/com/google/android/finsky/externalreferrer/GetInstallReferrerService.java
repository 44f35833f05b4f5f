// Stand-in for the Play Store's install-referrer service (package com.android.vending), which the
// served install-referrer client binds to: the store keeps the referrer of the click that led to each
// install and answers it to the installed package that asks.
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
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = installs.get(request.getString("package_name"));
                return details != null ? new Bundle(details) : new Bundle();
            }
        };
    }
}
