/*
 * Deletes every ActionHistory row flagged as server-synced and reports the outcome as a Result. It
 * returns Success.empty() when the delete runs and the SQLITE_QUERY_ERROR error otherwise. Each
 * cleaner builds its own ActionHistoryDbHelper from the given context.
 */
package io.selvedex.sdk.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.ActionHistoryError;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;

public final class ActionHistoryCleaner {

    public final Context context;
    public final ActionHistoryDbHelper dbHelper;


    public ActionHistoryCleaner(final Context context) {
        this.context = context;
        this.dbHelper = new ActionHistoryDbHelper(context);
    }

    public Result clearSyncedActionHistory() {
        try {
            final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            final String table = "ActionHistory";
            final String whereClause = "IsServerSynced = 1";
            // The clause has no placeholders, so whereArgs is null; deleting zero rows still
            // counts as success.
            final int deleteRows = sqLiteDatabase.delete(table, whereClause, null);
            AbxLog.d("clearSyncedActionHistoryInLocalDB: Deleted row count = " + deleteRows, true);
            return Success.empty();
        } catch (Exception e) {
            // Any exception, including failure to open the database, becomes this error and is not
            // logged.
            return ActionHistoryError.SQLITE_QUERY_ERROR.getError();
        }
    }
}
