/*
 * Factory that wraps every helper made by the delegate in an auto-closing helper; all the helpers
 * it creates share the one AutoCloser passed in.
 */
package app.sqlite

import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration
import androidx.sqlite.db.SupportSQLiteOpenHelper.Factory

class AutoCloseOpenHelperFactory(
    private val delegate: Factory,
    private val autoCloser: AutoCloser
) : Factory {
    override fun create(configuration: Configuration): AutoClosingSupportSQLiteOpenHelper {
        return AutoClosingSupportSQLiteOpenHelper(
            delegate.create(configuration),
            autoCloser
        )
    }
}
