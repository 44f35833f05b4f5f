package com.tms.sdk.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.tms.sdk.common.util.NotificationHelper;

/**
 * Slide rich push (category "S"): stores and announces the push like any other, and shows it in
 * the foreground notification under id 235 until the user removes it.
 */
public class NotificationSlideService extends NotificationBaseService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !"NotificationSlideService.ACTION_START".equals(intent.getAction())) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        PushReceiver pushReceiver = new PushReceiver();
        pushReceiver.saveMsg(getApplicationContext(), intent);
        startForeground(extras.getInt("notificationId"),
                NotificationHelper.getInstance().buildTextStyleNotification(getApplicationContext(), extras, false,
                        extras.getBoolean("EXTRA_KEY_HAS_THUMBNAIL")).build());
        pushReceiver.processPush(getApplicationContext(), extras);
        // The notification stays after the service ends.
        stopForeground(Service.STOP_FOREGROUND_DETACH);
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
