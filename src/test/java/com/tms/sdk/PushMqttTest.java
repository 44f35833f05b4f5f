package com.tms.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.ads.ServerConfig;
import com.dorvoria.today.ui.activity.EmartApp;
import com.google.gson.JsonObject;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.DeviceCert;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.db.TMSDB;
import com.tms.sdk.push.mqtt.MQTTService;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInSetup;

/** The private push connection of the app's push SDK: MQTT from a broker run here (Moquette) to a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMqttTest {
    private Application app;
    private PushStandin standin;
    private Server broker;
    private int port;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // EmartApp.onCreate's push SDK init (default servers) is done; the SDK's singletons start empty
        StandInSetup.awaitAppStart();
        StandInSetup.forget(TMS.class, APIManager.class, TMSDB.class);
        standin = new PushStandin();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "0");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("netty.epoll", "false");
        broker = new Server();
        broker.startServer(p);
        // the broker notes its bound port on its own event loop, a moment after startServer returns
        while ((port = broker.getPort()) == 0) Thread.sleep(10);
    }

    @After
    public void tearDown() {
        broker.stopServer();
        standin.server.stop(0);
    }

    /** The app's own push SDK start, its push server and MQTT broker settings pointing here. */
    private void startSdk() {
        ServerConfig.INSTANCE.setTmsServerUrl(app, standin.url("/msg-api/"));
        ServerConfig.INSTANCE.setTmsMqttUrls(app, "tcp://127.0.0.1:" + port, "ssl://127.0.0.1:" + port);
        ((EmartApp) app).initTmsSdk(app);
    }

    @Test
    public void privatePushArrivesOverMqttAndIsShown() throws Exception {
        startSdk();
        AtomicReference<String> code = new AtomicReference<>();
        new DeviceCert(app).request((APIManager.APICallback) (c, json) -> code.set(c));
        for (int i = 0; i < 500 && code.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("000", code.get());
        assertEquals("T", TMSUtil.getPrivateProtocol(app));

        // next start: the server allowed the private connection, so the SDK starts it (among the app's own services)
        shadowOf(app).clearStartedServices();
        startSdk();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MQTTService.class.getName(), started.getComponent().getClassName());
        ServiceController<MQTTService> service = Robolectric.buildService(MQTTService.class, started).create().startCommand(0, 1);

        String appUserId = TMSUtil.getAppUserId(app);
        JsonObject payload = standin.handlers.newPush(appUserId, "Private", "over mqtt", "");
        MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + port, "standin-publisher", new MemoryPersistence());
        publisher.connect();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 500 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            // published again until the service has subscribed; the SDK drops repeats of one message id
            if (i % 50 == 0) {
                publisher.publish("tms/" + appUserId, payload.toString().getBytes(StandardCharsets.UTF_8), 1, false);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        publisher.disconnect();
        service.destroy();

        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Private", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(TMS.getInstance(app).findMsgsByReadYN(false).contains(payload.get("i").getAsString()));
    }
}
