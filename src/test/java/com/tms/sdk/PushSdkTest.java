/*
 * Drives the push SDK, built straight through TMS.Builder, against the local HTTP server in
 * PushStandin, and checks its requests, its push handling and its message box. Each test starts
 * from empty SDK singletons and builds the SDK with its server URL on that server, then most tests
 * certify the device first. Calls are made through await, which idles the main looper until their
 * callback answers. Pushes go in as FCM messages through deliverFcm, or as private-connection
 * broadcasts straight to PushReceiver. Results are read from the shadowed NotificationManager,
 * from the messages the SDK stores and from the server state the handlers record.
 */
package com.tms.sdk;

import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.DeviceCert;
import com.tms.sdk.api.request.Login;
import com.tms.sdk.api.request.Logout;
import com.tms.sdk.api.request.NewMsg;
import com.tms.sdk.api.request.ReadMsg;
import com.tms.sdk.api.request.SetConfig;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.bean.Msg;
import com.tms.sdk.common.util.BadgeConfig;
import com.tms.sdk.common.util.DefaultDialogConfig;
import com.tms.sdk.common.util.NetworkConfig;
import com.tms.sdk.common.util.NotificationConfig;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.db.TMSDB;
import com.tms.sdk.push.FCMPushService;
import com.tms.sdk.push.PushReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.PushHandlers;
import standin.StandInSetup;

@RunWith(RobolectricTestRunner.class)
// the SDK on its own, without the app's Application and its SDK inits
@Config(application = Application.class)
public class PushSdkTest {
    /**
     * Firebase sender id given to the builder; deliverFcm puts it in each message's "from", while
     * malformedPushesAreDropped sends "999" instead and expects nothing shown or stored.
     */
    private static final String SENDER = "123456789012";
    private Application app;
    /**
     * Local HTTP server for the /msg-api/ calls; its handlers record server-side state (app user
     * ids, customer ids, messages) that the tests assert on, and replacing them drops that state.
     */
    private PushStandin standin;

    @Before
    public void setUp() throws Exception {
        // Clears the SDK singletons before the builder runs, so the build below is the one in
        // effect and not one left by an earlier test in the same process.
        StandInSetup.forget(TMS.class, APIManager.class, TMSDB.class);
        app = ApplicationProvider.getApplicationContext();
        // Bound to a fresh port for each test, so the server URL given to the builder differs from
        // test to test.
        standin = new PushStandin();
        // the app's init (EmartApp.initTmsSdk), pointed at the stand-in by the server URL setting
        new TMS.Builder()
                .setDebugEnabled(true)
                .setPrivateEnabled(false)
                .setFirebaseSenderId(SENDER)
                .setServerAppKey("APPKEY")
                .setServerUrl(standin.url("/msg-api/"))
                .setNotificationConfig(new NotificationConfig.Builder().setRing(true).setVibrate(false)
                        .setStackable(false).setShowThumbnail(true).setChannelName("EmartApp").create())
                .setNetworkConfig(new NetworkConfig.Builder().setTimeout(2500).setRetryCount(1).setBackoffMultiplier(1f).create())
                .setBadgeConfig(new BadgeConfig.Builder().setLauncherBadgeEnabled(true).create())
                .setDefaultDialogConfig(new DefaultDialogConfig.Builder().create())
                .build(app);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for exchanges still open.
        standin.server.stop(0);
    }

    /** Runs an async call and waits for its answer, letting Volley deliver on the main looper. */
    private static <T> T await(Consumer<AtomicReference<T>> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(result);
        // Polls at most 1000 rounds. Each round runs the main looper's pending tasks, where the
        // callbacks are delivered, then sleeps 10 ms, so a call gets about ten seconds plus the
        // idle time. A callback that sets null cannot end the wait.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A call that never answers fails here with "no answer", instead of handing null to the
        // assertions that follow.
        assertTrue("no answer", result.get() != null);
        return result.get();
    }

    private String certify() throws InterruptedException {
        // Returns only the answer code; the cast fixes which callback type the lambda implements
        // for DeviceCert.request.
        return await(r -> new DeviceCert(app).request((APIManager.APICallback) (code, json) -> r.set(code)));
    }

    @Test
    public void certifiesLogsInSetsConsentAndLogsOut() throws Exception {
        assertEquals("000", certify());
        String appUserId = TMSUtil.getAppUserId(app);
        // After certifying, the server knows exactly one app user id, the one the SDK stored, and
        // the marketing flag starts out as "N".
        assertEquals(List.of(appUserId), standin.handlers.appUserIds());
        assertEquals("N", TMS.getInstance(app).getMktFlag());

        // Login sends the customer id, which the server records against this app user id; Logout
        // below clears it to an empty string.
        assertEquals("000", await(r -> new Login(app).request("CUST1", null, (code, json) -> r.set(code))));
        assertEquals("CUST1", standin.handlers.custId(appUserId));

        // SetConfig reaches the server, and both flags the SDK keeps locally change to the values
        // sent.
        assertEquals("000", await(r -> new SetConfig(app).request("Y", "Y", (code, json) -> r.set(code))));
        assertEquals("Y", TMS.getInstance(app).getMktFlag());
        assertEquals("Y", TMS.getInstance(app).getNotiFlag());

        assertEquals("000", await(r -> new Logout(app).request((code, json) -> r.set(code))));
        assertEquals("", standin.handlers.custId(appUserId));
    }

    @Test
    public void sessionUnknownToServerIsCertifiedAgainAndCallReplayed() throws Exception {
        assertEquals("000", certify());
        // the server restarts: the device's session (appUserId, key) is gone and it answers 901
        standin.handlers = new PushHandlers();
        // The call still ends with "000", and the new handlers then hold one id equal to the one
        // stored on the device: the SDK certified again under the same id and sent the call once
        // more.
        assertEquals("000", await(r -> new SetConfig(app).request("Y", "N", (code, json) -> r.set(code))));
        assertEquals(1, standin.handlers.appUserIds().size());
        assertEquals(TMSUtil.getAppUserId(app), standin.handlers.appUserIds().get(0));
    }

    @Test
    public void failedCertAfterAnExpiredSessionReachesTheCaller() throws Exception {
        // certified on the first call
        assertEquals("000", await(r -> new SetConfig(app).request("Y", "Y", (code, json) -> r.set(code))));
        // Moves the last API time back 31 minutes (31 × 60 × 1000 = 1,860,000 ms), the
        // expired-session case named by the test, so the next call certifies again before it runs.
        new Prefs(app).putString("pref_last_api_time", String.valueOf(System.currentTimeMillis() - 31 * 60 * 1000L));
        standin.server.stop(0);
        // With the server stopped that certification cannot connect, so the SetConfig caller gets
        // "902" and the SDK records its cert status as devicecert_fail.
        assertEquals("902", await(r -> new SetConfig(app).request("Y", "N", (code, json) -> r.set(code))));
        assertEquals("devicecert_fail", TMSUtil.getDeviceCertStatus(app));
    }

    @Test
    public void serverErrorReachesTheCallerAsNetworkError() throws Exception {
        // PushStandin answers any path outside /msg-api/ with 404 "not found"; the SDK hands this
        // to the callback as code "902", with the HTTP status in msg.
        TMSUtil.setServerUrl(app, standin.url("/gone/"));
        JSONObject answer = await(r -> new DeviceCert(app).request((APIManager.APICallback) (code, json) -> r.set(json)));
        assertEquals("902", answer.getString("code"));
        assertTrue(answer.getString("msg").contains("404"));
    }

    /**
     * Feeds a push in the way the FCM service receives it. Every payload field is copied as a
     * string, so the payload may hold only primitive values, since getAsString throws on objects
     * and arrays. A new service is built for each delivery, and the final idle runs the work the
     * SDK posted to the main looper before the caller checks.
     */
    private void deliverFcm(JsonObject payload) {
        Bundle bundle = new Bundle();
        bundle.putString("from", SENDER);
        for (String key : payload.keySet()) {
            bundle.putString(key, payload.get(key).getAsString());
        }
        FCMPushService service = Robolectric.buildService(FCMPushService.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fcmPushIsShownAndKeptInTheMessageBox() throws Exception {
        assertEquals("000", certify());
        String appUserId = TMSUtil.getAppUserId(app);
        // newPush records the message on the server for this user and returns its push payload;
        // the payload's "i" is the message id the SDK stores.
        JsonObject payload = standin.handlers.newPush(appUserId, "Sale", "Half price today", "https://shop.example/sale");
        deliverFcm(payload);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Sale", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The stored unread ids are exactly this one message's id.
        assertEquals(List.of(payload.get("i").getAsString()), TMS.getInstance(app).findMsgsByReadYN(false));

        // the same push again is not shown twice
        deliverFcm(payload);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void pushAfterTheNotificationSettingsChangedIsPostedOnALiveChannel() throws Exception {
        assertEquals("000", certify());
        String appUserId = TMSUtil.getAppUserId(app);
        deliverFcm(standin.handlers.newPush(appUserId, "Sale", "Half price today", "https://shop.example/sale"));
        // the app's config now vibrates: the channel is made again under a new id
        new NotificationConfig.Builder().setVibrate(true).create().apply(app);
        deliverFcm(standin.handlers.newPush(appUserId, "News", "New items", "https://shop.example/new"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        Notification last = posted.get(posted.size() - 1);
        assertEquals("News", last.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(nm.getNotificationChannel(last.getChannelId()));
    }

    @Test
    public void messageBoxIsFetchedAndMarkedRead() throws Exception {
        assertEquals("000", certify());
        String appUserId = TMSUtil.getAppUserId(app);
        // These two messages are only recorded on the server, never delivered as pushes, so the
        // SDK can learn of them only through NewMsg.
        standin.handlers.newPush(appUserId, "One", "first", "");
        standin.handlers.newPush(appUserId, "Two", "second", "");

        // The assertion inside the callback runs on the main looper, which await idles from this
        // thread, so a failure there surfaces in this test.
        List<Object> fetched = await(r -> new NewMsg(app).request((APIResult result, ArrayList<Msg> list) -> {
            assertTrue(result.isSuccess());
            r.set(new ArrayList<>(list));
        }));
        assertEquals(2, fetched.size());
        // Each fetched message is stored locally as unread, two ids here.
        ArrayList<String> unread = TMS.getInstance(app).findMsgsByReadYN(false);
        assertEquals(2, unread.size());

        // ReadMsg sends those ids; afterwards no stored message is unread, and a further NewMsg
        // fetch returns none.
        APIResult read = await(r -> new ReadMsg(app).request(unread, r::set));
        assertTrue(read.isSuccess());
        assertTrue(TMS.getInstance(app).findMsgsByReadYN(false).isEmpty());
        List<Object> stillNew = await(r -> new NewMsg(app).request(false, (result, list) -> r.set(new ArrayList<>(list))));
        assertTrue(stillNew.isEmpty());
    }

    @Test
    public void malformedPushesAreDropped() throws Exception {
        assertEquals("000", certify());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a push without its title
        JsonObject payload = standin.handlers.newPush(TMSUtil.getAppUserId(app), "T", "text", "");
        payload.remove("notiTitle");
        deliverFcm(payload);
        // a private push whose body is not JSON
        Intent intent = new Intent(app, PushReceiver.class).setAction("org.mosquitto.android.mqtt.MSGRECVD")
                .putExtra("org.mosquitto.android.mqtt.MSG", "{not json");
        // The receiver is called directly, with the action and extra key it reads, so the
        // unparsable body goes straight to its handling.
        new PushReceiver().onReceive(app, intent);
        // a push from another sender
        Bundle other = new Bundle();
        other.putString("from", "999");
        other.putString("i", "X1");
        Robolectric.buildService(FCMPushService.class).create().get().onMessageReceived(new RemoteMessage(other));
        shadowOf(Looper.getMainLooper()).idle();
        // None of the three pushes may post a notification or leave a stored message.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertTrue(TMS.getInstance(app).findMsgsByReadYN(false).isEmpty());
    }
}
