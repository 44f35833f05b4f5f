/*
 * Base for SQLite helpers whose files live under the app's no-backup files directory, which
 * Android excludes from automatic backup. The path is computed in the superclass constructor call,
 * before SQLiteOpenHelper opens anything. That call creates the folder if needed and passes the
 * absolute file path as the database name.
 */
package co.ab180.airbridge.core.common.database

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import java.io.Closeable
import java.io.File

abstract class DatabaseHelper(
    context: Context,
    databaseDirectory: String,
    databaseContent: String,
    databaseType: String,
    version: Int
) : SQLiteOpenHelper(context, getDatabasePath(context, databaseDirectory, databaseContent, databaseType), null, version),
    Closeable {
    companion object {
        /**
         * Example: content "x" and type "preference" give the file name "x.preference.db".
         */
        fun getDatabaseFileName(databaseDirectory: String, databaseContent: String, databaseType: String) =
            "$databaseContent.$databaseType.db"

        fun getDatabasePath(
            context: Context,
            databaseDirectory: String,
            databaseContent: String,
            databaseType: String
        ): String {
            val defaultPath = context.getNoBackupFilesDir()
            val databaseFolder = File(defaultPath, databaseDirectory)
            if (!databaseFolder.exists()) {
                // The folder must exist before SQLite can create the database file inside it.
                databaseFolder.mkdirs()
            }
            val databaseFile = File(databaseFolder, getDatabaseFileName(databaseDirectory, databaseContent, databaseType))
            return databaseFile.absolutePath
        }
    }

    val path = context.getDatabasePath(databaseName)

    override fun close() {
        super<SQLiteOpenHelper>.close()
    }
}
