/*
 * Runs as a bindable lifecycle-aware service that a start command with the start action promotes
 * to the foreground, showing a notification whose tap opens the app. A start command with the stop
 * action, or removal of the app's task, demotes it and stops it. Every start command first
 * rebuilds contentIntent, which startForegroundService reads, so a start command must arrive
 * before the service is promoted. The mediator is created in onCreate, notified through onDispose
 * after promotion, and detached on stop and in onDestroy. Bound clients reach the instance itself
 * through LocalBinder.
 */
package com.samsung.catcha_foreground

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.lifecycle.LifecycleService
import com.samsung.catcha_foreground.mediators.ForegroundMediator
import com.samsung.catcha_foreground.mediators.ServiceMediator
import com.samsung.catcha_foreground.notification.ForegroundNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.samsung.catcha_foreground.notification.NotificationChannelId

class CatchaService : LifecycleService() {
    lateinit var mediator: ServiceMediator
    private var isBound = false
    var isRunOnForeground = false
    private val binder = LocalBinder()
    /**
     * Reassigned on each onStartCommand before the action is handled, so the notification always
     * uses the latest intent.
     */
    lateinit var contentIntent: PendingIntent

    /**
     * Hands the service object itself to clients in the same process, so they can call
     * stopForegroundService or read isRunOnForeground directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): CatchaService = this@CatchaService
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        isBound = true
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        isBound = false
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        AppLog.i(TAG, "Service initialized")
        mediator = ForegroundMediator(applicationContext, this)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        AppLog.i(TAG, "Task is removed!!, exit from foreground service.")
        // Uses a new Main-dispatcher scope so that stopping runs on the main thread after this
        // callback returns.
        CoroutineScope(Dispatchers.Main).launch {
            stopForegroundService()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isRunOnForeground = false
        // Runs after stopForegroundService as well, because stopSelf leads here, so detach can be
        // reached twice for one stop.
        mediator.detach()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Each start intent must carry a Class in the "activity_class" extra, because a missing
        // extra or a null intent makes this non-null cast throw.
        val nextActivityClass = intent?.extras?.get("activity_class") as Class<*>

        AppLog.i(TAG, "Start catcha foreground service from: $nextActivityClass")
        // The app's launcher activity is preferred, and the passed class is used only when the
        // package has no launch intent.
        val emptyIntent = getLaunchIntent(this) ?: Intent(applicationContext, nextActivityClass)
        // Request code 1000 with FLAG_UPDATE_CURRENT makes every start reuse one PendingIntent and
        // replace its extras rather than create another.
        contentIntent = PendingIntent.getActivity(
            applicationContext, REQUEST_CONTENT_INTENT, emptyIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        when (intent?.action) {
            ServiceAction.START_SERVICE_FOREGROUND.value() -> startForegroundService()
            ServiceAction.STOP_SERVICE.value() -> stopForegroundService()
        }

        // If the process is killed, the system restarts the service with this same intent, so the
        // class extra is present again.
        return START_REDELIVER_INTENT
    }

    private fun startForegroundService() {
        AppLog.i(TAG, "Start catcha_foreground")
        // Notification channels exist only from API 26, and startForeground there needs the
        // channel to be registered first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                NotificationChannelId.NOTIFICATION_CHANNEL.value(),
                "Catcha Foreground",
                NotificationManager.IMPORTANCE_LOW
            )
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        startForeground(
            NOTIFICATION_ID,
            ForegroundNotification.build(this, contentIntent)
        )
        isRunOnForeground = true
        mediator.onDispose()
    }

    fun stopForegroundService() {
        AppLog.i(TAG, "Stop catcha_foreground")
        isRunOnForeground = false
        mediator.detach()
        // true removes the notification as well, and stopSelf then ends the service and triggers
        // onDestroy.
        stopForeground(true)
        stopSelf()
    }

    private fun getLaunchIntent(context: Context): Intent? {
        val packageName = context.packageName
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(packageName)

        if (null == intent) {
            AppLog.warn(TAG, "LaunchIntent is null")
        }
        return intent
    }

    companion object {
        const val TAG = "CatchaService"
        const val NOTIFICATION_NAME = "Catcha Service"
        const val REQUEST_CONTENT_INTENT = 1000
        const val NOTIFICATION_ID = 21
    }
}
