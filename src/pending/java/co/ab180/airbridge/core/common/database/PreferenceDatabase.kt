/*
 * Stores key-value preferences in one SQLite table, one row per key. The value column holds JSON
 * text that wraps the real value under a "value" field. Every put builds such a wrapper and
 * upserts it through saveJson, and every read fetches and parses it through loadJson before
 * pulling out that field. The opt readers fall back to the caller's default when the row, the
 * field or the parse is missing or fails, while the get readers return null instead. Maps and
 * lists are first encoded to JSON text, which is then stored as a string inside the wrapper.
 */
package co.ab180.airbridge.core.common.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import co.ab180.airbridge.core.common.extension.optNullableString
import co.ab180.airbridge.core.common.parser.Parser
import co.ab180.airbridge.core.common.parser.json.JSONFrom
import co.ab180.airbridge.core.common.parser.json.JSONTo
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONObject

open class PreferenceDatabase(
    context: Context,
    content: String
) : DatabaseHelper(context, "airbridge", content, "preference", DATABASE_VERSION), PreferenceDatabaseFunc {
    companion object {
        const val DATABASE_VERSION = 1
        const val DATABASE_CONTENT = "preference"
        /**
         * id is the primary key, which lets saveJson replace an existing row for the same key
         * instead of adding a second one.
         */
        private const val createTableSql = "CREATE TABLE IF NOT EXISTS $DATABASE_CONTENT (id TEXT PRIMARY KEY,value TEXT)"
        private const val dropTableSql = "DROP TABLE IF EXISTS $DATABASE_CONTENT"

        /**
         * Names both the table column and the single field inside each stored JSON object.
         */
        private const val valueColumn = "value"
    }

    init {
        // Set in init so it takes effect before the first writableDatabase or readableDatabase
        // access opens the file.
        setWriteAheadLoggingEnabled(true)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * A downgrade discards every stored preference and recreates an empty table.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(dropTableSql)
        onCreate(db)
    }

    private fun saveJson(key: String, jsonObject: JSONObject) {
        val database = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put("id", key)
        contentValues.put(valueColumn, jsonObject.toString())
        // CONFLICT_REPLACE turns a repeated put into an overwrite. Example: putInt("n", 3) stores
        // id "n" with {"value":3}, and a later putInt("n", 5) leaves one row holding {"value":5}.
        database.insertWithOnConflict(DATABASE_CONTENT, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Returns null when no row matches, when the column is absent, or when the query or JSON parse
     * throws, because runCatching turns those exceptions into null. The early returns leave
     * loadJson itself, and use still closes the cursor.
     */
    private fun loadJson(key: String): JSONObject? = kotlin.runCatching {
        readableDatabase.query(
            DATABASE_CONTENT,
            arrayOf(valueColumn),
            "id=?",
            arrayOf(key),
            null,
            null,
            null
        ).use { cursor ->
            if (!cursor.moveToFirst()) return null
            val columnIndex = cursor.getColumnIndex(valueColumn)
            if (columnIndex == -1) return null
            JSONObject(cursor.getString(columnIndex))
        }
    }.getOrNull()

    override fun optBoolean(key: String, defaultValue: Boolean): Boolean {
        // defaultValue covers both a missing row, where loadJson gives null, and a field that is
        // absent or cannot be converted.
        return loadJson(key)?.optBoolean(valueColumn, defaultValue) ?: defaultValue
    }

    override fun optDouble(key: String, defaultValue: Double): Double {
        return loadJson(key)?.optDouble(valueColumn, defaultValue) ?: defaultValue
    }

    override fun optInt(key: String, defaultValue: Int): Int {
        return loadJson(key)?.optInt(valueColumn, defaultValue) ?: defaultValue
    }

    override fun optLong(key: String, defaultValue: Long): Long {
        return loadJson(key)?.optLong(valueColumn, defaultValue) ?: defaultValue
    }

    override fun optString(key: String, defaultValue: String?): String? {
        return loadJson(key)?.optNullableString(valueColumn) ?: defaultValue
    }

    /**
     * org.json's getBoolean throws when the field is missing or not convertible; runCatching maps
     * that case, like a missing row, to null.
     */
    override fun getBoolean(key: String): Boolean? = kotlin.runCatching { loadJson(key)?.getBoolean(valueColumn) }.getOrNull()

    override fun getDouble(key: String): Double? = kotlin.runCatching { loadJson(key)?.getDouble(valueColumn) }.getOrNull()

    override fun getInt(key: String): Int? = kotlin.runCatching { loadJson(key)?.getInt(valueColumn) }.getOrNull()

    override fun getLong(key: String): Long? = kotlin.runCatching { loadJson(key)?.getLong(valueColumn) }.getOrNull()

    override fun getString(key: String): String? = kotlin.runCatching { loadJson(key)?.getString(valueColumn) }.getOrNull()

    override fun getMap(key: String): Map<String, Any?>? {
        // The map was saved as JSON text inside the wrapper. So it is read back as a string,
        // parsed again as a JSON object, and converted with JSONTo.
        val value = loadJson(key)?.optString(valueColumn) ?: return null
        val parser = Parser
        // Decode the stored text according to the target type
        val type: KClass<*> = Map::class
        return if (type == Map::class) {
            JSONTo.INSTANCE.toMap(JSONObject(value)) as Map<String, Any?>
        } else if (type == List::class) {
            JSONTo.INSTANCE.toArray(JSONArray(value)) as? Map<String, Any?> ?: throw IllegalAccessException()
        } else {
            parser.getClassParseContext(Map::class.java)?.rule?.fromJson(JSONObject(value)) as? Map<String, Any?>
                ?: throw IllegalAccessException()
        }
    }

    override fun getList(key: String): List<Any?>? {
        // Same layout as getMap, but the nested text is parsed as a JSON array and converted with
        // JSONTo.toArray.
        val value = loadJson(key)?.optString(valueColumn) ?: return null
        val parser = Parser
        // Decode the stored text according to the target type
        val type: KClass<*> = List::class
        return if (type == Map::class) {
            JSONTo.INSTANCE.toMap(JSONObject(value)) as List<Any?>
        } else if (type == List::class) {
            // Because of the safe cast, a result that is not a List throws IllegalAccessException
            // instead of being returned.
            JSONTo.INSTANCE.toArray(JSONArray(value)) as? List<Any?> ?: throw IllegalAccessException()
        } else {
            parser.getClassParseContext(List::class.java)?.rule?.fromJson(JSONObject(value)) as? List<Any?>
                ?: throw IllegalAccessException()
        }
    }

    override fun putBoolean(key: String, value: Boolean) {
        saveJson(
            key,
            JSONObject()
                .put(valueColumn, value)
        )
    }

    override fun putDouble(key: String, value: Double) {
        saveJson(
            key,
            JSONObject()
                .put(valueColumn, value)
        )
    }

    override fun putInt(key: String, value: Int) {
        saveJson(
            key,
            JSONObject()
                .put(valueColumn, value)
        )
    }

    override fun putLong(key: String, value: Long) {
        saveJson(
            key,
            JSONObject()
                .put(valueColumn, value)
        )
    }

    override fun putString(key: String, value: String?) {
        // org.json removes a key that is put with a null value, so putString(key, null) stores the
        // empty object {}.
        saveJson(
            key,
            JSONObject()
                .put(valueColumn, value)
        )
    }

    override fun putMap(key: String, value: Map<String, Any?>) {
        val jsonObject = JSONObject()
        val parser = Parser
        // Encode the value as text according to its type
        val type: KClass<*> = Map::class
        // JSONFrom first turns the map into JSON text, which is then stored as a string field. The
        // row therefore holds JSON nested inside a JSON string, and getMap undoes both layers.
        saveJson(
            key,
            jsonObject
                .put(
                    valueColumn,
                    if (type == Map::class) {
                        JSONFrom.fromMap(value).toString()
                    } else if (type == List::class) {
                        JSONFrom.fromArray(value as List<Any?>).toString()
                    } else {
                        parser.toJsonObject(value).toString()
                    }
                )
        )
    }

    override fun putList(key: String, value: List<Any?>) {
        val jsonObject = JSONObject()
        val parser = Parser
        // Encode the value as text according to its type
        val type: KClass<*> = List::class
        // Like putMap, but the list is encoded as JSON array text through JSONFrom.fromArray.
        saveJson(
            key,
            jsonObject
                .put(
                    valueColumn,
                    if (type == Map::class) {
                        JSONFrom.fromMap(value as Map<String, Any?>).toString()
                    } else if (type == List::class) {
                        JSONFrom.fromArray(value).toString()
                    } else {
                        parser.toJsonObject(value).toString()
                    }
                )
        )
    }

    override fun remove(key: String) {
        val database = writableDatabase
        // Deletes only the row for this key; a key with no row deletes nothing.
        database.delete(DATABASE_CONTENT, "id=?", arrayOf(key))
    }

    override fun removeAll() {
        val database = writableDatabase
        // A null where-clause deletes every row but keeps the table.
        database.delete(DATABASE_CONTENT, null, null)
    }

}
