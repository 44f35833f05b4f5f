/*
 * Stateless helpers used when showing push notifications: HTML text conversion, PendingIntent flag
 * choice from the app's target SDK, JSON presence checks and payload lookup, wake-up alarm
 * scheduling, creation of a notification channel with a fixed id, and app label lookup. Each
 * method reads only the Context or JSON passed in. Caught package-lookup and JSON errors are
 * logged through AbxLog and turned into fallback results instead of being thrown.
 */
package io.selvedex.sdk.push;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;


import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushUtils {

    public static Spanned htmlToSpanned(String str) {
        // FROM_HTML_MODE_LEGACY on Android N and later matches the behaviour of the one-argument
        // call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(str);
        }
    }

    /**
     * Returns FLAG_UPDATE_CURRENT, adding FLAG_IMMUTABLE when the app targets Android S (31) or
     * later, where a mutability flag is required. If the package lookup fails, targetSdkVersion
     * stays 0 and only FLAG_UPDATE_CURRENT is returned.
     */
    public static int getPendingIntentFlags(Context context){
        int pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        int targetSdkVersion = 0;
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null) {
                targetSdkVersion = info.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AbxLog.e(e, true);
        }

        if(targetSdkVersion >= Build.VERSION_CODES.S){
            pendingIntentFlag = pendingIntentFlag | PendingIntent.FLAG_IMMUTABLE;
        }

        return pendingIntentFlag;
    }

    /**
     * True when the key exists, is not JSON null, and, if it is a string, is non-empty. Non-string
     * values such as 0, false or {} count as present, while "" counts as absent. A JSONException
     * is logged and gives false.
     */
    public static boolean hasValue(String key, JSONObject pushMsgObject) {
        boolean hasValue = false;
        try {
            if (pushMsgObject != null && pushMsgObject.has(key)) {
                Object object = pushMsgObject.get(key);
                if (JSONObject.NULL != pushMsgObject.get(key)
                        && object != null) {
                    if (object instanceof String) {
                        if (!CommonUtils.isNullOrEmpty(pushMsgObject.getString(key)))
                            hasValue = true;
                    } else {
                        hasValue = true;
                    }
                }
            }
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }

        return hasValue;
    }

    public static void scheduleAlarm(Context context, long interval,
                                     PendingIntent intent) {
        // The interval argument is passed as an absolute RTC_WAKEUP trigger time in wall-clock
        // milliseconds, not as a delay. setAndAllowWhileIdle lets the alarm fire during Doze, but
        // its timing is not exact.
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        int targetSdkVersion = 0;
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null) {
                targetSdkVersion = info.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AbxLog.e(e, true);
        }

        if(targetSdkVersion >= 31){
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, interval, intent);
        }else {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, interval, intent);
        }
    }

    /**
     * Lookup order: the full key in PushData, then the key's first two characters, then aps's
     * "alert" if that is a JSONObject. An empty object is returned when none matches or PushData
     * is empty; aps is not consulted in the empty case.
     */
    public static JSONObject getPushData(String key, JSONObject PushData,
                                         JSONObject aps) {
        JSONObject data = new JSONObject();

        if (!CommonUtils.isNullOrEmpty(PushData)) {
            try {
                if (PushData.has(key)) {
                    data = PushData.getJSONObject(key);
                } else {
                    // key must have at least two characters: for example "title" falls back to
                    // "ti", while a shorter key makes substring throw.
                    String abbreviatedKey = key.substring(0, 2);

                    if (PushData.has(abbreviatedKey))
                        data = PushData.getJSONObject(abbreviatedKey);
                    else if (aps.has("alert")) {
                        Object alert = aps.get("alert");
                        if (alert != null && alert instanceof JSONObject) {
                            data = (JSONObject) alert;
                        }
                    }
                }
            } catch (JSONException e) {
                // If a key holds a non-object value, getJSONObject throws, and data stays the
                // empty object.
                AbxLog.e("ERROR::Can't create JSON Object from received data", false);
            }
        }

        return data;
    }

    /**
     * Uses one fixed channel id. If the channel already exists, the method returns early, so the
     * name, importance and vibration passed to later calls are not applied. Before Android O it
     * only logs.
     */
    public static void createNotificationChannel(Context context, String channelName, String description, int importance, boolean vibrationEnabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if(mNotificationManager.getNotificationChannel("com.igaworks.v2.core.pushservice") != null){
                AbxLog.d("notification channel is exist", false);
                return;
            }

            NotificationChannel mChannel = new NotificationChannel("com.igaworks.v2.core.pushservice", channelName, importance);

            if (!CommonUtils.isNullOrEmpty(description))
                mChannel.setDescription(description);

            // The channel plays the default notification ringtone with notification usage
            // attributes.
            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            mChannel.enableVibration(vibrationEnabled);
            mChannel.setImportance(importance);

            mNotificationManager.createNotificationChannel(mChannel);
            AbxLog.d("Creating channel is finished!", true);
        } else {
            AbxLog.d("createNotificationChannel: not supported ", false);
        }
    }

    /**
     * Returns "" for a null context or a failed package lookup, and the package name if
     * ApplicationInfo is null. Otherwise it returns the app's label as a String.
     */
    public static String getAppName(Context context) {
        if (CommonUtils.isNull(context)) {
            AbxLog.e("context is null", false);
            return "";
        }

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            AbxLog.e(e, false);
            return "";
        }

        if (applicationInfo == null) {
            AbxLog.e("applicationInfo is null", false);
            return context.getPackageName();
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

}
