package com.tms.sdk.push;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.tms.sdk.common.util.NotificationHelper;

/**
 * Base of the rich-push services (animated, slide): a push they can't play is shown as a plain
 * notification.
 */
public abstract class NotificationBaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Posts the push as a text notification under its notification id. */
    protected void showNotification(Context context, Bundle extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(extras.getInt("notificationId"),
                NotificationHelper.getInstance().buildTextStyleNotification(context, extras, false, false).build());
    }
}
