/*
 * Backs a read-only property with a UUID string kept under one SharedPreferences key, and creates
 * that string on first read. getValue checks the stored string with isValidUuid. If the string is
 * empty or does not parse, getValue stores and returns a fresh random UUID, and later reads return
 * that stored value.
 */
package co.ab180.airbridge.core.common.preference.property;

import android.content.SharedPreferences;

import java.util.UUID;

import kotlin.reflect.KProperty;

public final class ReadOnlyUUIDPreference {

    private final SharedPreferences preferences;
    private final String key;

    public ReadOnlyUUIDPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    /**
     * A string is valid when UUID.fromString accepts it; the IllegalArgumentException it throws
     * otherwise becomes false.
     */
    private boolean isValidUuid(String uuid) {
        try {
            UUID.fromString(uuid);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public String getValue(Object owner, KProperty<?> property) {
        String value = preferences.getString(key, "");
        if (value.length() == 0 | !isValidUuid(value)) {
            value = UUID.randomUUID().toString();
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }

    public void setValue(Object owner, KProperty<?> property, String value) {
        // Always throws, because the value comes only from getValue and can never be assigned.
        throw new UnsupportedOperationException();
    }

}
