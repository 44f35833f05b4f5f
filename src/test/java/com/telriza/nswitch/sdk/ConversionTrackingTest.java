/*
 * Tests that the tracking SDK's hits reach a local HTTP server. It covers the install report with
 * the store referrer, conversion and named events, the INSTALL_REFERRER broadcast, and resending
 * after an unopenable URL or a non-200 answer. A fresh server starts before each test on a free
 * port, and the SDK reads the server URL from a system property. The SDK sends from other threads,
 * so checks poll the recorded hits while idling the main looper.
 */
package com.telriza.nswitch.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.sun.net.httpserver.HttpServer;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AttributionHandlers;
import standin.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class ConversionTrackingTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Records each tracking request in trackingHits; readers lock that list while reading it.
     */
    private final AttributionHandlers handlers = new AttributionHandlers();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        handlers.register(server, base);
        server.start();
        // The SDK takes its server URL from this property, so it must be set before any tracking
        // call.
        System.setProperty("com.telriza.nswitch.sdk.ServerUrl", base + "/tracking");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls for up to 30 s: it idles the main looper, searches the hits under the list's lock, and
     * sleeps 100 ms between tries. It returns false on timeout, which makes the caller's
     * assertTrue fail.
     */
    private boolean awaitHit(Predicate<String> hit) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (handlers.trackingHits) {
                if (handlers.trackingHits.stream().anyMatch(hit)) return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** MainActivity's calls: the install (with the store's referrer) and the MAIN_START conversion reach the server. */
    @Test
    public void mainStartConversionAndInstallReachTheTrackingServer() throws Exception {
        PlayStore.install(app);
        // The referrer the install report is expected to carry.
        GetInstallReferrerService.recordInstall(app.getPackageName(), "utm_source=news&utm_medium=banner", 1_700_000_000L);

        NSWTrackManager trackManager = NSWTrackManager.getInstance();
        NSWTracker tracker = trackManager.getTracker(app);
        // Test mode is switched off before the conversion is tracked.
        trackManager.setTestMode(false);
        tracker.trackConversion("MAIN_START");

        // The referrer arrives URL-encoded, so "=" becomes %3D and "&" becomes %26.
        assertTrue(awaitHit(h -> h.startsWith("install?") && h.contains("&appid=com.dorvoria.today&")
                && h.contains("&referrer=utm_source%3Dnews%26utm_medium%3Dbanner&")));
        assertTrue(awaitHit(h -> h.startsWith("event?") && h.contains("&action=MAIN_START&goal=2&")
                && h.contains("&appid=com.dorvoria.today&")));
    }

    /** The legacy INSTALL_REFERRER broadcast, delivered to the manifest's receiver, reports the install. */
    @Test
    public void installReferrerBroadcastReportsTheInstall() throws Exception {
        // Sent only to this app's package. The extra is already encoded, yet the stored preference
        // under "IR_" is the decoded "utm_source=mail", while the hit keeps the encoded form.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source%3Dmail"));

        assertTrue(awaitHit(h -> h.startsWith("install?") && h.contains("&referrer=utm_source%3Dmail&")));
        assertEquals("utm_source=mail", PrefsManager.readPrefs(app, "IR_"));
    }

    /** A server URL that can't be opened is retried, and later hits still go out. */
    @Test
    public void unopenableUrlIsRetriedAndLaterHitsGoOut() throws Exception {
        // Saved so the working URL can be put back after the failing hit.
        String base = System.getProperty("com.telriza.nswitch.sdk.ServerUrl");
        // A URL with no scheme, so FIRST can't be sent. It must still arrive after the property is
        // restored, which means the resend uses the URL current at that time.
        System.setProperty("com.telriza.nswitch.sdk.ServerUrl", "track.example");
        NSWTrackManager.getInstance().trackEvent(new WeakReference<>(app), "com.dorvoria.today", "u1", "FIRST");
        Thread.sleep(1000);
        System.setProperty("com.telriza.nswitch.sdk.ServerUrl", base);
        NSWTrackManager.getInstance().trackEvent(new WeakReference<>(app), "com.dorvoria.today", "u1", "SECOND");

        assertTrue(awaitHit(h -> h.startsWith("event?") && h.contains("&action=FIRST&")));
        assertTrue(awaitHit(h -> h.startsWith("event?") && h.contains("&action=SECOND&")));
    }

    /** A hit the server doesn't answer with 200 is sent again until it is. */
    @Test
    public void nonOkAnswerIsRetried() throws Exception {
        // Replaces the shared server with one that records each request URI and answers 503 the
        // first time and 200 afterwards.
        server.stop(0);
        List<String> requests = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(requests.size() == 1 ? 503 : 200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("com.telriza.nswitch.sdk.ServerUrl", "http://127.0.0.1:" + server.getAddress().getPort());

        NSWTrackManager.getInstance().trackEvent(new WeakReference<>(app), "com.dorvoria.today", "u1", "RETRY");

        // Waits up to 10 s for two requests, then 500 ms more so any extra resend would be
        // counted. Exactly two identical requests are expected.
        long end = System.currentTimeMillis() + 10_000;
        while (requests.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(50);
        Thread.sleep(500);
        assertEquals(2, requests.size());
        assertEquals(requests.get(0), requests.get(1));
        assertTrue(requests.get(0).startsWith("/event?") && requests.get(0).contains("&action=RETRY&"));
    }
}
