/*
 * Helpers that run one SQL statement through a prepared statement, closed afterwards, or throw an
 * SQLException built from an error code.
 */
package app.database

import android.database.SQLException

fun SQLiteDatabase.executeSql(sql: String) {
    prepare(sql).use { it.execute() }
}

fun throwSqlError(code: Int, message: String?): Nothing {
    val text = buildString {
        append("Error code: $code")
        // A null message leaves only the code, so code 5 gives "Error code: 5".
        if (message != null) {
            append(", message: $message")
        }
    }
    throw SQLException(text)
}
