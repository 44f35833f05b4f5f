/*
 * Drives FIDO UAF registration, authentication and deregistration end to end under Robolectric.
 * INISafeFido sends each request through FidoClientService and AuthenticatorService, pump replays
 * their started intents, and ShadowBiometricPrompt plays the finger. Messages reach FidoHandlers
 * through post, whose status codes the tests assert. Callbacks land in events and response, which
 * run resets for each operation. Static INISafeFido settings, the provider status field and the
 * Database singleton are process state that the tests set or count against; one test goes through
 * FidoManager over HTTPS instead, polling with await.
 */
package com.lordara.fido;

import org.robolectric.annotation.Config;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordara.fido.authenticator.AuthenticatorService;
import com.lordara.fido.authenticator.db.Database;
import com.lordara.fido.authenticator.tlv.ByteInputStream;
import com.lordara.fido.authenticator.tlv.UAF1TLVEncoder;
import com.lordara.fido.authenticator.tlv.structure.UAFV1_Signed_Data;
import com.lordara.fido.authenticator.tlv.tag.TagAssertionInfo;
import com.lordara.fido.client.FidoClientService;
import com.lordara.fido.utils.KeyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.AccountManager;
import app.ads.FidoManager;
import app.ads.ServerConfig;
import app.fido.FidoAuthResultListener;
import app.model.FidoResponse;
import com.google.firebase.FirebaseApp;
import javax.net.ssl.HttpsURLConnection;
import standin.FidoHandlers;
import standin.StandIn;
import standin.fido.AndroidKeyStoreStandIn;

/** FIDO UAF register / authenticate / deregister through INISafeFido, the client, the ASM and the authenticator, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
// the SDK on its own, without the app's Application and its SDK inits
@Config(application = Application.class)
public class FidoTest {
    private Application app;
    private FidoClientService client;
    private AuthenticatorService authenticator;
    /**
     * Holds callback names in order of arrival; tests compare the whole list, so an extra or
     * missing callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the message from the last registration or authentication callback, which the tests
     * then post to the server.
     */
    private String response;

    private final INISafeFido.OnINISafeFidoListener listener = new INISafeFido.OnINISafeFidoListener() {
        @Override public void onError(int errorCode) { events.add("error " + errorCode); }
        @Override public void onAuthenticationResponse(String message) { events.add("auth"); response = message; }
        @Override public void onRegistrationResponse(String message) { events.add("reg"); response = message; }
        @Override public void onDeregistrationResponse() { events.add("dereg"); }
        @Override public void onVerifyReady() { events.add("ready"); }
    };

    @Before
    public void setUp() {
        // the host: platform key store, an enrolled fingerprint, the app's signing certificate, the services
        AndroidKeyStoreStandIn.install();
        app = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // Gives the package one fixed signing certificate, for code that reads the app's
        // signatures.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(new byte[] {0x30, 0x03, 0x02, 0x01, 0x01})};
        // create() runs onCreate; these same instances are bound below and driven by pump.
        client = Robolectric.buildService(FidoClientService.class).create().get();
        authenticator = Robolectric.buildService(AuthenticatorService.class).create().get();
        // A bind to an intent equal to this one receives the client's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FidoClientService.class),
                new ComponentName(app, FidoClientService.class), client.onBind(null));
        // The authenticator is matched by action, default category, MIME type and class name
        // together; only an equal intent receives its binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("org.fidoalliance.intent.FIDO_OPERATION")
                        .addCategory(Intent.CATEGORY_DEFAULT).setType("application/fido.uaf_asm+json")
                        .setClassName(app, AuthenticatorService.class.getName()),
                new ComponentName(app, AuthenticatorService.class), authenticator.onBind(null));
        // as EmartApp.initFido
        INISafeFido.setVerifyTryLimit(3);
        INISafeFido.setShouldCheckBiometricKeyInvalidated(true);
        INISafeFido.setBiometricPrompt("지문 인증", "", "지문을 인식해 주세요", "취소");
    }

    /**
     * Runs the started services and the posted messages until nothing is left. Robolectric lists
     * bound intents with the started ones: an intent object with the same extras is started once, and an intent
     * without extras is a bind only.
     */
    private void pump() {
        // Holds the keys of intents already handled, each made of the identity hash plus the
        // extras text.
        java.util.Set<String> done = new java.util.HashSet<>();
        while (true) {
            // Idles first, so messages posted by the last onStartCommand run and may start further
            // services before the next intent is taken.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null)
                return;
            // Skips binds (no extras) and repeats of an intent already handled with the same
            // extras; each skipped intent is still taken off the list.
            if (intent.getExtras() == null || !done.add(System.identityHashCode(intent) + " " + intent.getExtras()))
                continue;
            // Dispatches by target class, with flags 0 and start id 1; any intent not aimed at the
            // client goes to the authenticator.
            if (intent.getComponent().getClassName().equals(FidoClientService.class.getName()))
                client.onStartCommand(intent, 0, 1);
            else
                authenticator.onStartCommand(intent, 0, 1);
        }
    }

    /**
     * Calls the request handler directly with the UAF JSON and fixed device and service names, and
     * returns only its data object.
     */
    private static JsonObject post(String path, String requestJson) {
        JsonObject body = new JsonObject();
        body.addProperty("requestJson", requestJson);
        body.addProperty("deviceId", "device-1");
        body.addProperty("service", "EPAY");
        return JsonParser.parseString(FidoHandlers.handle(path, body.toString())).getAsJsonObject().getAsJsonObject("data");
    }

    private int statusCode(JsonObject data) {
        return data.get("statusCode").getAsInt();
    }

    /** One operation: first message to the server, its UAF request to the client, the finger on the sensor. */
    private void run(INISafeFido fido, String message, Runnable... fingers) {
        events.clear();
        // INISafeFido.request takes the server's answer, not the app message, so the server must
        // first accept it with 1200.
        JsonObject data = post("/fido/request", message);
        assertEquals(1200, statusCode(data));
        fido.request(data.toString(), listener);
        pump();
        for (Runnable finger : fingers) {
            // A finger is only played while a prompt is showing, and once it closes the remaining
            // fingers are dropped. In deletedFingerprintInvalidatesTheKey the error arrives
            // without a prompt, so ACCEPTED never runs.
            if (ShadowBiometricPrompt.getCurrentPrompt() == null)
                return;
            finger.run();
            pump();
        }
    }

    /**
     * ACCEPTED reports a matched finger to the current prompt session, while REFUSED reports one
     * failed attempt to it.
     */
    private static final Runnable ACCEPTED = ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully;
    private static final Runnable REFUSED = ShadowBiometricPrompt::failCurrentSessionOnce;

    private void register(INISafeFido fido) {
        run(fido, fido.getRegistMessage("user-1", 2), ACCEPTED);
        // The expected order is exactly ready, then reg: the prompt came up and a registration
        // came back with no error.
        assertEquals(List.of("ready", "reg"), events);
        assertEquals(1200, statusCode(post("/fido/registration", response)));
    }

    @Test
    public void registerAuthenticateDeregister() {
        INISafeFido fido = new INISafeFido(app);
        register(fido);

        run(fido, fido.getAuthenticateMessage("user-1", 2), ACCEPTED);
        assertEquals(List.of("ready", "auth"), events);
        JsonObject token = post("/fido/authentication", response);
        assertEquals(1200, statusCode(token));
        assertEquals("Y", token.get("fidoAuthYn").getAsString());
        assertNotNull(token.get("fidoToken"));

        run(fido, fido.getDeregistMessage("user-1", 2), ACCEPTED);
        // Deregistration reports no ready event, only dereg.
        assertEquals(List.of("dereg"), events);
        // status: nothing registered any more, on the server and on the device
        assertEquals(1800, statusCode(post("/fido/request", fido.getAuthenticateMessage("user-1", 2))));
    }

    /** Registered twice (as after a changed fingerprint): deregistering removes both keys from the device. */
    @Test
    public void deregisterRemovesEveryKey() {
        INISafeFido fido = new INISafeFido(app);
        // The singleton is shared with other tests, so rows are counted relative to what is
        // already there.
        Database database = Database.getInstance(app);
        int before = database.selectAll().size();
        // Two registrations of the same user, each posted to the server, must leave two more keys
        // on the device.
        for (int i = 0; i < 2; i++) {
            run(fido, fido.getRegistMessage("user-3", 2), ACCEPTED);
            assertEquals(1200, statusCode(post("/fido/registration", response)));
        }
        assertEquals(before + 2, database.selectAll().size());

        run(fido, fido.getDeregistMessage("user-3", 2), ACCEPTED);
        assertEquals(List.of("dereg"), events);
        assertEquals(before, database.selectAll().size());
    }

    /** On a cold start (no provider built yet) the FIDO client opens without waiting for a registration nobody started. */
    @Test
    public void coldStartOpensWithoutWaiting() throws Exception {
        // Uses reflection on the private static field; writing 0 puts the provider back in its
        // not-built state before INISafeFido is constructed.
        java.lang.reflect.Field status = com.lordara.provider.crypto.LordaraProvider.class.getDeclaredField("PROVIDER_STATUS");
        status.setAccessible(true);
        status.setInt(null, 0);
        long start = System.nanoTime();
        new INISafeFido(app);
        // The constructor must return within 5 s.
        assertTrue(System.nanoTime() - start < Duration.ofSeconds(5).toNanos());
    }

    /** The app's register and authenticate: FidoManager, its APIs to the server stand-in over HTTPS, the client, the finger. */
    @Test
    public void appRegistersAndAuthenticatesThroughTheServer() throws Exception {
        StandIn standIn = StandIn.start(0);
        try {
            // This setting is process-wide, so every HttpsURLConnection the app opens uses the
            // client SSL context of the server started above.
            HttpsURLConnection.setDefaultSSLSocketFactory(standIn.clientSslContext().getSocketFactory());
            FirebaseApp.initializeApp(app);
            // Points the app's server URL at the server started above.
            ServerConfig.INSTANCE.setCalyxServerUrl(app, standIn.baseUrl());
            // The customer id is stored before FidoManager is built.
            AccountManager.Companion.getInstance(app).putString("CUST_ID", "customer-1");
            FidoManager manager = new FidoManager(app, "device-1", "EPAY");
            FidoAuthResultListener screen = new FidoAuthResultListener() {
                @Override public void onVerifyReady() { events.add("ready"); }
                @Override public void onRegistered() { events.add("registered"); }
                @Override public void onAuthenticated(FidoResponse userInfo) { events.add("authenticated " + userInfo.getAppId()); }
                @Override public void onFailure(String message) { events.add("failure " + message); }
                @Override public void onServerError(int code, String message) { events.add("server " + code); }
                @Override public void onFidoError(int code, String message) { events.add("fido " + code); }
            };
            events.clear();
            manager.register(screen);
            // FidoManager answers asynchronously, so the test polls until the prompt shows before
            // playing the finger.
            await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            // Waits for two callbacks: ready and the result.
            await(() -> events.size() == 2);
            assertEquals(List.of("ready", "registered"), events);

            events.clear();
            manager.authenticate("req-1", screen);
            await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            await(() -> events.size() == 2);
            assertEquals(List.of("ready", "authenticated Y"), events);
        } finally {
            // Stops the server even when an assertion fails.
            standIn.stop();
        }
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms, about 10 s, then one last pump. It returns without
        // failing on timeout and leaves the following assertion to report it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            pump();
            Thread.sleep(50);
        }
        pump();
    }

    /** While the prompt waits for the finger, the authenticator stays bound to the client. */
    @Test
    public void authenticatorWaitsForTheFinger() {
        INISafeFido fido = new INISafeFido(app);
        // No fingers are played, so the prompt stays open after the first pump.
        run(fido, fido.getRegistMessage("user-4", 2));
        assertEquals(List.of("ready"), events);
        // The authenticator must still be bound while the prompt waits.
        assertTrue(authenticator.serviceBound);
    }

    /** A finger the sensor refuses, then the user cancels the prompt: nothing registered. */
    @Test
    public void refusedFingerprintRegistersNothing() {
        INISafeFido fido = new INISafeFido(app);
        // REFUSED comes first, then error 10, the BiometricPrompt code for the user cancelling.
        run(fido, fido.getRegistMessage("user-2", 2), REFUSED,
                () -> ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "Cancelled"));
        // The cancel reaches the listener as 35, after ready.
        assertEquals(List.of("ready", "error 35"), events);
        // The server answers 1800, as after a deregistration: it holds nothing for user-2.
        assertEquals(1800, statusCode(post("/fido/request", fido.getAuthenticateMessage("user-2", 2))));
    }

    /** Refused fingers past the try limit until the platform locks the sensor: error 33, and the lockout reset 30 s later. */
    @Test
    public void tooManyTriesLockOut() {
        INISafeFido fido = new INISafeFido(app);
        register(fido);
        // Plays three refused fingers, matching the try limit set in setUp, then error 7, the
        // BiometricPrompt lockout code.
        run(fido, fido.getAuthenticateMessage("user-1", 2), REFUSED, REFUSED, REFUSED,
                () -> ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts"));
        assertEquals(List.of("ready", "error 33"), events);
        Intent reset = new Intent("com.lordara.fido.ACTION_BIO_LOCKOUT_RESET");
        // filterEquals compares action, data, type, class and categories but not extras; no reset
        // broadcast has gone out yet right after the lockout.
        assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(reset::filterEquals));
        // Advances the main looper clock by 30 s, so the delayed reset broadcast is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(reset::filterEquals));
    }

    /** The fingerprint deleted and another enrolled: the bound key is invalidated and authentication refused; registering again mends it. */
    @Test
    public void deletedFingerprintInvalidatesTheKey() {
        INISafeFido fido = new INISafeFido(app);
        register(fido);
        // Invalidates the bound key, which is checked because setUp turns on
        // setShouldCheckBiometricKeyInvalidated.
        AndroidKeyStoreStandIn.biometricsChanged();
        run(fido, fido.getAuthenticateMessage("user-1", 2), ACCEPTED);
        // Only error 37 arrives, with no ready, so run plays no finger.
        assertEquals(List.of("error 37"), events);
        assertTrue(KeyManager.isKeyInvalidated(app));

        // Registering again must clear the invalidated flag.
        register(fido);
        assertFalse(KeyManager.isKeyInvalidated(app));
        run(fido, fido.getAuthenticateMessage("user-1", 2), ACCEPTED);
        assertEquals(List.of("ready", "auth"), events);
    }

    @Test
    public void serverRefusesWrongSignature() {
        INISafeFido fido = new INISafeFido(app);
        register(fido);
        run(fido, fido.getAuthenticateMessage("user-1", 2), ACCEPTED);
        // one bit of the assertion's signature (its last byte) changed on the way
        JsonObject uaf = JsonParser.parseString(response).getAsJsonArray().get(0).getAsJsonObject();
        JsonObject assertion = uaf.getAsJsonArray("assertions").get(0).getAsJsonObject();
        byte[] tlv = com.lordara.fido.utils.Base64.decodeUrl(assertion.get("assertion").getAsString());
        // XOR with 1 flips the lowest bit of the last byte.
        tlv[tlv.length - 1] ^= 1;
        assertion.addProperty("assertion", com.lordara.fido.utils.Base64.encodeUrl(tlv));
        // The edited message is posted back as a one-element array, and the server answers 1836
        // instead of 1200.
        assertEquals(1836, statusCode(post("/fido/authentication", "[" + uaf + "]")));
        // The device side finished normally; only the server sees the change.
        assertTrue(events.contains("auth"));
    }

    /** A transaction content hash given to the signed data is part of the signed bytes. */
    @Test
    public void signedDataCarriesTheTransactionContentHash() throws Exception {
        byte[] tcHash = {1, 2, 3};
        // tcHash goes in as the fifth argument, among zero-filled fields.
        byte[] raw = new UAFV1_Signed_Data("002B#0001".getBytes(), new TagAssertionInfo((short) 1, (byte) 1, (short) 3, (short) 0),
                new byte[8], new byte[32], tcHash, new byte[4], 0).toRawData();
        // Decodes the raw TLV and reads the value under tag 0x2E10, which must hold the same three
        // bytes.
        assertArrayEquals(tcHash, UAF1TLVEncoder.decode(new ByteInputStream(raw)).get(0x2E10).value.getUint8Array());
    }
}
