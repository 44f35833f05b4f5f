package com.samsung.catcha_foreground

/** The actions CatchaService takes in its start intents. */
enum class ServiceAction {
    START_SERVICE_FOREGROUND,
    STOP_SERVICE;

    fun value(): String = "com.samsung.catcha_foreground.action.$name"
}
