package logging

import logging.LogSettings

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A log tree planted in logging.TreeLogger: writes what isLoggable lets through, at or above the
 * settings' level, to logcat under the settings' tag and, when the settings name a file, to it.
 */
abstract class LogTreeBase(private val settings: LogSettings) {

    open fun isLoggable(priority: Int, tag: String?): Boolean = true

    fun log(priority: Int, message: String, t: Throwable?) {
        val tag = settings.tag
        if (priority < settings.level || !isLoggable(priority, tag)) return
        val text = if (t != null) message + "\n" + Log.getStackTraceString(t) else message
        Log.println(priority, tag, text)
        val path = settings.path ?: return
        try {
            val file = File(path)
            file.parentFile?.mkdirs()
            val time = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            file.appendText("$time $tag ${"VVVDIWEA"[priority.coerceIn(0, 7)]}: $text\n")
        } catch (e: Exception) {
            Log.w(tag, "log file not written: $e")
        }
    }
}
