/*
 * Keeps action history records in a single SQLite table at schema version 1, with insert, filtered
 * read, delete and max-timestamp helpers over it. insertActionHistory replaces any existing row
 * that has the same HistoryId. Reads select rows by a list of action types, either all at once or
 * one page at a time. The IsServerSynced flag links the other methods: only rows marked synced can
 * be deleted here, and only they count toward getLastServerTimeStamp. A version change in either
 * direction discards the table and recreates it empty.
 */
package io.selvedex.sdk.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.push.LogUtils;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class ActionHistoryDbHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "ActionHistory.db";

    /**
     * The UNIQUE constraint on HistoryId is what lets CONFLICT_REPLACE in insertActionHistory
     * overwrite an existing record. The two flag columns default to 0, meaning not synced and not
     * read. IF NOT EXISTS makes it harmless to run this again after a drop.
     */
    private static final String ACTION_HISTORY_DB_CREATE_QUERY =
            "CREATE TABLE IF NOT EXISTS ActionHistory" +
                    " (" +
                    "HistoryId TEXT UNIQUE, " +
                    "ActionType TEXT ," +
                    "TimeStamp INT, " +
                    "StepId TEXT, " +
                    "CycleTime TEXT, " +
                    "Contents TEXT, " +
                    "CampaignRevisionNO INT, " +
                    "CampaignId TEXT, " +
                    "GroupCode TEXT, " +
                    "IsServerSynced INT DEFAULT 0, " +
                    "IsRead INT DEFAULT 0" +
                    ")";

    private static final String ACTION_HISTORY_DB_DROP_QUERY = "DROP TABLE IF EXISTS ActionHistory";

    /**
     * Created per helper, so two helpers built from the same context hold different lock objects.
     */
    public final ActionHistoryLock lock = new ActionHistoryLock();


    public ActionHistoryDbHelper(final Context context) {
        // Version 1 is compared with the stored database version to decide between onCreate,
        // onUpgrade and onDowngrade; the null factory selects the default cursor.
        super(context, DATABASE_NAME, null, 1);
    }


    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Runs only when the database file has no schema yet, so the table is created once per
        // fresh install.
        db.execSQL(ACTION_HISTORY_DB_CREATE_QUERY);
        AbxLog.d("ActionHistory Database onCreate", true);
    }

    // 새 레코드 삽입을 처리하는 작업 데이터 객체를 새 ContentValues 오브젝트로 래핑
    public void insertActionHistory(
            final String historyId,
            final String actionType,
            final String contents,
            final long timeStamp,
            final String campaignId,
            final int campaignRevisionNo,
            final String stepId,
            final String cycleTime,
            final String groupCode,
            final boolean isServerSynced,
            final boolean isRead) throws Exception {

        // 데이터를 쓸 수 있도록 데이터베이스를 가져옴
        final SQLiteDatabase db = getWritableDatabase();

        // 이름과 값으로 행을 식별하는 열/값 쌍의 맵
        // 키는 테이블의 열 이름
        ContentValues values = new ContentValues();
        values.put("HistoryId", historyId);
        values.put("ActionType", actionType);
        values.put("Contents", contents);
        values.put("TimeStamp", timeStamp);
        values.put("CampaignId", campaignId);
        values.put("CampaignRevisionNO", campaignRevisionNo);
        values.put("StepId", stepId);
        values.put("CycleTime", cycleTime);
        values.put("GroupCode", groupCode);
        // Boolean values are bound as integers 1 or 0, which the query methods turn back into
        // booleans by comparing with 1.
        values.put("IsServerSynced", isServerSynced);
        values.put("IsRead", isRead);

        // ActionHistory Table에 새로운 행(레코드)을 삽입하기 위해 insertWithOnConflict() 메소드로 작성한 ContentValues 전달 (충돌 시 교체)
        final String table = "ActionHistory";
        // With REPLACE, a row whose HistoryId already exists is deleted and the new values are
        // inserted, so re-inserting an id updates it instead of failing.
        final int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        final long newRowId = db.insertWithOnConflict(table, null, values, conflictAlgorithm);
        // insertWithOnConflict signals failure with -1 rather than throwing, so the failure is
        // turned into an exception for the caller.
        if (newRowId == -1) {
            AbxLog.d("Insert to ActionHistoryTable fail", true);
            throw new Exception("Insert to ActionHistoryTable fail");
        } else {
            AbxLog.d("Insert Success, newRowId in ActionHistoryTable : " + newRowId, true);
        }
    }


    // 데이터베이스 버전이 변경될 때 이전 데이터를 버리고 새로 생성한다. (기존 데이터를 유지하면서 버전 업을 하려면 로직 추가)
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL(ACTION_HISTORY_DB_DROP_QUERY);
        // Reusing onCreate keeps the recreated schema identical to a fresh install.
        onCreate(db);
        AbxLog.d("ActionHistory Database onUpgrade", true);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Same drop and recreate as onUpgrade, but any error is logged and not rethrown, so
        // opening the database goes on.
        try {
            db.execSQL(ACTION_HISTORY_DB_DROP_QUERY);
            db.execSQL(ACTION_HISTORY_DB_CREATE_QUERY);
            db.setVersion(1);
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }


    /**
     * Builds one bound placeholder per action type, e.g. ["a","b"] gives "IN (?, ?)" with args
     * {"a","b"}. With limit 20 and offset 40, it reads rows 41 to 60. limit and offset are
     * concatenated into the SQL as integers, not bound. An empty list gives "IN ()", which SQLite
     * accepts and which matches no rows. There is no ORDER BY, so page boundaries follow SQLite's
     * scan order.
     */
    public ArrayList<ActionHistory> queryActionHistoryPage(final int offset, final int limit,
                                                           final List<String> actionTypes) {
        final SQLiteDatabase db = getReadableDatabase();
        final StringBuilder actionQueryBuilder = new StringBuilder();
        final ArrayList<ActionHistory> actionHistory = new ArrayList<>();
        final String[] selectionArgs = new String[actionTypes.size()];
        for (int i = 0; i < actionTypes.size(); i++) {
            selectionArgs[i] = String.valueOf(actionTypes.get(i));
            actionQueryBuilder.append("?");
            if (i < actionTypes.size() - 1) {
                actionQueryBuilder.append(", ");
            }
        }

        final String getActionHistoryQuery = "SELECT * FROM ActionHistory"
                + " WHERE ActionType IN ("
                + actionQueryBuilder.toString() + ")"
                + " LIMIT " + limit + " OFFSET " + offset;

        LogUtils.log("getActionHistoryQuery: ", getActionHistoryQuery, true);
        // try-with-resources closes the cursor even if reading a column throws; the database
        // itself stays open.
        try (final Cursor cursor = db.rawQuery(getActionHistoryQuery, selectionArgs)) {
            while (cursor.moveToNext()) {
                final String historyId = cursor.getString(cursor.getColumnIndex("HistoryId"));
                final String actionType = cursor.getString(cursor.getColumnIndex("ActionType"));
                final String contents = cursor.getString(cursor.getColumnIndex("Contents"));
                final long timeStamp = cursor.getLong(cursor.getColumnIndex("TimeStamp"));
                final String groupCode = cursor.getString(cursor.getColumnIndex("GroupCode"));
                // Only a stored 1 reads as true; 0, or any other integer, reads as false.
                final boolean isServerSynced = cursor.getInt(cursor.getColumnIndex("IsServerSynced")) == 1;
                final boolean isRead = cursor.getInt(cursor.getColumnIndex("IsRead")) == 1;
                final ActionHistory eachActionHistory = new ActionHistory(
                        historyId,
                        actionType,
                        contents,
                        timeStamp,
                        CommonUtils.convertNullStringToNull(groupCode),
                        isServerSynced,
                        isRead
                );
                actionHistory.add(eachActionHistory);
            }
        }
        return actionHistory;
    }

    /**
     * Same filter and row mapping as queryActionHistoryPage but without LIMIT/OFFSET, so every
     * matching row is loaded into memory.
     */
    public ArrayList<ActionHistory> queryActionHistory(final List<String> actionTypes) {
        final SQLiteDatabase db = getReadableDatabase();
        final StringBuilder actionQueryBuilder = new StringBuilder();
        final ArrayList<ActionHistory> actionHistory = new ArrayList<>();
        final String[] selectionArgs = new String[actionTypes.size()];
        for (int i = 0; i < actionTypes.size(); i++) {
            selectionArgs[i] = String.valueOf(actionTypes.get(i));
            actionQueryBuilder.append("?");
            if (i < actionTypes.size() - 1) {
                actionQueryBuilder.append(", ");
            }
        }

        final String getActionHistoryQuery = "SELECT * FROM ActionHistory"
                + " WHERE ActionType IN ("
                + actionQueryBuilder.toString() + ")";

        LogUtils.log("getActionHistoryQuery: ", getActionHistoryQuery, true);
        try (final Cursor cursor = db.rawQuery(getActionHistoryQuery, selectionArgs)) {
            while (cursor.moveToNext()) {
                final String historyId = cursor.getString(cursor.getColumnIndex("HistoryId"));
                final String actionType = cursor.getString(cursor.getColumnIndex("ActionType"));
                final String contents = cursor.getString(cursor.getColumnIndex("Contents"));
                final long timeStamp = cursor.getLong(cursor.getColumnIndex("TimeStamp"));
                final String groupCode = cursor.getString(cursor.getColumnIndex("GroupCode"));
                final boolean isServerSynced = cursor.getInt(cursor.getColumnIndex("IsServerSynced")) == 1;
                final boolean isRead = cursor.getInt(cursor.getColumnIndex("IsRead")) == 1;
                final ActionHistory eachActionHistory = new ActionHistory(
                        historyId,
                        actionType,
                        contents,
                        timeStamp,
                        CommonUtils.convertNullStringToNull(groupCode),
                        isServerSynced,
                        isRead
                );
                actionHistory.add(eachActionHistory);
            }
        }
        return actionHistory;
    }

    /**
     * Deletes a row only when the id, the exact timestamp and the synced flag all match; unsynced
     * rows are never removed here. The timestamp is concatenated into the clause while the id is
     * bound. String.valueOf turns a null id into the text "null".
     */
    public void deleteActionHistory(String historyId, long timeStamp) {
        // 데이터를 쓸 수 있도록 데이터베이스를 가져옴
        final SQLiteDatabase db = getWritableDatabase();
        // Define 'where' part of query.
        final String selection = "HistoryId = ? AND TimeStamp = "
                + timeStamp + " AND IsServerSynced = 1";
        // Specify arguments in placeholder order.
        final String[] selectionArgs = {String.valueOf(historyId)};
        // Issue single Delete statement.
        int deletedRows = db.delete("ActionHistory", selection, selectionArgs);
        AbxLog.d("deleteActionHistory: Deleted row count = " + deletedRows, true);
    }

    /**
     * Returns the newest timestamp among synced rows. An aggregate query always yields exactly one
     * row, so moveToFirst succeeds even on an empty table; with no synced rows that row holds
     * NULL.
     */
    public long getLastServerTimeStamp() {
        final SQLiteDatabase db = getReadableDatabase();

        final String query = "SELECT MAX(TimeStamp) FROM ActionHistory WHERE IsServerSynced = 1";
        AbxLog.d("getLastServerTimeStampQuery: " + query, true);
        try (final Cursor cursor = db.rawQuery(query, null)) {
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor.getLong(0);
            }
        }
        // Reached only if rawQuery returned a null cursor.
        return 0;
    }

}
