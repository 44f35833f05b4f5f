package io.selvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static io.selvedex.sdk.CollectorStandIn.drain;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dorvoria.today.R;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import standin.PlayStore;
import com.igaworks.v2.core.AbxCommerce;
import com.igaworks.v2.core.AbxCommon;
import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.application.AbxActivityHelper;
import com.igaworks.v2.core.application.AbxActivityLifecycleCallbacks;
import com.sun.net.httpserver.HttpServer;

import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.key.StorageKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AnalyticsHandlers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {
    /**
     * A new server per test; one test stops it early so that the upload finds nothing listening on
     * the port.
     */
    private HttpServer server;
    /**
     * Records each uploaded event as parsed JSON in arrival order; tests set failNextUploads on it
     * to make the coming uploads fail.
     */
    private final AnalyticsHandlers collector = new AnalyticsHandlers();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = CollectorStandIn.serve(collector);
        // the collector's hosts are settings of the SDK (ApiEndpoints); point them at the stand-in
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The %s stays in the URL so the SDK can still format its own path segment into it.
        ApiEndpoints.bulkEventUrl = base + "/api/v6/event/bulk/%s";
        ApiEndpoints.deferredDeeplinkUrl = base + "/api/v6/deferred-deeplink2/%s";
        app = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The listener is static SDK state, so a test that sets one would otherwise leave it for
        // the next test.
        AdBrixRm.setDeferredDeeplinkListener(null);
    }

    /**
     * The assertTrue fails the test at once if initialisation is refused, rather than letting
     * later assertions fail on an empty collector.
     */
    private RepositoryImpl start() {
        assertTrue(AbxActivityHelper.initializeSdk(app, app.getString(R.string.selvedex_app_key),
                app.getString(R.string.selvedex_secret_key)));
        app.registerActivityLifecycleCallbacks(new AbxActivityLifecycleCallbacks());
        RepositoryImpl repository = RepositoryImpl.getInstance();
        // Waits for the start-up work the SDK queued on its executor before a test records its own
        // events.
        drain(repository);
        return repository;
    }

    /**
     * Builds "group:event_name" labels; optString turns a missing field into "", so an event
     * without a group reads as ":name".
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (JSONObject e : collector.events) {
            names.add(e.optString("group") + ":" + e.optString("event_name"));
        }
        return names;
    }

    @Test
    public void eventsFromTheAppAreUploadedInBulk() throws Exception {
        RepositoryImpl repository = start();
        AdBrixRm.event("pageview_barcord", new AdBrixRm.AttrModel().setAttrs("cid", "c1"));
        AdBrixRm.CommerceProductModel product = new AdBrixRm.CommerceProductModel().setProductID("p1").setPrice(1000).setQuantity(2);
        AbxCommon.purchase("o1", Collections.singletonList(product), 2000, 0, 0,
                AdBrixRm.CommercePaymentMethod.getMethodByMethodCode(1), new AdBrixRm.CommonProperties.Purchase());
        AbxCommerce.viewHome();
        repository.flush();
        drain(repository);

        // Custom events arrive under the "custom" group and built-in ones under "abx", in the
        // order the calls were made, all within one bulk upload.
        assertEquals(List.of("custom:pageview_barcord", "abx:purchase", "abx:view_home"), names());
        JSONObject param = collector.events.get(0).getJSONObject("param");
        // Attribute values are sent with a type prefix: the string "c1" arrives as "string:c1".
        assertEquals("string:c1", param.getString("cid"));
        assertEquals("string:o1", collector.events.get(1).getJSONObject("param").getString("abx:order_id"));
    }

    @Test
    public void invalidKeysAreRefusedAndNothingIsSent() {
        // A too-short app key makes initialisation return false.
        assertFalse(AbxActivityHelper.initializeSdk(app, "short-key", app.getString(R.string.selvedex_secret_key)));
        // The secret key here is a digit run followed by one stray letter, and initialisation
        // refuses it as well.
        assertFalse(AbxActivityHelper.initializeSdk(app, app.getString(R.string.selvedex_app_key), "0123456789012345678901x"));
    }

    @Test
    public void failedUploadIsKeptAndSentWithTheNextOne() {
        RepositoryImpl repository = start();
        // Only the next upload is answered with failure; later uploads succeed.
        collector.failNextUploads = 1;
        AdBrixRm.event("first", new AdBrixRm.AttrModel());
        repository.flush();
        drain(repository);
        // After the failed upload the collector has recorded nothing.
        assertTrue(collector.events.isEmpty());

        AdBrixRm.logout();
        repository.flush();
        drain(repository);
        // The kept package goes out before the new one, so "first" comes ahead of "logout" in the
        // same successful round.
        assertEquals(List.of("custom:first", "abx:logout"), names());
        // After a successful resend the unsent store holds an empty JSON array rather than being
        // removed.
        assertEquals("[]", repository.dataRegistry.getString(StorageKey.STRING_UNSENT_EVENTPACKAGES, null));
    }

    @Test
    public void uploadThatCannotReachTheCollectorIsKept() {
        RepositoryImpl repository = start();
        // Stopped before the event is recorded, so the flush finds no listener on the port.
        server.stop(0);
        AdBrixRm.event("offline", new AdBrixRm.AttrModel());
        repository.flush();
        drain(repository);
        // The package that could not be delivered is kept in storage with its event name inside
        // it.
        assertTrue(repository.dataRegistry.getString(StorageKey.STRING_UNSENT_EVENTPACKAGES, "").contains("offline"));
    }

    @Test
    public void firstOpenReadsTheStoreReferrerAndReceivesTheDeferredDeeplink() {
        // the Play Store (its stand-in service) installed the app from a link carrying a deep link
        GetInstallReferrerService.recordInstall(app.getPackageName(),
                "utm_source=ad&deeplink=emart-today%3A%2F%2Fevent%3Fid%3D7", 1700000000L);
        // The install is recorded before start(), so the referrer is already there when the first
        // open reads it.
        PlayStore.install(app);
        RepositoryImpl repository = start();
        // Runs main-looper work queued during start; the drain that follows waits for any executor
        // work it queued in turn.
        shadowOf(Looper.getMainLooper()).idle();
        drain(repository);
        // The referrer is stored exactly as the store returned it, still percent-encoded.
        assertEquals("utm_source=ad&deeplink=emart-today%3A%2F%2Fevent%3Fid%3D7",
                repository.dataRegistry.getString(StorageKey.STRING_REFERRER, null));
        // A one-element array gives the lambda a slot it can write into.
        final String[] received = {null};
        AdBrixRm.setDeferredDeeplinkListener(link -> received[0] = link);

        // Launching an activity is what leads to the deferred-deeplink request; the drain and
        // looper idle let the reply reach the listener.
        Robolectric.buildActivity(Activity.class).setup();
        drain(repository);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener gets the deep link percent-decoded: %3A%2F%2F becomes "://", %3F becomes
        // "?" and %3D becomes "=".
        assertEquals("emart-today://event?id=7", received[0]);

        repository.flush();
        drain(repository);
        // Only first_open is uploaded; receiving the deferred deep link adds no event of its own.
        assertEquals(List.of("abx:first_open"), names());
        // No deep-link id is stored after the deferred link is delivered.
        assertNull(repository.dataRegistry.getString(StorageKey.STRING_LAST_DEEPLINK_ID, null));
    }
}
