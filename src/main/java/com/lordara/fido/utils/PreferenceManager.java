/*
 * Process-wide singleton around one private SharedPreferences file holding string values.
 * getInstance is synchronized and keeps the application context. Only the first call creates the
 * instance; later calls ignore their context.
 */
package com.lordara.fido.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The FIDO SDK's own preferences. */
public class PreferenceManager {
    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences("com.lordara.fido.preference", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceManager getInstance(Context context) {
        if (instance == null)
            instance = new PreferenceManager(context.getApplicationContext());
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // getString right after sees it.
        preferences.edit().putString(key, value).apply();
    }
}
