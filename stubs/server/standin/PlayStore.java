// Stand-in for the Play Store on the Robolectric device (the host of the install-referrer service):
// installs package com.android.vending with its install-referrer service, so that the served
// install-referrer client finds it, binds to it and gets the referrer it keeps.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

public final class PlayStore {
    private static final String PACKAGE = "com.android.vending";
    private static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";

    public static void install(Application application) {
        PackageInfo store = new PackageInfo();
        store.packageName = PACKAGE;
        store.setLongVersionCode(80837300);
        shadowOf(application.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(PACKAGE, GetInstallReferrerService.class.getName());
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(application.getPackageManager()).addIntentFilterForService(service, new IntentFilter(ACTION));
        Intent intent = new Intent(ACTION).setComponent(service);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                intent, service, new GetInstallReferrerService().onBind(intent));
    }
}
