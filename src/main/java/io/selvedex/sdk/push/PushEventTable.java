/*
 * Implements PushEventStore on a SQLite file whose push_store table is created in onCreate and
 * dropped and rebuilt on version changes. insertEvent adds rows, deleteEvent removes them by event
 * id, and queryEvents (also reached through getEvents) returns them as a JSON array in insertion
 * order. deleteEvent and queryEvents hold the instance lock. Every path opens the database lazily
 * through getWritableDatabase or getReadableDatabase. Each of them may delete the file shared
 * through databaseFile.
 */
package io.selvedex.sdk.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.common.CursorUtils;
import io.selvedex.sdk.utils.CommonUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores local push events in the push_store table of "abrix.v2.sql". After any SQLite error the
 * whole database file is deleted, so stored events are dropped rather than retried.
 */
public final class PushEventTable extends SQLiteOpenHelper implements PushEventStore {
    /**
     * Raising this number runs onUpgrade, which drops push_store and loses every stored event.
     */
    private final static int DB_Version = 2;

    /**
     * AUTOINCREMENT keeps ids of deleted rows from being reused, so sorting by id in queryEvents
     * gives insertion order.
     */
    private static final String CREATE_TABLE_PUSH_STORE = "CREATE TABLE IF NOT EXISTS push_store (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "event_id INTEGER," +
            "reserved_time INTEGER," +
            "is_stacked INTEGER," +
            "title TEXT," +
            "content TEXT" +
            ");";

    private static final String PUSH_STORE = "push_store";

    public static PushEventTable instance = null;

    public final File databaseFile;

    public PushEventTable(Context context) {
        // The helper opens nothing here; SQLiteOpenHelper creates or migrates the file on the
        // first database request.
        super(context, "abrix.v2.sql", null, DB_Version);
        String appKey = "default_instance";
        if (CommonUtils.isNullOrEmpty(appKey)) {
            appKey = "default_instance";
        }

        // Must match the name passed to super so that databaseFile points at the file this helper
        // opens.
        String dbname = "abrix.v2.sql";

        //DB파일 위치를 알아낸다.
        databaseFile = context.getDatabasePath(dbname);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_PUSH_STORE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            AbxLog.e("onUpgrade() with invalid oldVersion and newVersion", true);

            // 테이블을 삭제하고 다시 만든다.
            db.execSQL("DROP TABLE IF EXISTS " + PUSH_STORE);
            onCreate(db);
        } else {
            // With DB_Version 2, an upgrade from 1 to 2 has newVersion 2, so it passes this check
            // and recreates the table.
            if (newVersion <= 1) {
                return;
            }
            db.execSQL("DROP TABLE IF EXISTS " + PUSH_STORE);
            onCreate(db);
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when the file on disk carries a higher version than DB_Version, for example 3
        // against 2. The table is rebuilt empty, and a failure is only logged.
        try {
            db.execSQL("DROP TABLE IF EXISTS " + PUSH_STORE);
            onCreate(db);
            db.setVersion(DB_Version);
        } catch (Exception ex) {
            AbxLog.e(ex, true);
        }
    }


    /**
     * Gives no result to callers. File.delete returns false instead of throwing when the file is
     * absent, so a missing file is silently ignored.
     */
    public final void deleteDatabaseFile() {
        try {
            databaseFile.delete();
        } catch (Exception ex) {
            AbxLog.e(ex, true);
        }
    }


    @Override
    public final long insertEvent(String title, String content, int eventId, long reservedTime) {
        // Title is mandatory. A null title returns -1 without opening the database.
        if (title == null) {
            // title 필수값
            return -1;
        }
        // Stays -1 when an exception is caught, so callers see the same value for an error and for
        // a failed insert.
        long insertedEventID = -1;

        try {
            SQLiteDatabase writableDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("event_id", eventId);
            contentValues.put("reserved_time", reservedTime);
            contentValues.put("title", title);
            contentValues.put("content", content);
            // Every row is written with is_stacked = 1.
            contentValues.put("is_stacked", 1);
            // No id is supplied and event_id has no unique constraint. Repeated event ids
            // therefore add new rows instead of replacing old ones. Returns the new row id, or -1.
            insertedEventID = writableDatabase.insertWithOnConflict(PUSH_STORE, null, contentValues, 5);// CONFLICT_REPLACE == 5
            if (insertedEventID == -1) {
                AbxLog.w("insertOrReplacePushEventToTable Failed", true);
            }
        } catch (SQLiteException ex) {
            AbxLog.w("insertOrReplacePushEvent in " + PUSH_STORE + " failed: " + ex.getMessage(), true);
            deleteDatabaseFile();
        } catch (StackOverflowError ex) {
            AbxLog.w("insertOrReplacePushEvent in " + PUSH_STORE + " failed: " + ex.getMessage(), true);
            deleteDatabaseFile();
        }
        return insertedEventID;
    }

    @Override
    public final synchronized long deleteEvent(int eventId) {
        try {
            SQLiteDatabase writableDatabase = this.getWritableDatabase();
            String whereClause = "event_id=?";
            String[] whereArgs = new String[]{String.valueOf(eventId)};
            return writableDatabase.delete(PUSH_STORE, whereClause, whereArgs);
        } catch (SQLiteException ex) {
            AbxLog.w("deletePushEvent from " + PUSH_STORE + " failed: " + ex.getMessage(), true);
            deleteDatabaseFile();
        } catch (StackOverflowError ex) {
            AbxLog.w("deletePushEvent from " + PUSH_STORE + " failed: " + ex.getMessage(), true);
            deleteDatabaseFile();
        }
        return -1;
    }

    @Override
    public final synchronized JSONArray getEvents() {
        // Both methods lock the same object, and the Java lock is reentrant, so this nested call
        // does not block.
        return queryEvents();
    }

    @Override
    public final synchronized JSONArray queryEvents() {
        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();
        try {
            SQLiteDatabase readableDatabase = this.getReadableDatabase();
            // The order here fixes the cursor indices 0 to 5 read below.
            String[] columns = new String[]{"id", "event_id", "reserved_time", "title", "content", "is_stacked"};
            cursor = readableDatabase.query(PUSH_STORE, columns, null, null, null, null, "id ASC", null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int eventId = cursor.getInt(1);
                long reservedTime = cursor.getLong(2);
                String title = cursor.getString(3);
                String content = cursor.getString(4);
                int isKept = cursor.getInt(5);
                JSONObject currentObject = new JSONObject();
                currentObject.put("id", id);
                currentObject.put("eventId", eventId);
                // Column names differ from JSON keys: event_id becomes "eventId" and reserved_time
                // becomes "notification_time".
                currentObject.put("notification_time", reservedTime);
                currentObject.put("title", title);
                currentObject.put("content", content);
                jsonArray.put(currentObject);
            }
        } catch (SQLiteException ex) {
            AbxLog.w("getEvents from " + PUSH_STORE + " failed: " + ex.getMessage(), true);
            deleteDatabaseFile();
        } catch (StackOverflowError ex) {
            AbxLog.w("getEvents from " + PUSH_STORE + " failed: " + ex.getMessage(), true);
            deleteDatabaseFile();
        } catch (Exception ex) {
            AbxLog.w(ex, true);
        } finally {
            // Closed on every path, including errors.
            CursorUtils.close(cursor);
        }
        // Empty for an empty table or an early error. It holds only the rows read before a failure
        // that happens mid-read.
        return jsonArray;
    }

}
