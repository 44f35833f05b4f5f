/*
 * Keeps one MQTT connection for the service. onStartCommand starts a background connect only when
 * no client is connected and no connect is already running. connect builds the client, subscribes
 * at QoS 1 and only then stores it in client under the service lock. deliver turns each incoming
 * payload into a broadcast to PushReceiver, first logging its "i" field when asked to. onDestroy
 * sets destroyed under the same lock, so a connect that finishes afterwards closes its own client
 * instead of storing it. A failed connect stops the service.
 */
package com.tms.sdk.push.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tms.sdk.bean.Logs;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.DateUtil;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.db.TMSDB;
import com.tms.sdk.push.PushReceiver;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The private push connection: an MQTT client on the server given by setPrivateServerUrl (tcp or
 * ssl, as the server's privateProtocol says), subscribed to the device's topic "tms/<appUserId>".
 * Each message is handed to PushReceiver like an FCM push.
 */
public class MQTTService extends Service {
    /**
     * Written only inside synchronized(this), once the client is connected and subscribed. It is
     * volatile so onStartCommand sees the latest value without taking the lock.
     */
    private volatile MqttClient client;
    /**
     * True while a connect thread runs, so a second start command in that time does not open a
     * second client.
     */
    private final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Guarded by the service lock; once it is set, a late connect refuses to store its client.
     */
    private boolean destroyed;

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Example: the first start, with client null, sets connecting and spawns the thread. A
        // second start before that thread ends fails compareAndSet and returns at once.
        if ((client == null || !client.isConnected()) && connecting.compareAndSet(false, true)) {
            new Thread(() -> {
                try {
                    connect();
                } finally {
                    // Cleared in finally, so a failed or refused connect still lets the next start
                    // command try again.
                    connecting.set(false);
                }
            }, "tms-mqtt").start();
        }
        // START_STICKY has the system recreate the service after it is killed, and the new start
        // command runs another connect attempt.
        return START_STICKY;
    }

    private void connect() {
        Context context = getApplicationContext();
        String url = TMSUtil.getMqttServerUrl(context);
        String appUserId = TMSUtil.getAppUserId(context);
        // Without a server or an app user id there is no topic to subscribe to, so the service
        // stops instead of retrying.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appUserId)) {
            CLog.w("MQTT: no server url or no certified device yet");
            stopSelf();
            return;
        }
        try {
            // The client id comes from the device uuid, so it is the same on every connect;
            // MemoryPersistence keeps QoS state only in memory.
            MqttClient mqttClient = new MqttClient(url, "tms-" + TMSUtil.getUuid(context), new MemoryPersistence());
            mqttClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // Only reconnects subscribe here, because the first connect subscribes in
                    // connect. The call runs on a fresh thread, not on the client's callback
                    // thread.
                    if (reconnect) {
                        new Thread(() -> {
                            try {
                                mqttClient.subscribe("tms/" + appUserId, 1);
                            } catch (Exception e) {
                                CLog.w("MQTT resubscribe failed: " + e);
                            }
                        }, "tms-mqtt").start();
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    // Only logged: automatic reconnect restores the link, and connectComplete
                    // subscribes again.
                    CLog.w("MQTT connection lost: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // The payload bytes are read as UTF-8 text and passed on as they are.
                    deliver(new String(message.getPayload(), java.nio.charset.StandardCharsets.UTF_8));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // A clean session means the broker keeps no subscription between connections, which is
            // why reconnects must subscribe again.
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setKeepAliveInterval(60);
            try {
                // Both calls block this worker thread, and the client becomes visible only after
                // both succeed.
                mqttClient.connect(options);
                mqttClient.subscribe("tms/" + appUserId, 1);
                // The check and the assignment share the lock with onDestroy. Either onDestroy
                // sees this client and closes it, or this code sees destroyed and throws.
                synchronized (this) {
                    if (destroyed) {
                        throw new IllegalStateException("service destroyed");
                    }
                    client = mqttClient;
                }
            } catch (Exception e) {
                // Any failure, the destroyed case included, tears down the half-made client here.
                // The exception is then rethrown to the outer handler, which logs it and stops the
                // service.
                if (mqttClient.isConnected()) {
                    mqttClient.disconnectForcibly(1000);
                }
                mqttClient.close();
                throw e;
            }
            CLog.i("MQTT connected " + url);
        } catch (Exception e) {
            CLog.e("MQTT connect failed: " + e);
            stopSelf();
        }
    }

    private void deliver(String payload) {
        Context context = getApplicationContext();
        // When the flag is "Y", a "P" log row stores the payload's "i" field. A payload that is
        // not JSON is logged with an empty value and is still delivered.
        if ("Y".equals(DataKeyUtil.getDBKey(context, "private_log_flag"))) {
            Logs logs = new Logs();
            logs.date = DateUtil.getNowDateMo();
            logs.time = DateUtil.getNowTime();
            logs.logFlag = "P";
            try {
                logs.privateLog = new JSONObject(payload).optString("i");
            } catch (Exception e) {
                logs.privateLog = "";
            }
            TMSDB.getInstance(context).insertLog(logs);
        }
        // An explicit broadcast to PushReceiver, with the package name as its category and the raw
        // payload as the extra.
        Intent intent = new Intent(context, PushReceiver.class);
        intent.setAction("org.mosquitto.android.mqtt.MSGRECVD");
        intent.addCategory(context.getPackageName());
        intent.putExtra("org.mosquitto.android.mqtt.MSG", payload);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        MqttClient c;
        // Taking and clearing client under the lock pairs with the check in connect, so each
        // client is closed by exactly one side.
        synchronized (this) {
            destroyed = true;
            c = client;
            client = null;
        }
        if (c != null) {
            try {
                // The forcible disconnect waits at most 1000 ms before close releases the client.
                c.disconnectForcibly(1000);
                c.close();
            } catch (Exception e) {
                CLog.w("MQTT close: " + e);
            }
        }
        super.onDestroy();
    }
}
