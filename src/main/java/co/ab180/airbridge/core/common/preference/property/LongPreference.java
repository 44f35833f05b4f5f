/*
 * Exposes one long SharedPreferences entry through the getValue/setValue pair that Kotlin property
 * delegation calls. Both accessors ignore the owner and property arguments and work only on the
 * fixed key. An absent key reads as defaultValue.
 */
package co.ab180.airbridge.core.common.preference.property;

import android.content.SharedPreferences;

import kotlin.reflect.KProperty;

public final class LongPreference {

    private final SharedPreferences preferences;
    private final String key;
    private final long defaultValue;

    public LongPreference(SharedPreferences preferences, String key, long defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Long getValue(Object owner, KProperty<?> property) {
        return preferences.getLong(key, defaultValue);
    }

    public void setValue(Object owner, KProperty<?> property, long value) {
        // apply() updates memory at once and persists asynchronously, so the next read returns the
        // new value.
        preferences.edit().putLong(key, value).apply();
    }

}
