/*
 * Decides whether an incoming deeplink should be ignored, and returns true when it should. The
 * link is ignored when its ad key was already seen by this handler instance, or matches the last
 * key persisted under STRING_LAST_ABX_TID. It is also ignored when its payload URI carries
 * is_used_abx_applink=true, or when the key's embedded timestamp is more than a week old. A fresh,
 * unexpired key is remembered in memory and persisted, so later calls reject it.
 */
package io.selvedex.sdk.core;

import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public final class DeeplinkHandler {
    public final HashSet<String> usedKeys = new HashSet<>();
    public final DataRegistry preferences;

    public DeeplinkHandler(DataRegistry dataRegistry) {
        this.preferences = dataRegistry;
    }

    /**
     * 이미 사용되었거나 만료된 deeplink 이면 true 를 반환하고,
     * 처음 사용되는 deeplink_adkey 는 저장합니다.
     */
    public final boolean handleDeeplink(HashMap<String, Object> deeplinkParams) {
        String deeplinkAdkey = (String) deeplinkParams.get("abx:deeplink_adkey");
        String lastTracking = this.preferences.getString(StorageKey.STRING_LAST_ABX_TID, null);
        String applink = (String) deeplinkParams.get("abx:deeplink_payload");

        // usedKeys lives only as long as this instance; the persisted check below also catches a
        // key seen before a restart, but only the most recent one.
        if (deeplinkAdkey != null && this.usedKeys.contains(deeplinkAdkey)) {
            AbxLog.d("deeplink_adkey : " + deeplinkAdkey + " is already used!", true);
            return true;
        }
        if (lastTracking != null && deeplinkAdkey != null && lastTracking.equals(deeplinkAdkey)) {
            AbxLog.d("deeplink_adkey : " + deeplinkAdkey + " is already used!", true);
            return true;
        }

        if (!CommonUtils.isNullOrEmpty(applink)) {
            Uri applinkUri = Uri.parse(applink);
            // Boolean.valueOf returns true only for the text "true" in any letter case, so values
            // like "1" or "yes" do not mark the applink as used.
            if (applinkUri.getQueryParameter("is_used_abx_applink") != null && Boolean.valueOf(applinkUri.getQueryParameter("is_used_abx_applink"))) {
                AbxLog.d("applink : " + applink + " is already used!", true);
                return true;
            }
        }

        // With no ad key, expiry and recording are skipped and the link is accepted unless the
        // applink check above rejected it.
        if (deeplinkAdkey != null) {
            long lastTimestamp = 0;
            // The timestamp comes from the second colon-separated field for keys starting with
            // "ncpi", otherwise from the first field. A key with no ':' keeps timestamp 0 and so
            // always expires. A non-numeric or missing field also keeps timestamp 0.
            if (deeplinkAdkey.contains(":")) {
                try {
                    if (deeplinkAdkey.startsWith("ncpi")) {
                        lastTimestamp = Long.valueOf(deeplinkAdkey.split(":")[1]);
                    } else {
                        lastTimestamp = Long.valueOf(deeplinkAdkey.split(":")[0]);
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    lastTimestamp = 0;
                }
            }

            long timespan = System.currentTimeMillis() - lastTimestamp;

            // HOURS.convert truncates, so the limit is 168 whole hours: a key 168h59m old converts
            // to 168 and passes, while one 169h old is expired.
            if (TimeUnit.HOURS.convert(timespan, TimeUnit.MILLISECONDS) > 24 * 7) {
                AbxLog.d("deeplink_adkey : " + deeplinkAdkey + " is expired!", true);
                return true;
            }
            // Only keys that passed every check are recorded; the persisted value is overwritten
            // each time, so it always holds the latest accepted key.
            this.usedKeys.add(deeplinkAdkey);
            this.preferences.put(new PersistentParam(
                    StorageKey.STRING_LAST_ABX_TID,
                    deeplinkAdkey,
                    5,
                    DeeplinkHandler.class.getName(),
                    true));
        }
        return false;
    }
}
