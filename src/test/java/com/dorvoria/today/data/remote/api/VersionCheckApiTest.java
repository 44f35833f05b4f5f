/*
 * Tests VersionCheckApi.checkVersion and ApiRequest against a local StandIn server. Both listener
 * callbacks and the ApiRequest callback write into the shared answer reference, and await polls it
 * while idling the main looper, so each test reads whichever answer arrived. setUp starts the
 * server, installs its SSL factory, initialises FirebaseApp and points the calyx host at the
 * server before any request.
 */
package com.dorvoria.today.data.remote.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import app.ads.CookieStore;
import app.ads.ServerConfig;
import app.network.ApiRequest;
import app.network.callback.ApiCallback;
import org.json.JSONObject;
import com.google.firebase.FirebaseApp;
import standin.StandIn;
import update.VersionUpdateInfo;

/** The version check through ApiRequest against the server stand-in: forced update, and a server that is down. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckApiTest {
    private StandIn standIn;
    private Context context;
    /**
     * Holds a Boolean from onResult, a VersionUpdateInfo from onUpdateRequired, or a String from
     * the ApiRequest callback; null means no answer yet.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start(0);
        // Every HttpsURLConnection made after this uses the server's client SSL context.
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.clientSslContext().getSocketFactory());
        context = ApplicationProvider.getApplicationContext();
        FirebaseApp.initializeApp(context);
        ServerConfig.INSTANCE.setCalyxServerUrl(context, standIn.baseUrl());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Builds a new VersionCheckApi whose listener stores the answer, whichever of its two
     * callbacks fires.
     */
    private VersionCheckApi api() {
        return new VersionCheckApi(context, new VersionCheckApi.VersionCheckListener() {
            @Override public void onResult(boolean success) { answer.set(success); }
            @Override public void onUpdateRequired(VersionUpdateInfo info) { answer.set(info); }
        });
    }

    /**
     * Polls up to 200 rounds of 50 ms, about 10 seconds, and returns null if nothing arrived; the
     * cast or unboxing that follows then fails the test.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return answer.get();
    }

    @Test
    public void forcedUpdateReachesTheListener() throws Exception {
        // With updateForcibly set to Y, the server's reply sends checkVersion to onUpdateRequired
        // rather than onResult.
        standIn.state.put("start.latestVersion", "5.3.0");
        standIn.state.put("start.updateForcibly", "Y");
        api().checkVersion("hash");
        VersionUpdateInfo info = (VersionUpdateInfo) await();
        assertEquals("5.3.0", info.getVer());
        assertEquals("Y", info.getForce());
    }

    @Test
    public void serverDownStillLetsTheStartGoOn() throws Exception {
        // Points the host at port 1 on the loopback address, where the connection attempt fails.
        ServerConfig.INSTANCE.setCalyxServerUrl(context, "https://127.0.0.1:1");
        assertNull(answer.get());
        api().checkVersion("hash");
        // Even though the request fails, onResult is called with true, so the app's start can go
        // on.
        assertTrue((Boolean) await());
    }

    @Test
    public void requestCarriesTheStoredCookiesInItsCookieHeader() throws Exception {
        // Marking the store logged in is what puts a_login=Y into the Cookie header the request
        // sends.
        CookieStore.getInstance().setLoggedIn(true);
        // The route echoes the request's Cookie header back in JSON, so the answer shows exactly
        // what ApiRequest sent.
        standIn.route("/echo-cookie", r -> StandIn.Response.json("{\"cookie\":\"" + r.header("Cookie") + "\"}"));
        new ApiRequest(context, standIn.baseUrl() + "/echo-cookie", ApiRequest.HttpMethod.GET, false, new ApiCallback() {
            @Override public void onSuccess(JSONObject response) { answer.set(response.optString("cookie")); }
            @Override public void onFailure() { answer.set("failed"); }
        }).sendRequest();
        assertEquals("a_login=Y", await());
    }
}
