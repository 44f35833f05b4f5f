/*
 * Finds where the app came from. getInstallSource asks the package manager which package installed
 * the app. resolveAppMarketIdentifier takes the market identifier from the option first and from
 * the manifest meta-data second. Both return null instead of failing when the package manager
 * lookup throws.
 */
package co.ab180.airbridge.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import co.ab180.airbridge.AirbridgeOption;

public final class AppMarketResolver {
    public static final AppMarketResolver INSTANCE = new AppMarketResolver();
    private static final String APP_MARKET_IDENTIFIER_KEY = "co.ab180.airbridge.app_market_identifier";

    private AppMarketResolver() {
    }

    public final String getInstallSource(Context context) {
        try {
            // API 30 (R) and up use InstallSourceInfo; older releases fall back to the deprecated
            // getInstallerPackageName for the same package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo installSourceInfo = context.getPackageManager().getInstallSourceInfo(
                        context.getPackageName()
                );
                return installSourceInfo.getInstallingPackageName();

            } else {
                //noinspection deprecation
                return context.getPackageManager().getInstallerPackageName(
                        context.getPackageName()
                );
            }
        } catch (Throwable t) {
            return null;
        }
    }

    public final String resolveAppMarketIdentifier(Context context, AirbridgeOption option) {
        String appMarketIdentifier = option.getAppMarketIdentifier();
        // An empty option value counts as unset and leads on to the manifest lookup. Any non-empty
        // value is returned at once and the manifest is never read.
        if (appMarketIdentifier.length() == 0) {
            appMarketIdentifier = null;
        } else {
            return appMarketIdentifier;
        }

        try {
            ApplicationInfo application = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = application.metaData;
            // metaData is null when the manifest declares no meta-data; the resulting exception is
            // caught below, and the method then returns null.
            if (!metaData.containsKey(APP_MARKET_IDENTIFIER_KEY)) {
                return appMarketIdentifier;
            }
            return metaData.getString(APP_MARKET_IDENTIFIER_KEY);
        } catch (Exception e) {
            return appMarketIdentifier;
        }
    }
}
