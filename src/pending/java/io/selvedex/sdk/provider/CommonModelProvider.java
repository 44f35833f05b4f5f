/*
 * Assembles a CommonModel snapshot on demand. It refreshes realtime device data, probes whether
 * the system lets the app post notifications, and then reads identity, device and app fields from
 * the DataRegistry into DeviceIdentity, DeviceStaticInfo and CommonModel. The notification result
 * is also pushed to every observer on the shared command queue. A GAID from manifest meta-data
 * overrides the stored GAID whenever it is non-null.
 */
package io.selvedex.sdk.provider;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import io.selvedex.sdk.core.CommandQueue;
import io.selvedex.sdk.core.QueueHolder;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.device.DeviceRealtimeDataProvider;
import io.selvedex.sdk.payload.CommonModel;
import io.selvedex.sdk.payload.DeviceIdentity;
import io.selvedex.sdk.payload.DeviceStaticInfo;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;

import static io.selvedex.sdk.key.StorageKey.*;

/**
 * CommonModel 을 필요한 시점에 생성하기 위한 Model Provider 역할을 한다.
 */
final public class CommonModelProvider {
    final public DataRegistry storage;
    final public Context context;
    final public DeviceRealtimeDataProvider dataManager;

    public CommonModelProvider(DataRegistry storage, Context context,
                               DeviceRealtimeDataProvider dataManager) {
        this.storage = storage;
        this.context = context;
        this.dataManager = dataManager;
    }

    /**
     * collectRealtimeInfo runs first, ahead of every storage read below. Each call rereads storage
     * and stamps a fresh time, so nothing is cached and two models built moments apart can differ.
     */
    public CommonModel buildCommonModel() {
        //최신화 시켜주고.
        dataManager.collectRealtimeInfo();

        boolean isNotificationServiceEnabled;
        try {
            // Below API 24 (N) the check is skipped and notifications count as enabled. From API
            // 24 the app-level switch decides, and from API 26 (O) an app with zero notification
            // channels also counts as disabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (!notificationManager.areNotificationsEnabled()) {
                    isNotificationServiceEnabled = false;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && notificationManager.getNotificationChannels().size() == 0) {
                    isNotificationServiceEnabled = false;
                } else {
                    isNotificationServiceEnabled = true;
                }
            } else {
                isNotificationServiceEnabled = true;
            }
        } catch (Exception e) {
            // Any exception thrown while probing is logged and treated as disabled, so the build
            // continues instead of failing.
            AbxLog.e(e, true);
            isNotificationServiceEnabled = false;
        }

        //동적으로 변하는 정보라 여기서 GET.
        DeviceIdentity deviceInfo = new DeviceIdentity(
                storage.getString(STRING_ADID, null),
                (getQaGaid(context) != null) ? getQaGaid(context) : storage.getString(STRING_GAID, null),
                storage.getString(STRING_UUID, null),
                storage.getString(STRING_IDFA, null),
                storage.getString(STRING_IDFV, null),
                storage.getString(STRING_IGAW_ID, null),
                storage.getString(STRING_DFN_ID, null),
                storage.getBoolean(BOOLEAN_AD_ID_OPT_OUT, false),
                storage.getString(STRING_REGISTRATION_ID, null),
                storage.getBoolean(BOOLEAN_IS_PUSH_ENABLE, false),
                isNotificationServiceEnabled
        );

        //알림 허용 여부를 등록된 옵저버들에게 전달
        CommandQueue queue = QueueHolder.QUEUE;
        // Boxed once, so every observer receives the same Boolean for this build.
        Boolean notificationEnabled = isNotificationServiceEnabled;
        // Observers come from the shared QueueHolder queue on each build. They are updated
        // synchronously on the calling thread in list order, with the size read once before the
        // loop.
        ArrayList observers = queue.observers;
        int size = observers.size();
        for (int i = 0; i < size; i++) {
            ((IObserver) observers.get(i)).update(notificationEnabled);
        }

        // Missing keys fall back to null for strings, 0 for ints and false for booleans, so empty
        // storage yields a model carrying these defaults.
        DeviceStaticInfo staticInfo = new DeviceStaticInfo(
                storage.getString(STRING_OS, null),
                storage.getString(STRING_MODEL, null),
                storage.getString(STRING_VENDOR, null),
                storage.getString(STRING_RESOLUTION, null),
                storage.getString(STRING_PLATFORM, null),
                storage.getString(STRING_CARRIER, null),
                storage.getInt(INT_TIME_ZONE_OFFSET, 0),
                storage.getInt(INT_DEVICE_TIME_TYPE, 0),
                storage.getBoolean(BOOLEAN_IS_WIFI_ONLY, false),
                storage.getBoolean(BOOLEAN_IS_PORTRAIT, false),
                storage.getString(STRING_NETWORK, null),
                storage.getString(STRING_LANGUAGE, null),
                storage.getString(STRING_COUNTRY, null),
                storage.getInt(INT_BATT_L, 0),
                storage.getBoolean(BOOLEAN_BATT_C, false )
        );

        // The timestamp is taken only after all storage reads, in CommonUtils' DB format, so it
        // marks when the model was assembled.
        return new CommonModel(
                CommonUtils.getCurrentUTCInDBFormat(),
                deviceInfo,
                staticInfo,
                storage.getString(STRING_PACKAGE_NAME, null),
                storage.getString(STRING_APPKEY, null),
                storage.getString(STRING_API_VERSION, null),
                storage.getString(STRING_SDK_VERSION, null),
                storage.getString(STRING_INSTALLER, null),
                storage.getString(STRING_APP_VERSION, null),
                storage.getString(STRING_BUILD_ID, null)
        );
    }

    /**
     * Reads "SelvedexQaGaid" from the app's manifest meta-data. A missing bundle or lookup failure
     * is logged and yields null. buildCommonModel calls this twice per build, and a non-null value
     * replaces the stored GAID.
     */
    public static String getQaGaid(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo
                    (context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // A bundle that exists but lacks the entry also yields null, and the caller then uses
            // the stored GAID.
            return metaData.getString("SelvedexQaGaid");
        } catch (Exception e) {
            AbxLog.e(e, true);
            return null;
        }
    }
}
