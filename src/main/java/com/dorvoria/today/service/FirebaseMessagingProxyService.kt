/*
 * Handles FCM messages through the push SDK's service. Data messages whose pushType is fcm become
 * a system notification, plus a popup activity while the app reports itself in the foreground.
 * putPushExtras gives the notification's tap intent and both popups the same extras. Mission
 * pushes in the foreground go only to the in-app popup. Token, send and error callbacks just defer
 * to the SDK and log.
 */
package com.dorvoria.today.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dorvoria.today.R
import com.dorvoria.today.ui.activity.EmartApp
import com.dorvoria.today.ui.activity.FcmPushPopupActivity
import com.dorvoria.today.ui.activity.InAppPushPopupActivity
import com.google.firebase.messaging.RemoteMessage
import com.tms.sdk.push.FCMPushService
import java.util.Locale
import logging.TreeLogger

class FirebaseMessagingProxyService : FCMPushService() {
    companion object

    /**
     * Copies the nine known data keys into extras, using an empty string for any missing key
     * except allYn, which defaults to "N". It changes the given intent in place and returns it
     * with SINGLE_TOP, so callers can chain the call.
     */
    private fun putPushExtras(intent: Intent, data: Map<String, String>): Intent {
        intent.putExtra("title", data.getOrDefault("title", ""))
        intent.putExtra("body", data.getOrDefault("body", ""))
        intent.putExtra("link", data.getOrDefault("link", ""))
        intent.putExtra("imageUrl", data.getOrDefault("imageUrl", ""))
        intent.putExtra("messageId", data.getOrDefault("messageId", ""))
        intent.putExtra("allYn", data.getOrDefault("allYn", "N"))
        intent.putExtra("action", data.getOrDefault("action", ""))
        intent.putExtra("service", data.getOrDefault("service", ""))
        intent.putExtra("isMissionPush", data.getOrDefault("isMissionPush", ""))
        return intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun buildNotification(data: Map<String, String>): Notification {
        val intent =
            Intent(this, FcmPushPopupActivity::class.java).apply { putPushExtras(this, data) }
        // API 31 and above require a mutability flag on a PendingIntent. Request code 0 with
        // FLAG_UPDATE_CURRENT gives one shared PendingIntent whose extras are replaced by those of
        // the latest message.
        val pendingIntent = if (Build.VERSION.SDK_INT >= 31) {
            PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        // Uses the "emart" channel, which showNotification creates first on API 26 and above.
        // Title and body fall back to empty text when the data lacks them.
        return NotificationCompat.Builder(this, "emart")
            .setColor(ContextCompat.getColor(this, R.color.txt_common_gray_color))
            .setContentTitle(data.getOrDefault("title", "")).setAutoCancel(true)
            .setSmallIcon(R.drawable.logo_push_emart_final)
            .setContentText(data.getOrDefault("body", "")).setPriority(Notification.PRIORITY_HIGH)
            .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ico_push_large))
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(data.getOrDefault("body", ""))
            ).setContentIntent(pendingIntent).build()
    }

    private fun showNotification(data: Map<String, String>) {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26 on. Recreating the existing "emart" channel on each
        // message does not reset importance or vibration settings already in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "emart", "Emart", NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(0, 1000)
            notificationManager.createNotificationChannel(channel)
        }
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManagerCompat.notify(0, buildNotification(data))
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val from = "onMessageReceived : $remoteMessage"
        TreeLogger.log(from)
        TreeLogger.log("onMessageReceived notification : ${remoteMessage.notification}")
        TreeLogger.log("onMessageReceived data : ${remoteMessage.data}")
        remoteMessage.notification?.let {
            TreeLogger.log("Message Notification Body: ${it.body}")
        }
        if (remoteMessage.data.isNotEmpty()) {
            val data = remoteMessage.data
            TreeLogger.log("Message data Body : $data")
            // pushType is lowercased with Locale.ROOT, so "FCM" or "Fcm" also match. Any other
            // type gets no handling here.
            val pushType = data.getOrDefault("pushType", "").lowercase(Locale.ROOT)
            if (pushType == "fcm") {
                // Only the exact string "Y" marks a mission push.
                val isMissionPush = data.getOrDefault("isMissionPush", "") == "Y"
                if (isMissionPush) {
                    // If the application isn't an EmartApp, app is null and the message is treated
                    // as arriving in the background.
                    val app = this.application as? EmartApp
                    if (app?.foreground == true) {
                        // Mission Push는 앱이 포그라운드 상태일때만 인앱으로 처리
                        InAppPushPopupActivity::class.java.also {
                            // NEW_TASK is needed because the activity is started from a Service
                            // context, not an Activity.
                            startActivity(putPushExtras(Intent(this@FirebaseMessagingProxyService, it), data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        // Returning skips the system notification, so a foreground mission push
                        // appears only as the in-app popup.
                        return
                    }
                }
                // Every fcm push reaches this line except a foreground mission push, so a
                // background mission push is shown like any other notification.
                showNotification(data)
                val emartApp = this.application as? EmartApp
                // In the foreground the user gets both the notification and this popup.
                if (emartApp?.foreground == true) {
                    // 앱이 포그라운드 상태일때만 푸시 팝업 팝업
                    FcmPushPopupActivity::class.java.also {
                        startActivity(putPushExtras(Intent(this@FirebaseMessagingProxyService, it), data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        TreeLogger.log("onNewToken : $token")
    }

    override fun onMessageSent(msgId: String) {
        super.onMessageSent(msgId)
        TreeLogger.log("onMessageSent : $msgId")
    }

    override fun onSendError(msgId: String, e: Exception) {
        super.onSendError(msgId, e)
        TreeLogger.log("onSendError : $msgId")
    }
}
