package com.tms.sdk.push;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tms.sdk.common.util.TMSUtil;

/**
 * Base of the activity a notification opens (NotificationConfig.setActivityToMoveWhenClick). When
 * it was opened from a notification (the click action) it tells PushReceiver of the tap, which
 * updates the badge (PushReceiver sends no click event while a click activity is configured), and
 * reports the click to the server itself, once per tap.
 */
public class NotificationClickActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a recreated activity (savedInstanceState set) holds a tap already reported
        if (savedInstanceState == null) {
            onNotificationClick(getIntent());
        }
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
        NotificationReceiver.reportClick(getApplicationContext(), intent.getStringExtra("i"));
    }
}
