/*
 * Gathers device, app and install facts that do not change during a run and writes each into the
 * shared DataRegistry under its StorageKey, mostly through sendEvent from BaseEventSender and a
 * few direct PersistentParam puts. Lookups that can fail, such as the carrier, the installer and
 * the version name, fall back to null or an empty string, so one failure does not stop the rest
 * from being written. It also creates the install UUID that DeviceRealtimeDataProvider later reads
 * when it has no usable advertising id.
 */
package io.selvedex.sdk.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.SdkVersion;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;

import java.util.UUID;

public final class DeviceStaticDataProvider extends BaseEventSender {
    public final Context context;

    public DeviceStaticDataProvider(Context context, DataRegistry eventQueue) {
        super(eventQueue);
        this.context = context;
    }

    /**
     * Runs top to bottom with no early return. The last step must stay after any reset of the
     * registry, because it only fills STRING_UUID when it is empty.
     */
    public final void collectStaticDeviceInfo() {
        // The IDFA, IDFV and device-id keys are written with null values here; the advertising id
        // is stored later under STRING_ADID.
        sendEvent(StorageKey.STRING_IDFA, null, true);
        sendEvent(StorageKey.STRING_IDFV, null, true);
        sendEvent(StorageKey.STRING_DEVICE_ID, null, true);
        sendEvent(StorageKey.STRING_OS, Build.VERSION.RELEASE, true);
        sendEvent(StorageKey.STRING_MODEL, Build.MODEL, true);
        sendEvent(StorageKey.STRING_VENDOR, Build.MANUFACTURER, true);
        sendEvent(StorageKey.STRING_PLATFORM, "and", true);
        // A device with no telephony feature is recorded as wifi-only, for example a tablet
        // without a modem gives "true".
        this.eventQueue.put(
            new PersistentParam(StorageKey.BOOLEAN_IS_WIFI_ONLY, Boolean.valueOf(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)).toString(), 5, DeviceStaticDataProvider.class.getName(), true));

        String carrier = null;
        try {
            // An exception, including a missing telephony service, is logged and leaves carrier
            // null, which is then written as is.
            carrier = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        } catch (Exception e) {
            AbxLog.e(e, true);
        }

        sendEvent(StorageKey.STRING_CARRIER, carrier, true);

        sendEvent(StorageKey.STRING_PACKAGE_NAME, context.getPackageName(), true);
        sendEvent(StorageKey.STRING_API_VERSION, SdkVersion.API_VERSION, true);
        sendEvent(StorageKey.STRING_SDK_VERSION, SdkVersion.SDK_VERSION, true);

        String installer;
        // From API 30 the initiating package comes from getInstallSourceInfo; older levels use
        // getInstallerPackageName. Either path ends as an empty string rather than null, such as
        // for a sideloaded app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInitiatingPackageName();
            } catch (Exception e) {
                installer = "";
            }
        } else {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        }
        if (installer == null) {
            installer = "";
        }
        sendEvent(StorageKey.STRING_INSTALLER, installer, true);

        // Stays null when the package lookup throws NameNotFoundException, and null is then stored
        // as the app version.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AbxLog.e(e, true);
        }

        sendEvent(StorageKey.STRING_APP_VERSION, versionName, true);
        sendEvent(StorageKey.STRING_BUILD_ID, Build.ID, true);

        // A new random UUID is created only when none is stored, so repeated calls keep the first
        // one.
        if (eventQueue.getString(StorageKey.STRING_UUID, null) == null) {
            sendEvent(StorageKey.STRING_UUID, UUID.randomUUID().toString(), true);
        }
    }

}
