/*
 * Process-wide SQLite helper with two tables: msg, the message box keyed by msg_id, and logs,
 * append-only rows with an autoincrement id. getInstance hands out one helper built on the
 * application context, and every method opens the database through it. Query methods close their
 * cursors, except selectLog, whose caller must close the returned Cursor. Rows marked del_yn 'Y'
 * are left out of the list queries but stay in the table.
 */
package com.tms.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tms.sdk.bean.Logs;
import com.tms.sdk.bean.Msg;

import java.util.ArrayList;

/**
 * The SDK's database: the message box (msg) and the API/private logs (logs).
 */
public class TMSDB extends SQLiteOpenHelper {
    private static TMSDB instance;

    private TMSDB(Context context) {
        super(context.getApplicationContext(), "tms.db", null, 1);
    }

    /**
     * synchronized so that concurrent first calls still create only one helper.
     */
    public static synchronized TMSDB getInstance(Context context) {
        if (instance == null) {
            instance = new TMSDB(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE msg (msg_id TEXT PRIMARY KEY, msg_grp_cd TEXT, msg_type TEXT, push_title TEXT,"
                + " push_msg TEXT, app_link TEXT, read_yn TEXT, del_yn TEXT, expire_date TEXT, reg_date TEXT)");
        db.execSQL("CREATE TABLE logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT, log_flag TEXT,"
                + " api TEXT, param TEXT, result TEXT, private_log TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the message, or replaces the stored one with the same id. */
    public long insertMsg(Msg msg) {
        ContentValues v = new ContentValues();
        v.put("msg_id", msg.msgId);
        v.put("msg_grp_cd", msg.msgGrpCd);
        v.put("msg_type", msg.msgType);
        v.put("push_title", msg.pushTitle);
        v.put("push_msg", msg.pushMsg);
        v.put("app_link", msg.appLink);
        v.put("read_yn", msg.readYn);
        v.put("del_yn", msg.delYn);
        v.put("expire_date", msg.expireDate);
        v.put("reg_date", msg.regDate);
        // CONFLICT_REPLACE deletes any row with the same msg_id and inserts the new one, so a
        // repeated message also overwrites its read and delete flags. It returns the new row id,
        // or -1 on failure.
        return getWritableDatabase().insertWithOnConflict("msg", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * True when a row with that id exists, including one marked deleted, so a message removed from
     * the box still counts as received.
     */
    public boolean isDuplicateMsgForPushReceiver(String msgId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM msg WHERE msg_id = ?", new String[]{msgId})) {
            return c.moveToFirst();
        }
    }

    public ArrayList<String> findMsgsByReadYN(String readYn) {
        ArrayList<String> ids = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT msg_id FROM msg WHERE read_yn = ? AND del_yn <> 'Y' ORDER BY reg_date DESC", new String[]{readYn})) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    public ArrayList<Msg> selectMsgList() {
        ArrayList<Msg> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT * FROM msg WHERE del_yn <> 'Y' ORDER BY reg_date DESC", null)) {
            while (c.moveToNext()) {
                // Each Msg is built from the cursor's current row.
                list.add(new Msg(c));
            }
        }
        return list;
    }

    public void updateReadYn(String msgId, String readYn) {
        ContentValues v = new ContentValues();
        v.put("read_yn", readYn);
        // An unknown id updates no row and raises no error.
        getWritableDatabase().update("msg", v, "msg_id = ?", new String[]{msgId});
    }

    public long insertLog(Logs logs) {
        ContentValues v = new ContentValues();
        v.put("date", logs.date);
        v.put("time", logs.time);
        v.put("log_flag", logs.logFlag);
        v.put("api", logs.api);
        v.put("param", logs.param);
        v.put("result", logs.result);
        v.put("private_log", logs.privateLog);
        // insert returns -1 on failure instead of throwing.
        return getWritableDatabase().insert("logs", null, v);
    }

    /** Logs of one kind ("A" API, "P" private) written on the day `date` (yyyyMMdd), oldest first. */
    public Cursor selectLog(String logFlag, String date) {
        // Ordering by time and then _id keeps logs written in the same second in insert order.
        return getReadableDatabase().rawQuery(
                "SELECT * FROM logs WHERE log_flag = ? AND date = ? ORDER BY time, _id", new String[]{logFlag, date});
    }

    public void deleteLog(String date) {
        // Removes both API and private logs of that day.
        getWritableDatabase().delete("logs", "date = ?", new String[]{date});
    }

    /** Forgets the previous user's messages and logs. */
    public void deleteAll() {
        // Both tables are emptied but kept, and the logs autoincrement counter is not reset by a
        // delete.
        getWritableDatabase().delete("msg", null, null);
        getWritableDatabase().delete("logs", null, null);
    }
}
