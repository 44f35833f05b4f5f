package com.tms.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings and server-given keys, kept by name in the app's private storage. A key never
 * written reads as "".
 */
public class DataKeyUtil {
    private static final String STORE = "tms_data_keys";

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static String getDBKey(Context context, String key) {
        return store(context).getString(key, "");
    }

    public static void setDBKey(Context context, String key, String value) {
        store(context).edit().putString(key, value).commit();
    }
}
