package com.tms.sdk.push;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tms.sdk.common.util.TMSUtil;

/**
 * Base of the activity a notification opens (NotificationConfig.setActivityToMoveWhenClick). When
 * it was opened from a notification (the click action) it tells PushReceiver of the tap, which
 * updates the badge and sends the click event.
 */
public class NotificationClickActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNotificationClick(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onNotificationClick(intent);
    }

    private void onNotificationClick(Intent intent) {
        if (intent == null || intent.getExtras() == null
                || !TMSUtil.getNotificationClickActivityAction(this).equals(intent.getAction())) {
            return;
        }
        Intent badgeIntent = new Intent(this, PushReceiver.class);
        badgeIntent.setAction("pushreceiver.badge.action");
        badgeIntent.putExtras(intent.getExtras());
        badgeIntent.putExtra("pushreceiver.badge.type", 2);
        sendBroadcast(badgeIntent);
    }
}
