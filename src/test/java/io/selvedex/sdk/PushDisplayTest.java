/*
 * Robolectric tests that drive the SDK's push receiver with broadcasts and check the notifications
 * it posts, as recorded by the shadow NotificationManager. Remote pushes go through receiveRemote,
 * which puts a JSON payload under the "abx:gf:fcm" data key, broadcasts it with the FCM receive
 * action, then runs the main looper and drains the SDK executor so that the notification is built
 * before any assertion. Local pushes use the client-push action with a style name and a properties
 * JSON. One of them is scheduled as an alarm and fired through ShadowAlarmManager; another is
 * broadcast directly. A payload that is not JSON must post nothing.
 */
package io.selvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static io.selvedex.sdk.CollectorStandIn.drain;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dorvoria.today.presentation.activity.main.MainActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.igaworks.v2.core.push.notification.AbxPushReceiver;

import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.notification.BigPictureProperties;
import io.selvedex.sdk.notification.BigTextProperties;
import io.selvedex.sdk.push.PushUtils;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Push display: the SDK started by the app's start (EmartApp), its receiver
 * AbxPushReceiver as the manifest registers it, the notification built by the SDK's own builders.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDisplayTest {
    /**
     * Obtained per test from ApplicationProvider, since Robolectric builds a new Application for
     * each test.
     */
    private Application app;
    /**
     * Read through shadowOf to look notifications up by their id.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // The same context is used for broadcasts, alarms and the notification service.
        app = ApplicationProvider.getApplicationContext();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the SDK's channel: the builders only look it up, and nothing in the build creates it
        PushUtils.createNotificationChannel(app, "push", null, NotificationManager.IMPORTANCE_HIGH, true);
    }

    /** A remote push, sent to the receiver as the SDK's FCM forwarding (PushBridge.forwardFcmMessage) sends it. */
    private void receiveRemote(String abxFcm) {
        // The RemoteMessage is built only for its data map, which is then turned into intent
        // extras the way the receiver gets them.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("abx:gf:fcm", abxFcm).build();
        Intent intent = new Intent(app, AbxPushReceiver.class);
        intent.setAction("com.google.android.fcm.intent.RECEIVE");
        intent.putExtras(CommonUtils.convertToBundle(message.getData()));
        // Robolectric delivers the broadcast on the main looper, so nothing runs until the idle
        // below; the drain then waits for executor work the receiver queued.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        drain(RepositoryImpl.getInstance());
    }

    @Test
    public void remotePushIsShownAndItsClickOpensTheApp() throws Exception {
        // Campaign fields plus notification_id and an alert with title and body; the whole object
        // is passed as one JSON string.
        receiveRemote(new JSONObject()
                .put("abx:gf:campaign_id", "c1").put("abx:gf:campaign_revision_no", 1)
                .put("abx:gf:step_id", "s1").put("abx:gf:cycle_time", "20261217")
                .put("notification_id", 7)
                .put("alert", new JSONObject().put("title", "Sale").put("body", "Today only")).toString());

        // The notification_id of 7 in the payload becomes the id the notification is posted under.
        Notification notification = shadowOf(notifications).getNotification(7);
        assertNotNull(notification);
        // The channel id is fixed by the SDK and is not the "push" id passed in setUp.
        assertEquals("com.igaworks.v2.core.pushservice", notification.getChannelId());
        assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Today only", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent acts as the user's tap on the notification.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap starts an activity, which Robolectric records in place of launching it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The opened intent carries the remote-push click action along with the original payload.
        assertEquals("com.igaworks.v2.core.pushServiceImplement.REMOTE_PUSH_OPEN_CLICKED", opened.getAction());
        // The payload comes back as a JSON string under the same key, so the campaign id can be
        // read out of it again.
        assertEquals("c1", new JSONObject(opened.getStringExtra("abx:gf:fcm")).getString("abx:gf:campaign_id"));
    }

    @Test
    public void localPushIsShownWhenItsAlarmFires() {
        // The event id 42 serves as both the alarm's request code and the notification id;
        // setSecond(30) sets the delay.
        BigTextProperties properties = new BigTextProperties().setTitle("Reminder").setContentText("Your coupon")
                .setBigText("Your coupon ends today").setEventId(42).setSecond(30);
        // the alarm PushBridge.showBigTextPush sets (PushBridge is out of the build)
        Bundle extras = new Bundle();
        // Copies the extras the SDK's alarm carries; the big-picture test below does not set this
        // flag.
        extras.putBoolean("alwaysIsShown", true);
        extras.putString("style", "BIG_TEXT_STYLE");
        // The properties travel as a JSON string and are parsed back by the receiver.
        extras.putString("bigPushProperties", properties.toJSONObject().toString());
        Intent intent = new Intent("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE");
        intent.setClass(app, AbxPushReceiver.class);
        intent.putExtras(extras);
        // Trigger time is 30 * 1000 + now, that is 30 000 ms ahead; the request code 42 keeps this
        // PendingIntent apart from others for the same receiver.
        PushUtils.scheduleAlarm(app, properties.getSecond() * 1000L + System.currentTimeMillis(),
                PendingIntent.getBroadcast(app, properties.getEventId(), intent, PushUtils.getPendingIntentFlags(app)));

        shadowOf(Looper.getMainLooper()).idle();
        drain(RepositoryImpl.getInstance());
        // Until the alarm fires there is no notification 42, which shows the notification comes
        // from the alarm and not from scheduling it.
        assertNull(shadowOf(notifications).getNotification(42));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the scheduled alarm directly instead of moving the clock 30 s on.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        drain(RepositoryImpl.getInstance());
        Notification notification = shadowOf(notifications).getNotification(42);
        assertNotNull(notification);
        assertEquals("Reminder", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The expanded text is the setBigText value, not the shorter content text.
        assertEquals("Your coupon ends today", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void localPicturePushWithoutItsPictureIsShownAsText() {
        // neither a picture url nor a resource image: the SDK shows it as text
        BigPictureProperties properties = new BigPictureProperties().setTitle("Reminder").setContentText("Your coupon")
                .setSummaryText("Your coupon ends today").setEventId(43);
        // Sent at once with no alarm; the style name tells the receiver to read
        // "bigPictureProperties".
        Intent intent = new Intent("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE");
        intent.setClass(app, AbxPushReceiver.class);
        intent.putExtra("style", "BIG_PICTURE_STYLE");
        intent.putExtra("bigPictureProperties", properties.toJSONObject().toString());
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        drain(RepositoryImpl.getInstance());

        // The notification is posted under event id 43 even though no picture could be loaded.
        Notification notification = shadowOf(notifications).getNotification(43);
        assertNotNull(notification);
        assertEquals("Reminder", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void remotePushWhosePayloadIsNotJsonIsNotShown() {
        // "{not json" cannot be parsed as JSON.
        receiveRemote("{not json");

        // A payload that fails to parse posts nothing, and the receiver lets no exception reach
        // the test.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
