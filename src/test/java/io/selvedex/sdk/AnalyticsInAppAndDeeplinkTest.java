/*
 * setUp starts the collector and points the app's endpoints at it, and restartSdk initializes the
 * SDK again so that those endpoints are used. Asynchronous work moves forward through idleUntil,
 * which advances the main looper and sleeps in turn, and through drain on the SDK's repository.
 * uploaded reads back what the collector received. The in-app tests reach the message's
 * InAppWebView by searching the activity's view tree (messageView), and then act as its page by
 * calling the JavaScript bridge registered on it (page).
 */
package io.selvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static io.selvedex.sdk.CollectorStandIn.drain;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.test.core.app.ApplicationProvider;

import app.ads.AccountManager;
import com.dorvoria.today.R;
import com.dorvoria.today.presentation.activity.common.PathActivity;
import com.dorvoria.today.presentation.activity.main.MainActivity;
import com.dorvoria.today.ui.activity.EmartApp;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.application.AbxActivityHelper;

import io.selvedex.sdk.bridge.InAppMessageJsBridge;
import io.selvedex.sdk.bridge.InAppWebView;
import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AnalyticsHandlers;
import standin.PlayStore;
import standin.StandIn;
import standin.StandInSetup;

/**
 * The SDK started by the app (EmartApp), against the collector stand-in: the deferred deep link
 * reaching MainActivity and, through PathActivity, sent as deeplink_open, and the in-app messages
 * (fetch, trigger match, WebView with its JS bridge, frequency cap).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsInAppAndDeeplinkTest {
    private StandIn standIn;
    private AnalyticsHandlers collector;
    private Application app;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start(0);
        app = ApplicationProvider.getApplicationContext();
        // the SDK's hosts are its settings (ApiEndpoints): the stand-in's collector, over plain HTTP
        StandInSetup.pointAppAt(app, standIn);
        // The collector's handlers live in the StandIn state map under this key; tests add
        // campaigns to them and read the events they received.
        collector = (AnalyticsHandlers) standIn.state.get("analytics.handlers");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** EmartApp started the SDK before the settings above; it starts again with them, as on a fresh start. */
    private RepositoryImpl restartSdk() {
        // initializeSdk must report success. The repository singleton is then taken, the main
        // looper idled and the repository drained, so the SDK's startup work has run before the
        // test goes on.
        assertTrue(AbxActivityHelper.initializeSdk(app, app.getString(R.string.selvedex_app_key),
                app.getString(R.string.selvedex_secret_key)));
        RepositoryImpl repository = RepositoryImpl.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        drain(repository);
        return repository;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each advancing the main looper by 100 ms and then sleeping 50 ms: up
        // to 20 s of looper time and about 10 s of real sleep. It returns without failing on
        // timeout, so callers assert afterwards.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static InAppWebView messageView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> all = new ArrayList<>();
        all.add(content);
        // Breadth-first walk: the list doubles as the queue, since children are appended while i
        // moves forward, and the first InAppWebView met is returned, or null when there is none.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof InAppWebView) {
                return (InAppWebView) all.get(i);
            }
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) all.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    all.add(group.getChildAt(c));
                }
            }
        }
        return null;
    }

    /** One modal campaign fired by the barcode page view, shown at most once per user. */
    private void offerCampaign() throws Exception {
        // The trigger's evt "custom:pageview_barcord" is what the
        // AdBrixRm.event("pageview_barcord") call in showFor must match. per_user 1 allows only
        // one showing for this user, and the start and end dates frame the current date.
        collector.campaigns.put(new JSONObject()
                .put("campaign_id", "barcode-sale")
                .put("identifier_type", "adid")
                .put("type", "modal")
                .put("position", new JSONObject().put("mobile", "center"))
                .put("contents", new JSONObject().put("html", "<div>sale</div>"))
                .put("frequency_cap", new JSONObject().put("per_session", 0).put("per_user", 1))
                .put("triggers", new JSONArray().put(new JSONObject()
                        .put("type", "inappevent").put("evt", "custom:pageview_barcord").put("priority", 1)))
                .put("start_datetime", "2020-01-01T00:00:00")
                .put("end_datetime", "2099-01-01T00:00:00")
                .put("last_updated_datetime", "2024-01-01T00:00:00.0000000Z")
                .put("timezone_type", "Local"));
    }

    private Activity openedActivity(RepositoryImpl repository) {
        // A plain activity, set up so the message has a content view to be attached to; the drain
        // afterwards lets the SDK handle the activity's start first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        drain(repository);
        return activity;
    }

    private InAppWebView showFor(Activity activity) throws Exception {
        // Sends the event that fires the campaign, then waits for the message view; null comes
        // back when it never appears.
        AdBrixRm.event("pageview_barcord", new AdBrixRm.AttrModel().setAttrs("cid", "c1"));
        idleUntil(() -> messageView(activity) != null);
        return messageView(activity);
    }

    /** The parameter param of each event named eventName that the collector got. */
    private List<String> uploaded(String eventName, String param) throws Exception {
        // Values keep the order in which the collector received the events; an event missing the
        // parameter adds an empty string, since optString returns one.
        List<String> values = new ArrayList<>();
        for (JSONObject e : collector.events) {
            if (eventName.equals(e.optString("event_name"))) {
                values.add(e.getJSONObject("param").optString(param));
            }
        }
        return values;
    }

    private static InAppMessageJsBridge page(InAppWebView view) {
        // The SDK registers its bridge on the WebView under "selvedexBridge"; invoking it with a
        // method_name JSON acts as the message page calling into the app.
        return (InAppMessageJsBridge) shadowOf(view).getJavascriptInterface("selvedexBridge");
    }

    @Test
    public void deferredDeeplinkReachesEmartAppAndMainActivityOpensIt() throws Exception {
        StandInSetup.webViewPackage();
        // installed from a link carrying a deep link; the marketing consent was answered lately
        GetInstallReferrerService.recordInstall(app.getPackageName(),
                "utm_source=ad&deeplink=emart-today%3A%2F%2Fevent%3Fid%3D7", 1700000000L);
        PlayStore.install(app);
        AccountManager.Companion.getInstance(app).putBoolean("is_app_firststart", false);
        AccountManager.Companion.getInstance(app).putString("marketing_push_off_date",
                new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        restartSdk();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = main.get();
        // EmartApp holds the deferred link once the install referrer has been read after
        // MainActivity starts.
        idleUntil(() -> "emart-today://event?id=7".equals(EmartApp.Companion.getDeferredDeeplink()));
        assertEquals("emart-today://event?id=7", EmartApp.Companion.getDeferredDeeplink());

        // MainActivity first starts an activity for a result; answering it with RESULT_OK lets
        // MainActivity go on to open the link.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent splash = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(splash, Activity.RESULT_OK, new Intent());
        Intent[] opened = {null};
        // getNextStartedActivity takes each started intent off the queue, so the loop keeps
        // polling and skips the ones that do not target PathActivity.
        idleUntil(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && PathActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        assertNotNull(opened[0]);
        assertEquals("emart-today://event?id=7", opened[0].getDataString());
        // Once handed on, the deferred link is cleared to an empty string.
        assertEquals("", EmartApp.Companion.getDeferredDeeplink());

        // PathActivity hands the link on to the shown MainActivity, which sends it as deeplink_open
        Robolectric.buildActivity(PathActivity.class, opened[0]).create();
        // Only create is run on PathActivity; the intent it starts shows up on the MainActivity
        // shadow, with the link in its "uri" extra, and is given to MainActivity as a new intent.
        Intent handedOn = shadowOf(activity).getNextStartedActivity();
        assertEquals("emart-today://event?id=7", handedOn.getStringExtra("uri"));
        main.newIntent(handedOn);
        RepositoryImpl repository = RepositoryImpl.getInstance();
        // flush then drain sends the queued events, so the collector holds exactly one
        // deeplink_open, with its payload value prefixed by its type.
        repository.flush();
        drain(repository);
        assertEquals(List.of("string:emart-today://event?id=7"), uploaded("deeplink_open", "abx:deeplink_payload"));
    }

    @Test
    public void inAppMessageIsFetchedMatchedToItsTriggerAndShownInItsWebView() throws Exception {
        offerCampaign();
        RepositoryImpl repository = restartSdk();
        Activity activity = openedActivity(repository);

        InAppWebView view = showFor(activity);
        assertNotNull(view);
        // the message's page, once loaded, tells the bridge; the SDK then shows it and logs the impression
        page(view).invoke("{\"method_name\":\"loadComplete\"}");
        idleUntil(() -> view.getVisibility() == View.VISIBLE);
        // The view only turns visible after loadComplete, and the manager then marks the message
        // as shown.
        assertTrue(InAppMessageManagerHolder.instance.isShown.get());

        // The close click removes the view; the collector then gets the impression and the click,
        // in that order.
        page(view).invoke("{\"method_name\":\"onClick\",\"action_type\":\"close\",\"action_id\":\"close-button\"}");
        idleUntil(() -> messageView(activity) == null);
        assertNull(messageView(activity));
        repository.flush();
        drain(repository);
        assertEquals(List.of("string:impression", "string:click"), uploaded("in_app_message_action", "abx:gf:event_type"));
    }

    @Test
    public void inAppMessageStaysShownWhenOneOfItsImagesIsMissing() throws Exception {
        offerCampaign();
        RepositoryImpl repository = restartSdk();
        Activity activity = openedActivity(repository);
        InAppWebView view = showFor(activity);
        page(view).invoke("{\"method_name\":\"loadComplete\"}");
        idleUntil(() -> view.getVisibility() == View.VISIBLE);

        // the WebView reports a 404 for an image of the page, not for the page itself
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://cdn.example/sale.png"); }
            // isForMainFrame false marks this error as one for a resource of the page rather than
            // for the page itself.
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        shadowOf(view).getWebViewClient().onReceivedHttpError(view, image,
                new WebResourceResponse("image/png", null, 404, "Not Found", Map.of(), null));
        // Five seconds of looper time lets any delayed reaction to the error run before the
        // message is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(messageView(activity));
        assertTrue(InAppMessageManagerHolder.instance.isShown.get());

        page(view).invoke("{\"method_name\":\"onClick\",\"action_type\":\"close\",\"action_id\":\"close-button\"}");
        // Closes the message and waits until the manager has no message in progress.
        idleUntil(() -> messageView(activity) == null && !InAppMessageManagerHolder.instance.inProgress.get());
    }

    @Test
    public void inAppMessageIsNotShownPastItsFrequencyCap() throws Exception {
        offerCampaign();
        RepositoryImpl repository = restartSdk();
        Activity activity = openedActivity(repository);
        InAppWebView first = showFor(activity);
        page(first).invoke("{\"method_name\":\"loadComplete\"}");
        page(first).invoke("{\"method_name\":\"onClick\",\"action_type\":\"close\",\"action_id\":\"close-button\"}");
        // Waiting for both the view to go and inProgress to clear means the second trigger below
        // cannot be refused merely because the first message is still being handled.
        idleUntil(() -> messageView(activity) == null && !InAppMessageManagerHolder.instance.inProgress.get());

        AdBrixRm.event("pageview_barcord", new AdBrixRm.AttrModel().setAttrs("cid", "c1"));
        drain(repository);
        // A condition that never holds runs all 200 rounds, 20 s of looper time, so a message the
        // SDK would still show has had time to appear.
        idleUntil(() -> false);
        assertNull(messageView(activity));
        assertFalse(InAppMessageManagerHolder.instance.isShown.get());
    }
}
