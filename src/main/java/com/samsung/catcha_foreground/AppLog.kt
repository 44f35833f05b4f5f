package com.samsung.catcha_foreground

import logging.Logger2

/** The foreground service's log lines, written through the app's logger. */
object AppLog {
    fun i(tag: String, msg: String) = Logger2.info("$tag: $msg")
    fun warn(tag: String, msg: String) = Logger2.warn("$tag: $msg")
}
