/*
 * Resolves the advertising id and its limit-tracking flag and hands exactly one AdvertisingIdInfo
 * to the given DeviceInfoInitializer on every path. It asks the Google Play services client first,
 * then uses the device's secure settings when the manufacturer check matches. Otherwise it reports
 * no id with tracking limited.
 */
package io.selvedex.sdk.device;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;

public final class AdvertisingIdProvider implements AdvertisingIdSource {
    public final Context context;

    public AdvertisingIdProvider(Context context) {
        this.context = context;
    }

    public final void fetchAdvertisingId(DeviceInfoInitializer initializer) {
        AdvertisingIdClient.Info info;
        try {
            // This client call blocks and throws if run on the main thread; any exception is
            // logged as a warning and treated as no result.
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            AbxLog.w(e, true);
            info = null;
        }
        if (info == null || CommonUtils.isNullOrEmpty(info.getId())) {
            // Amazon devices expose the advertising id through secure settings
            if ("Amazon".equals(Build.MANUFACTURER)) {
                ContentResolver contentResolver = context.getContentResolver();
                // The settings values are used unchecked. A limit_ad_tracking value of 1 means
                // limited, and a missing value defaults to 0, meaning not limited.
                initializer.initialize(
                    new AdvertisingIdInfo(Settings.Secure.getString(contentResolver, "advertising_id"), Settings.Secure.getInt(contentResolver, "limit_ad_tracking", 0) == 1));
                return;
            }
            // With no id from either source, the result is a null id with tracking limited.
            initializer.initialize(new AdvertisingIdInfo(null, true));
        } else {
            initializer.initialize(new AdvertisingIdInfo(info.getId(), info.isLimitAdTrackingEnabled()));
        }
    }
}
