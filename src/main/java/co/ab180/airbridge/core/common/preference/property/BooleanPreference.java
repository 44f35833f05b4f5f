/*
 * Exposes one boolean SharedPreferences entry through the getValue/setValue pair that Kotlin
 * property delegation calls. Both accessors ignore the owner and property arguments and use only
 * the fixed key. Reads fall back to defaultValue when the key is absent.
 */
package co.ab180.airbridge.core.common.preference.property;

import android.content.SharedPreferences;

import kotlin.reflect.KProperty;

public final class BooleanPreference {

    private final SharedPreferences preferences;
    private final String key;
    private final boolean defaultValue;

    public BooleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Boolean getValue(Object owner, KProperty<?> property) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setValue(Object owner, KProperty<?> property, boolean value) {
        // apply() updates the in-memory value at once and writes to disk asynchronously, so a
        // getValue right after this already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

}
