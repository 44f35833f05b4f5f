/*
 * Opens a SQLite file at version 1 and reads key/value strings and table presence from it, but
 * creates and migrates no schema. The handle is opened once in the constructor; if that fails, the
 * field stays null and each query method returns null or false. Two static helpers rewrite JSON
 * params whose string values end in a type suffix into a "type:value" form, recursing through
 * nested objects and item arrays.
 */
package io.selvedex.sdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.common.CursorUtils;
import io.selvedex.sdk.component.AbxLog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalDatabase extends SQLiteOpenHelper implements Storage {

    public final SQLiteDatabase database;

    public LocalDatabase(Context context) {
        super(context, "abrix.v2.sql", null, 1);
        SQLiteDatabase readableDatabase;
        try {
            // A failure to open is caught and logged so construction never throws, and callers
            // must cope with the null handle that results.
            readableDatabase = getReadableDatabase();
        } catch (Exception e) {
            readableDatabase = null;
            AbxLog.e(e, true);
        }
        this.database = readableDatabase;
    }

    // Rewrites type-suffixed string values (_s, _l, _d, _b) into the "type:value" form,
    // recursing into param, user_properties, location and abx:items.
    public static JSONObject sanitizeParams(JSONObject params) {
        JSONObject sanitizeParams = new JSONObject();
        try {
            Iterator<String> iterator = params.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                // These three keys hold nested objects and are sanitized recursively; a missing or
                // non-object value is stored as JSONObject.NULL.
                if(key.equals("param") || key.equals("user_properties") || key.equals("location")) {
                    if(params.optJSONObject(key) != null){
                        sanitizeParams.put(key, sanitizeParams(params.optJSONObject(key)));
                    } else sanitizeParams.put(key, JSONObject.NULL);
                } else if (key.equals("abx:items")) {
                    // getJSONArray throws if abx:items is not an array, and the catch below then
                    // ends the whole loop, returning only the keys copied so far.
                    JSONArray items = params.getJSONArray(key);
                    JSONArray sanitizeItems = new JSONArray();

                    for(int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        if (item != null) {
                            sanitizeItems.put(sanitizeParams(item));
                        }
                    }
                    sanitizeParams.put(key, sanitizeItems);
                } else {
                    Object object = params.get(key);
                    if(object instanceof String) {
                        // Only strings are rewritten; numbers, booleans and other values are
                        // copied as they are.
                        object = withTypePrefix((String) object);
                    }
                    sanitizeParams.put(key, object);
                }
            }
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        return sanitizeParams;
    }
    public static String withTypePrefix(String value) {
        // A value shorter than two characters has no suffix and comes back unchanged. For example,
        // "42_l" becomes "long:42" and "on_b" becomes "boolean:on", while "abc" comes back unchanged.
        String key = value.substring(0, Math.max(0, value.length()-2));
        // Only the last two characters are tested, in the order _s, _l, _d, _b, so "a_s_l" becomes
        // "long:a_s".
        if(value.endsWith("_s")) {
            return "string:" + key;
        } else if(value.endsWith("_l")) {
            return "long:" + key;
        } else if(value.endsWith("_d")) {
            return "double:" + key;
        } else if(value.endsWith("_b")) {
            return "boolean:" + key;
        }
        return value;
    }

    public final String getValue(String key) {
        // Returns null both when the database never opened and when no row matches the key.
        if (this.database == null) return null;

        Cursor cursor = null;
        try {
            cursor = this.database.query(
                    "string_store",
                    new String[] {"key", "value"},
                    "key = ?",
                    new String[] { key },
                    null,
                    null,
                    null,
                    null);
            // Only the first matching row is read; column 1 is value because the projection lists
            // key, then value.
            if (cursor.moveToFirst()) {
                return cursor.getString(1);
            }
        } catch (StackOverflowError | RuntimeException e) {
            AbxLog.w("getValue from string_store failed: " + e.getMessage(), true);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return null;
    }

    public final boolean hasStoredTables() {
        if (this.database == null) return false;

        Cursor stringTable = null;
        Cursor eventTable = null;

        try {
            // True when either the string_store or the events table exists.
            stringTable = this.database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'string_store'", null);
            eventTable = this.database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'events'", null);

            return stringTable != null && eventTable != null &&
                    (stringTable.getCount() > 0 || eventTable.getCount() > 0);
        } catch (Exception e) {
            AbxLog.w(e, true);
        } finally {
            // Both cursors are closed here even when the return above has already produced the
            // result.
            CursorUtils.closeQuietly(stringTable);
            CursorUtils.closeQuietly(eventTable);
        }

        return false;
    }

    /**
     * No tables are created, so a fresh file has neither string_store nor events, and the query
     * methods fall back to null or false.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Overriding with an empty body replaces SQLiteOpenHelper's default downgrade exception, so a
     * file with a higher version still opens.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
