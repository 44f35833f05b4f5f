package com.samsung.catcha_foreground

import logging.TreeLogger

/** The foreground service's log lines, written through the app's logger. */
object AppLog {
    fun i(tag: String, msg: String) = TreeLogger.info("$tag: $msg")
    fun warn(tag: String, msg: String) = TreeLogger.warn("$tag: $msg")
}
