package com.samsung.catcha_foreground.notification

/** The notification channel of the foreground service. */
enum class NotificationChannelId {
    NOTIFICATION_CHANNEL;

    fun value(): String = "catcha_foreground"
}
