package db.query

import android.content.Context
import java.io.File

/**
 * Utility for the app's no-backup files directory.
 */
object NoBackupFiles {
    /**
     * Gets the no backup directory.
     */
    @JvmStatic
    fun getNoBackupDir(context: Context): File = context.noBackupFilesDir
}
