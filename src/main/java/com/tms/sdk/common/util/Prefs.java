/*
 * Thin wrapper over one private SharedPreferences file, "tms_prefs", opened through the
 * application context. Values are read with fixed defaults and written one key per commit.
 */
package com.tms.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences (session time, cert status, badge count, resend lists).
 */
public class Prefs {
    private final SharedPreferences prefs;

    public Prefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("tms_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Unwritten keys read as "" for strings and 0 for ints and longs, unless the two-argument
        // getInt supplies another default.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so each put blocks the calling thread until the value is on
        // disk.
        prefs.edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
