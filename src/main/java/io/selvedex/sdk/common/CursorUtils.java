/*
 * Closes a cursor or any Closeable while swallowing every Exception, so cleanup in a finally block
 * cannot replace an error already in flight.
 */
package io.selvedex.sdk.common;

import android.database.Cursor;

import java.io.Closeable;

/** Closes cursors and streams, ignoring null and failures. */
public final class CursorUtils {
    private CursorUtils() {
    }

    public static void close(Cursor cursor) {
        closeCursor(cursor);
    }

    public static void closeCursor(Cursor cursor) {
        // Skipping a cursor that is already closed lets the same cursor be passed here twice.
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
