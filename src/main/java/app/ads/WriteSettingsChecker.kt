package app.ads

import android.content.Context
import android.provider.Settings

/** Whether the app may write system settings (needed to set a downloaded ringtone). */
object WriteSettingsChecker {
    fun check(context: Context): Boolean = Settings.System.canWrite(context)
}
