package com.igaworks.v2.core.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.push.PushNotificationTask;

/**
 * The SDK's push receiver: a remote push (the "abx:gf:fcm" data forwarded from FCM) or a local
 * push whose alarm fired is shown by PushNotificationTask, on the SDK's thread (it may load
 * images). Before the SDK started (or when the keys were refused) the push is logged and dropped.
 */
public class AbxPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RepositoryImpl repository = RepositoryImpl.getInstance();
        if (repository == null) {
            AbxLog.w("push " + intent.getAction() + ": SDK not initialized", true);
            return;
        }
        repository.executor.execute(new PushNotificationTask(repository, context.getApplicationContext(), intent));
    }
}
