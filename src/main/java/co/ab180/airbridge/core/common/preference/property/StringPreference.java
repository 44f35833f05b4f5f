/*
 * Exposes one string SharedPreferences entry through the getValue/setValue pair that Kotlin
 * property delegation calls. Both accessors ignore the owner and property arguments, and writes
 * use apply(), which persists asynchronously.
 */
package co.ab180.airbridge.core.common.preference.property;

import android.content.SharedPreferences;

import kotlin.reflect.KProperty;

public final class StringPreference {

    private final SharedPreferences preferences;
    private final String key;
    private final String defaultValue;

    public StringPreference(SharedPreferences preferences, String key, String defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getValue(Object owner, KProperty<?> property) {
        String value = preferences.getString(key, defaultValue);
        // A null from getString is mapped to defaultValue; if defaultValue is itself null, the
        // result is still null.
        return (value == null) ? defaultValue : value;
    }

    public void setValue(Object owner, KProperty<?> property, String value) {
        preferences.edit().putString(key, value).apply();
    }

}
