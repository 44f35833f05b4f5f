package com.tms.sdk.push;

import android.content.BroadcastReceiver;

/**
 * An app's hook asked before each push is shown: PushReceiver creates it, hands it the push in
 * onReceive and shows the notification only when showNotification() is true.
 */
public abstract class NotificationInterceptor extends BroadcastReceiver {
    public abstract boolean showNotification();
}
