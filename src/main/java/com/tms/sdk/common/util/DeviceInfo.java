/*
 * Static helpers that read device and app facts (app version, OS version, model, locale country
 * and language), check connectivity and free heap, and create the SDK uuid once through TMSUtil.
 * None keeps state of its own, so each call reads the system afresh.
 */
package com.tms.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts sent with device certification, and the checks the SDK makes before network and
 * image work.
 */
public class DeviceInfo {
    /** Heap that must stay free before a notification picture is loaded. */
    private static final long IMAGE_HEAP_RESERVE = 8L * 1024 * 1024;

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means an active network exists and reports connected. A missing
        // ConnectivityManager counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos != null) {
            for (NetworkInfo info : infos) {
                if (info != null && info.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName and a failed package lookup both yield an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getNaCode(Context context) {
        // Uses the first locale of the app's current configuration. getLocales needs API level 24,
        // and the country can be empty for a language-only locale.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getCountry();
    }

    public static String getLangCode(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    /** Gives the device its SDK uuid once; true when it was made now. */
    public static boolean createUuidIfAbsent(Context context) {
        // A uuid already stored returns false here, so the uuid is made once and then kept.
        if (!TextUtils.isEmpty(TMSUtil.getUuid(context))) {
            return false;
        }
        TMSUtil.setUuid(context, UUID.randomUUID().toString());
        return true;
    }

    public static boolean canLoadImage() {
        Runtime rt = Runtime.getRuntime();
        // Free heap counts memory the VM may still grow into: maximum minus used. For example, a
        // 256 MB maximum with 200 MB used leaves 56 MB, which exceeds the 8 MB reserve.
        long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
        return free > IMAGE_HEAP_RESERVE;
    }
}
