/*
 * Contract for a typed key-value store where get methods return boxed values, opt methods fall
 * back to a given primitive default, and put methods write by key. Lists and maps are read and
 * written through org.json, whose JSONException most signatures declare. remove and removeAll
 * delete one entry or every entry.
 */
package co.ab180.airbridge.core.common.database;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public interface PreferenceDatabaseFunc {
    Boolean getBoolean(String key);

    Double getDouble(String key);

    Integer getInt(String key);

    /**
     * Reading a list or map can also throw IllegalAccessException, so callers must handle both
     * checked exceptions.
     */
    List<Object> getList(String key) throws IllegalAccessException, JSONException;

    Long getLong(String key);

    Map<String, Object> getMap(String key) throws IllegalAccessException, JSONException;

    String getString(String key);

    /**
     * Each opt method takes a primitive default, so its result is never null, unlike the boxed get
     * results.
     */
    boolean optBoolean(String key, boolean defaultValue);

    double optDouble(String key, double defaultValue);

    int optInt(String key, int defaultValue);

    long optLong(String key, long defaultValue);

    String optString(String key, String defaultValue);

    /**
     * putBoolean is the only put method that declares no JSONException.
     */
    void putBoolean(String key, boolean value);

    void putDouble(String key, double value) throws JSONException;

    void putInt(String key, int value) throws JSONException;

    void putList(String key, List<? extends Object> list) throws JSONException;

    void putLong(String key, long value) throws JSONException;

    void putMap(String key, Map<String, ? extends Object> map) throws JSONException;

    void putString(String key, String value) throws JSONException;

    void remove(String key);

    void removeAll();
}
