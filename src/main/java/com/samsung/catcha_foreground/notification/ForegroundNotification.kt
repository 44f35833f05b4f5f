/*
 * Builds the notification shown while the foreground service runs, on the channel named by
 * NotificationChannelId.
 */
package com.samsung.catcha_foreground.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.dorvoria.today.R

/** The ongoing notification of the foreground service; a tap opens contentIntent. */
object ForegroundNotification {
    /**
     * setOngoing(true) keeps the user from swiping it away; icon, title and text come from app
     * resources, and a tap sends contentIntent.
     */
    fun build(context: Context, contentIntent: PendingIntent): Notification =
        NotificationCompat.Builder(context, NotificationChannelId.NOTIFICATION_CHANNEL.value())
            .setSmallIcon(R.drawable.ic_ips_foreground)
            .setContentTitle(context.getString(R.string.ips_foreground_title))
            .setContentText(context.getString(R.string.ips_foreground_text))
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .build()
}
