package com.lordara.fido.authenticator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordara.fido.authenticator.db.data.KeyRegistrationData;

import java.util.ArrayList;
import java.util.List;

/** The ASM's registration store (SQLite). */
public class Database extends SQLiteOpenHelper {
    private static final String TABLE = "key_registration";
    private static Database instance;

    private Database(Context context) {
        super(context, "com.lordara.fido.db", null, 1);
    }

    public static synchronized Database getInstance(Context context) {
        if (instance == null)
            instance = new Database(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (keyID TEXT PRIMARY KEY, keyHandle TEXT NOT NULL, appID TEXT NOT NULL, callerID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean insert(KeyRegistrationData data) {
        ContentValues values = new ContentValues();
        values.put("keyID", data.getKeyID());
        values.put("keyHandle", data.getKeyHandle());
        values.put("appID", data.getAppID());
        values.put("callerID", data.getCallerID());
        return getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    public KeyRegistrationData select(String keyID) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "keyID = ?", new String[] {keyID}, null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    public List<KeyRegistrationData> selectAll() {
        List<KeyRegistrationData> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
            while (cursor.moveToNext())
                list.add(read(cursor));
        }
        return list;
    }

    public boolean delete(String keyID) {
        return getWritableDatabase().delete(TABLE, "keyID = ?", new String[] {keyID}) > 0;
    }

    private static KeyRegistrationData read(Cursor cursor) {
        KeyRegistrationData data = new KeyRegistrationData();
        data.setKeyID(cursor.getString(cursor.getColumnIndexOrThrow("keyID")));
        data.setKeyHandle(cursor.getString(cursor.getColumnIndexOrThrow("keyHandle")));
        data.setAppID(cursor.getString(cursor.getColumnIndexOrThrow("appID")));
        data.setCallerID(cursor.getString(cursor.getColumnIndexOrThrow("callerID")));
        return data;
    }
}
