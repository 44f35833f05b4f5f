package com.tms.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.core.app.ApplicationProvider;

import app.ads.AccountManager;
import app.ads.ServerConfig;
import com.dorvoria.today.presentation.activity.push.PushPopupActivity;
import com.dorvoria.today.presentation.activity.splash.SplashActivity;
import com.dorvoria.today.service.FirebaseMessagingProxyService;
import com.dorvoria.today.ui.activity.EmartApp;
import com.dorvoria.today.ui.activity.FcmPushPopupActivity;
import com.dorvoria.today.ui.activity.InAppPushPopupActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.DeviceCert;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.db.TMSDB;

import standin.StandInSetup;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The push jobs as the app runs them: EmartApp.initTmsSdk and the splash's device certification, an
 * FCM message through the app's FirebaseMessagingProxyService (notification, popup, in-app popup),
 * the notification's click through PushPopupActivity to the link and the click report.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFromTheAppTest {
    /** The sender id EmartApp.initTmsSdk configures. */
    private static final String SENDER = "FIREBASE_SENDER_ID_PLACEHOLDER";
    private Application app;
    private PushStandin standin;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        standin = new PushStandin();
        // EmartApp.onCreate ran initTmsSdk on its own thread with the default server; the app's
        // server setting now points at the stand-in and the app's init runs again (once that thread is done)
        StandInSetup.awaitAppStart();
        // a fresh process each test: the SDK's singletons start empty
        StandInSetup.forget(TMS.class, APIManager.class, TMSDB.class);
        ServerConfig.INSTANCE.setTmsServerUrl(app, standin.url("/msg-api/"));
        ((EmartApp) app).initTmsSdk(app);
    }

    @After
    public void tearDown() {
        standin.server.stop(0);
    }

    /** Moves the main looper on until [done], for up to 20 s of real time (the SDK's requests run on threads of their own). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private String certify() throws InterruptedException {
        String[] code = {null};
        new DeviceCert(app).request((APIManager.APICallback) (c, json) -> code[0] = c);
        idleUntil(() -> code[0] != null);
        return code[0];
    }

    private void deliver(Map<String, String> data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", SENDER);
        data.forEach(bundle::putString);
        FirebaseMessagingProxyService service = Robolectric.buildService(FirebaseMessagingProxyService.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void splashCertifiesTheDeviceWithTheAppsConfig() throws Exception {
        AccountManager.Companion.getInstance(app).putBoolean("pk_app_auth", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // the server's answer stored by the app (the server holds the id before it answers)
        idleUntil(() -> !TMSUtil.getAppUserId(app).isEmpty());
        assertEquals(List.of(TMSUtil.getAppUserId(app)), standin.handlers.appUserIds());
        assertEquals("N", TMS.getInstance(app).getMktFlag());
    }

    @Test
    public void pushNotificationClickOpensThePopupAndTheLinkInMainActivity() throws Exception {
        assertEquals("000", certify());
        String appUserId = TMSUtil.getAppUserId(app);
        JsonObject payload = standin.handlers.newPush(appUserId, "Sale", "Half price today", "https://shop.example/sale");
        Map<String, String> data = new java.util.HashMap<>();
        for (String key : payload.keySet()) {
            data.put(key, payload.get(key).getAsString());
        }
        deliver(data);
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the user taps the notification: the system starts what its content intent names
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushPopupActivity.class.getName(), click.getComponent().getClassName());
        PushPopupActivity popup = Robolectric.buildActivity(PushPopupActivity.class, click).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(popup).getNextStartedActivity();
        assertEquals("emart-today://open_main_webpage/?link=https://shop.example/sale", opened.getDataString());
        idleUntil(() -> TMS.getInstance(app).findMsgsByReadYN(false).isEmpty());
        assertTrue(TMS.getInstance(app).findMsgsByReadYN(false).isEmpty());
        assertTrue(notifications().isEmpty());
        // the tap reported to the push server by the click activity, once
        idleUntil(() -> standin.handlers.clickCount(appUserId) > 0);
        assertEquals(1, standin.handlers.clickCount(appUserId));
    }

    @Test
    public void appPushInTheForegroundIsNotifiedAndOpensThePopup() {
        ((EmartApp) app).onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START);
        deliver(Map.of("pushType", "fcm", "title", "Coupon", "body", "10% off", "link", "https://shop.example/coupon"));

        assertEquals(1, notifications().size());
        assertEquals("Coupon", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(FcmPushPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("https://shop.example/coupon", popup.getStringExtra("link"));
    }

    @Test
    public void missionPushInTheForegroundOpensOnlyTheInAppPopup() {
        ((EmartApp) app).onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START);
        deliver(Map.of("pushType", "fcm", "isMissionPush", "Y", "title", "Mission", "body", "done"));

        assertTrue(notifications().isEmpty());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(InAppPushPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Mission", popup.getStringExtra("title"));
    }
}
