/*
 * Attaches a suppressed exception with addSuppressed unless the platform reports an SDK level
 * below 19.
 */
package app.error

/**
 * Read by reflection so this also runs off Android, where the value is null.
 */
private val SDK_INT = try {
    Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
} catch (t: Throwable) {
    null
}?.takeIf { it > 0 }

abstract class SuppressionStrategy : SuppressionSupport() {
    override fun suppress(cause: Throwable, exception: Throwable) {
        if (SDK_INT?.let { it >= 19 } != false) {
            // addSuppressed was added in API 19.
            cause.addSuppressed(exception)
        } else {
            super.suppress(cause, exception)
        }
    }
}
