package com.dorvoria.today.core.util

import android.content.Context
import java.io.File
import logging.TreeLogger

object AppLogger {
    fun getLogFile(context: Context): File {
        val dir = File(context.filesDir, "logs")
        // Only builds the path; the logs directory is not created here.
        return File(dir, "acme_log.txt")
    }

    fun writeLog(context: Context, msg: String) {
        // Goes only to TreeLogger.debug; the file from getLogFile is never touched.
        TreeLogger.debug(msg)
    }
}
