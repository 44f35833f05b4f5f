/*
 * Builds file-backed open helpers: it first creates the delegate's helper from the same
 * configuration, then passes it to the wrapper with the database name, file or stream source and
 * the callback's schema version.
 */
package app.sqlite

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration
import androidx.sqlite.db.SupportSQLiteOpenHelper.Factory
import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable

/**
 * A [Factory] which creates [FileSupportSQLiteOpenHelper] instances that wrap the helper
 * created by [delegate].
 */
class FileOpenHelperFactory(
        private val databaseName: String?,
        private val file: File?,
        private val callable: Callable<InputStream?>?,
        private val delegate: Factory
    ) : Factory {
    /**
     * Any of databaseName, file or callable may be null; each is passed through unchanged.
     */
    override fun create(configuration: Configuration): SupportSQLiteOpenHelper {
        return FileSupportSQLiteOpenHelper(
            configuration.context, databaseName, file, callable,
            configuration.callback.version, delegate.create(configuration)
        )
    }
}
