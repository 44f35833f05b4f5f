/*
 * Writes changing device state, such as resolution, orientation, network, battery, language,
 * country, time zone and time mode, into the shared DataRegistry. It also settles which
 * advertising id is stored under STRING_ADID. initialize collects that state, then either hands
 * off to AdvertisingIdProvider with a DeviceInfoInitializer, or, with ADID tracking off, replaces
 * any stored real id with a UUID-based one and queues InitCallback itself. The fallback ids read
 * STRING_UUID, which DeviceStaticDataProvider.collectStaticDeviceInfo writes, so that must run
 * first for "uuid:" and the UUID-based hash to have a value. refreshRealtimeInfo writes the same
 * keys as collectRealtimeInfo for later updates.
 */
package io.selvedex.sdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.common.SelvedexUtils;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.payload.ResultCallback;
import io.selvedex.sdk.push.AbxController;
import io.selvedex.sdk.push.CallbackHolder;
import io.selvedex.sdk.push.InitCallback;
import io.selvedex.sdk.push.InitializingAbxContext;
import io.selvedex.sdk.push.SdkMarker;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceRealtimeDataProvider extends BaseEventSender {
    public final Context context;
    public final SdkMarker abxController;
    public final AdvertisingIdSource advertisingIdProvider;

    public DeviceRealtimeDataProvider(DataRegistry eventQueue, Context context, SdkMarker abxController, AdvertisingIdProvider advertisingIdProvider) {
        super(eventQueue);
        new ArrayList<>();
        this.context = context;
        this.abxController = abxController;
        this.advertisingIdProvider = advertisingIdProvider;
    }

    /**
     * Writes STRING_ADID only when nothing is stored yet, so an existing value is never
     * overwritten here.
     */
    public final void storeAdvertisingId(final AdvertisingIdInfo advertisingIdInfo) {
        String adid = null;
        if (TextUtils.isEmpty(this.eventQueue.getString(StorageKey.STRING_ADID, null))) {
            // A null info, an empty id or the all-zero constant all take the fallback branch.
            if (advertisingIdInfo == null || TextUtils.isEmpty(advertisingIdInfo.advertisingId) || "00000000-0000-0000-0000-000000000000".equals(advertisingIdInfo.advertisingId)) {
                String uuid = this.eventQueue.getString(StorageKey.STRING_UUID, null);
                // If no UUID exists either, adid stays null and null is written.
                if (uuid != null) {
                    adid = "uuid:" + uuid;
                }
            } else {
                adid = advertisingIdInfo.advertisingId;
            }
            sendEvent(StorageKey.STRING_ADID, adid, true);
        }
    }

    /**
     * Gives "wifi", "mobile" or "unknown". Wi-Fi is tested first, so a network with both
     * transports reports "wifi".
     */
    public final String getNetworkType() {
        NetworkCapabilities networkCapabilities;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "unknown";
        }
        Network n = connectivityManager.getActiveNetwork();
        if (n != null && (networkCapabilities = connectivityManager.getNetworkCapabilities(n)) != null) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "wifi";
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "mobile";
            }
        }
        return "unknown";
    }

    /**
     * Gives the default zone's offset from UTC in minutes, or 0 when the display name is not in
     * the nine-character GMT form or parsing fails.
     */
    public static int getTimeZoneOffset() {
        try {
            TimeZone timeZone = TimeZone.getDefault();
            // The inDaylightTime flag makes the offset include daylight saving when it is in
            // effect now.
            String name = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
            // Short display name such as "GMT+09:00", converted to minutes
            if (!CommonUtils.isNullOrEmpty(name) && name.length() == 9) {
                // For "GMT+09:00", substring(4) gives "09:00", so 9*60+0 = 540. For "GMT-05:30",
                // it gives 330, which is negated to -330 because char 3 is not '+'.
                String[] hoursAndMinutes = name.substring(4).split(":");
                int offsetMinutes = (Integer.valueOf(hoursAndMinutes[0]).intValue() * 60) + Integer.valueOf(hoursAndMinutes[1]).intValue();
                if (name.charAt(3) == '+') {
                    return offsetMinutes;
                }
                return offsetMinutes * -1;
            }
        } catch (AssertionError | Exception e) {
            // AssertionError is caught too, so any failure here yields 0 instead of breaking
            // collection.
            AbxLog.w(Arrays.toString(e.getStackTrace()), true);
        }
        return 0;
    }

    /**
     * Returns null when no window service is available. Otherwise it gives the default display
     * size as "AxB".
     */
    public final String getResolution() {
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Orientation 1 is portrait. In landscape the axes are swapped, so a display that is
        // 2340x1080 in landscape is reported as "1080x2340", in portrait order.
        return this.context.getResources().getConfiguration().orientation == 1 ? point.x + "x" + point.y : point.y + "x" + point.x;
    }

    public final boolean isCharging() {
        // A null receiver only reads the sticky battery broadcast and registers nothing.
        Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = batteryStatus != null ? batteryStatus.getIntExtra("plugged", -1) : -1;
        // Plug types 1, 2 and 4 are AC, USB and wireless; -1 means no battery intent was available
        // and counts as not charging.
        return plugged == 1 || plugged == 2 || plugged == 4;
    }

    /**
     * Current state is always written first. The ADID flag defaults to true when unset.
     */
    public final void initialize(CallbackHolder callbacks) {
        collectRealtimeInfo();
        if (this.eventQueue.getBoolean(StorageKey.BOOLEAN_ENABLE_ADID_TRACKING, true)) {
            AdvertisingIdSource advertisingIdSource = this.advertisingIdProvider;

            // With tracking on, the result and the callbacks go through this initializer, and this
            // method queues no InitCallback on that path.
            DeviceInfoInitializer initializer = new DeviceInfoInitializer(this, callbacks);
            ((AdvertisingIdProvider) advertisingIdSource).fetchAdvertisingId(initializer);
        } else {
            String storedAdid = this.eventQueue.getString(StorageKey.STRING_ADID, null);
            // An empty value or an id already derived from the UUID needs no change. With a
            // "uuid:" value stored, storeAdvertisingId leaves it untouched.
            if (CommonUtils.isNullOrEmpty(storedAdid) || storedAdid.startsWith("uuid:")) {
                storeAdvertisingId(null);
            } else {
                if (CommonUtils.isNullOrEmpty(storedAdid)) {
                    storedAdid = "";
                }
                if (!storedAdid.equals(null) && !"00000000-0000-0000-0000-000000000000".equals(null)) {
                    // A stored real advertising id is reported once as an adid_changed event, with
                    // the old value under abx:prev_gaid, before it is cleared.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("abx:prev_gaid", storedAdid);
                    this.abxController.submit(10, new EventRecord("abx", "adid_changed", CommonUtils.parseValueWithDataType(hashMap, CommonUtils.FixType.PREFIX), 0L, 0L));
                }
                // Clearing STRING_ADID first is what lets the following storeAdvertisingId(null)
                // write the "uuid:" form.
                sendEvent(StorageKey.STRING_ADID, null, true);
                sendEvent(StorageKey.STRING_GAID, null, true);
                storeAdvertisingId(null);
            }
            // Passing null makes the IGAW id come from the DFN id or the UUID hash, never from an
            // advertising id.
            sendEvent(StorageKey.STRING_IGAW_ID, getIgaId(null), true);
            AbxLog.d("프로바이더 초기화에 성공했습니다.-io.selvedex.sdk.data.dataprovider.DeviceRealtimeDataProvider", true);
            InitializingAbxContext initializingAbxContext = callbacks.initializer;
            // The initializer's context must be a ServiceContainer; its task executor runs
            // InitCallback with the listener.
            ResultCallback callback = callbacks.listener;
            ((ServiceContainer) initializingAbxContext.context).taskExecutor.submit(new InitCallback(initializingAbxContext, callback));
        }
    }

    /**
     * Same keys and order as collectRealtimeInfo, for updating state after initialization.
     */
    public final void refreshRealtimeInfo() {
        sendEvent(StorageKey.STRING_RESOLUTION, getResolution(), false);
        this.eventQueue.put(
            new PersistentParam(StorageKey.BOOLEAN_IS_PORTRAIT, Boolean.valueOf(context.getResources().getConfiguration().orientation == 1).toString(), 5, DeviceRealtimeDataProvider.class.getName(), false));
        sendEvent(StorageKey.STRING_NETWORK, getNetworkType(), false);

        int level;
        int scale;
        Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra("level", -1);
            scale = batteryStatus.getIntExtra("scale", -1);
        } else {
            scale = -1;
            level = -1;
        }
        // Battery percent is level/scale*100 truncated; level 45 with scale 100 gives 45, and
        // level 3 with scale 4 gives 75.
        eventQueue.put(new PersistentParam(StorageKey.INT_BATT_L, Integer.valueOf((int) ((((float) level) / ((float) scale)) * 100.0f)).toString(), 5, DeviceRealtimeDataProvider.class.getName(), false));
        this.eventQueue.put(
            new PersistentParam(StorageKey.BOOLEAN_BATT_C, Boolean.valueOf(isCharging()).toString(), 5, DeviceRealtimeDataProvider.class.getName(), false));
        sendEvent(StorageKey.STRING_LANGUAGE, getLanguage(), false);
        sendEvent(StorageKey.STRING_COUNTRY, getCountryCode(), true);
        PersistentParam persistentParam = new PersistentParam(StorageKey.INT_TIME_ZONE_OFFSET, Integer.valueOf(getTimeZoneOffset()).toString(), 5, DeviceRealtimeDataProvider.class.getName(), true);

        this.eventQueue.put(persistentParam);
        // 1 = automatic time, 2 = manual time, 0 = unknown
        int deviceTimeType = 0;
        // Reads the global auto_time setting, where -1 means unreadable or absent and maps to type
        // 0.
        int autoTime = Settings.Global.getInt(this.context.getContentResolver(), "auto_time", -1);
        if (autoTime == 1) {
            deviceTimeType = 1;
        } else if (autoTime == 0) {
            deviceTimeType = 2;
        }
        PersistentParam deviceTimeTypeParam = new PersistentParam(StorageKey.INT_DEVICE_TIME_TYPE, Integer.valueOf(deviceTimeType).toString(), 5, DeviceRealtimeDataProvider.class.getName(), true);

        this.eventQueue.put(deviceTimeTypeParam);
    }

    /**
     * Fills the changing device keys before initialize resolves the advertising id.
     */
    public final void collectRealtimeInfo() {
        PersistentParam persistentParam;

        sendEvent(StorageKey.STRING_RESOLUTION, getResolution(), false);
        this.eventQueue.put(
            new PersistentParam(StorageKey.BOOLEAN_IS_PORTRAIT, Boolean.valueOf(context.getResources().getConfiguration().orientation == 1).toString(), 5, DeviceRealtimeDataProvider.class.getName(), false));
        sendEvent(StorageKey.STRING_NETWORK, getNetworkType(), false);

        int level;
        int scale;
        Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra("level", -1);
            scale = batteryStatus.getIntExtra("scale", -1);
        } else {
            scale = -1;
            level = -1;
        }
        eventQueue.put(new PersistentParam(StorageKey.INT_BATT_L, Integer.valueOf((int) ((((float) level) / ((float) scale)) * 100.0f)).toString(), 5, DeviceRealtimeDataProvider.class.getName(), false));
        this.eventQueue.put(
            new PersistentParam(StorageKey.BOOLEAN_BATT_C, Boolean.valueOf(isCharging()).toString(), 5, DeviceRealtimeDataProvider.class.getName(), false));
        sendEvent(StorageKey.STRING_LANGUAGE, getLanguage(), false);
        sendEvent(StorageKey.STRING_COUNTRY, getCountryCode(), true);
        persistentParam = new PersistentParam(StorageKey.INT_TIME_ZONE_OFFSET, Integer.valueOf(getTimeZoneOffset()).toString(), 5, DeviceRealtimeDataProvider.class.getName(), true);

        this.eventQueue.put(persistentParam);
        // 1 = automatic time, 2 = manual time, 0 = unknown
        int deviceTimeType = 0;
        int autoTime = Settings.Global.getInt(this.context.getContentResolver(), "auto_time", -1);
        if (autoTime == 1) {
            deviceTimeType = 1;
        } else if (autoTime == 0) {
            deviceTimeType = 2;
        }
        persistentParam = new PersistentParam(StorageKey.INT_DEVICE_TIME_TYPE, Integer.valueOf(deviceTimeType).toString(), 5, DeviceRealtimeDataProvider.class.getName(), true);

        this.eventQueue.put(persistentParam);
    }

    /**
     * Gives an uppercase language code, for example "en" becomes "EN", or "unknown" when even the
     * default locale has none.
     */
    public final String getLanguage() {
        String result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // From API 24, the first configuration locale is tried; any exception here
                // silently falls through to the default locale.
                if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null && context.getResources().getConfiguration().getLocales().size() > 0) {
                    String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
                    if (!CommonUtils.isNullOrEmpty(language)) {
                        return language.toUpperCase(Locale.US);
                    }
                }
            } catch (Exception ignore) {
            }
        }
        String defaultLanguage = Locale.getDefault().getLanguage();
        if (CommonUtils.isNullOrEmpty(defaultLanguage)) {
            result = "unknown";
        } else {
            result = defaultLanguage.toUpperCase(Locale.US);
        }
        return result;
    }

    /**
     * Uses the network country only with a ready SIM on a non-CDMA phone, uppercased, so "kr"
     * becomes "KR". Otherwise, or on any exception, it uses the default locale's country.
     */
    public final String getCountryCode() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountryIso = telephonyManager.getNetworkCountryIso();
                if (!CommonUtils.isNullOrEmpty(networkCountryIso)) {
                    return networkCountryIso.toUpperCase(Locale.US);
                }
            }
        } catch (Exception ignore) {
        }
        return Locale.getDefault().getCountry();
    }

    /**
     * Always returns a value prefixed with "iga:", built from the first available of a usable
     * advertising id, the DFN id or the UUID.
     */
    public final String getIgaId(AdvertisingIdInfo advertisingIdInfo) {
        if (advertisingIdInfo == null || TextUtils.isEmpty(advertisingIdInfo.advertisingId) || "00000000-0000-0000-0000-000000000000".equals(advertisingIdInfo.advertisingId)) {
            String dfnId = this.eventQueue.getString(StorageKey.STRING_DFN_ID, null);

            // A stored DFN id is used raw, not hashed.
            if (!TextUtils.isEmpty(dfnId)) {
                return "iga:" + dfnId;
            }
            String uuid = this.eventQueue.getString(StorageKey.STRING_UUID, null);

            // The UUID gets the same suffix and hashing as an advertising id would.
            return "iga:" + SelvedexUtils.md5Hex(uuid + "!gaWrk");
        }
        // A usable id is appended with the fixed suffix and hashed with SelvedexUtils.md5Hex.
        return "iga:" + SelvedexUtils.md5Hex(advertisingIdInfo.advertisingId + "!gaWrk");
    }
}
