package app.ads

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.Signature
import android.hardware.biometrics.BiometricManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import android.view.View
import app.payment.PayType
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.component.webview.PayWebView
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.dorvoria.today.presentation.fragment.fido.FidoInfoChangedFragment
import com.dorvoria.today.presentation.fragment.fido.FidoSelfAuthFragment
import com.dorvoria.today.presentation.fragment.fido.FidoServiceAgreementFragment
import com.dorvoria.today.presentation.fragment.fido.FidoUseFragment
import com.dorvoria.today.presentation.fragment.fido.FidoVerificationExpiredFragment
import com.dorvoria.today.presentation.fragment.pay.PayFragment
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import com.dorvoria.today.ui.activity.EmartApp
import com.lordara.fido.authenticator.AuthenticatorService
import com.lordara.fido.client.FidoClientService
import app.fido.FidoResult
import app.model.FidoResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import standin.StandIn
import standin.StandInSetup
import standin.fido.AndroidKeyStoreStandIn
import java.util.UUID
import javax.net.ssl.HttpsURLConnection

/**
 * The FIDO jobs from the app's own joins: the page's `emart-today://` commands through WebViewBridge into
 * WebViewFragment, the FIDO screens, FidoManager and the UAF client/authenticator, against the server stand-in
 * (TestEmartApp, so EmartApp.initFido has set the SDK up). The test plays the host: the finger on the sensor
 * and the system running the started FIDO services.
 */
@RunWith(RobolectricTestRunner::class)
class FidoAppTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var standIn: StandIn
    private lateinit var client: FidoClientService
    private lateinit var authenticator: AuthenticatorService
    private lateinit var main: ActivityController<MainActivity>
    private val activity: MainActivity get() = main.get()
    private lateinit var page: SubWebFragment
    private val accounts get() = AccountManager.getInstance(app)

    @Before
    fun setUp() {
        // the app's preferences singleton outlives each test's Application (an earlier test's registration flag)
        StandInSetup.forget(AccountManager::class.java)
        standIn = StandIn.start(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.clientSslContext().socketFactory)
        for (set in listOf<(Context, String) -> Unit>(ServerConfig::setCalyxServerUrl, ServerConfig::setSsgPayServerUrl,
                ServerConfig::setSPointServerUrl, ServerConfig::setMessageServerUrl)) set(app, standIn.baseUrl())
        ServerConfig.setWebServer(app, "PRD", standIn.baseUrl())
        // the host: platform key store, an enrolled fingerprint, the app's signing certificate, the FIDO services
        AndroidKeyStoreStandIn.install()
        (Shadow.extract(app.getSystemService(BiometricManager::class.java)) as ShadowBiometricManager).setCanAuthenticate(true)
        fingerprints().setIsHardwareDetected(true)
        fingerprints().setDefaultFingerprints(1)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature(byteArrayOf(0x30, 0x03, 0x02, 0x01, 0x01)))
        client = Robolectric.buildService(FidoClientService::class.java).create().get()
        authenticator = Robolectric.buildService(AuthenticatorService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, FidoClientService::class.java),
            ComponentName(app, FidoClientService::class.java), client.onBind(null))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent("org.fidoalliance.intent.FIDO_OPERATION")
            .addCategory(Intent.CATEGORY_DEFAULT).setType("application/fido.uaf_asm+json")
            .setClassName(app, AuthenticatorService::class.java.name),
            ComponentName(app, AuthenticatorService::class.java), authenticator.onBind(null))
        accounts.putString("DEVICE_UUID", "device-1")
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        page = SubWebFragment().also {
            it.arguments = Bundle().apply { putString("url", standIn.baseUrl() + "/sub.do") }
            activity.addFragment(it, "page")
        }
        pump()
        // a member signs in on the page
        follow("emart-today://login?callback=done&cid=C-${UUID.randomUUID()}&enCid=E1&autoLoginYn=Y")
    }

    @After
    fun tearDown() {
        standIn.stop()
    }

    private fun fingerprints(): ShadowFingerprintManager =
        Shadow.extract(app.getSystemService(FingerprintManager::class.java))

    /** Runs posted work and the started FIDO services (an intent with the same extras is started once; others are not run). */
    private fun pump() {
        val started = HashSet<String>()
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.extras == null || !started.add("${System.identityHashCode(intent)} ${intent.extras}")) continue
            when (intent.component?.className) {
                FidoClientService::class.java.name -> client.onStartCommand(intent, 0, 1)
                AuthenticatorService::class.java.name -> authenticator.onStartCommand(intent, 0, 1)
            }
        }
    }

    private fun await(done: () -> Boolean) {
        for (i in 0 until 200) {
            pump()
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun follow(link: String) {
        val webView = page.webView!!.webView
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        pump()
    }

    private fun top(): Fragment? = activity.supportFragmentManager.findFragmentById(activity.getContainerId())

    /** The sensor's prompt comes up; the finger is accepted. */
    private fun fingerAccepted() {
        await { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
    }

    private fun registered() = accounts.getBoolean("pk_fido_fingerprint_registered", false)

    private fun register() {
        follow("emart-today://open_fido_use?regMapkYn=N&service=EPAY")
        fingerAccepted()
        await { registered() }
        assertTrue(registered())
    }

    @Test
    fun pageRegistersTheFingerprint() {
        register()
    }

    /** The pay entry's fingerprint check (terms agreed on the server): the FIDO token for the pay request. */
    @Test
    fun payRequestIsAuthenticatedWithTheFingerprint() {
        register()
        standIn.state["fido.agreed"] = true
        var result: Pair<FidoResult, FidoResponse?>? = null
        page.requestFidoAuth("EPAY", "pay-request-1", true) { fido, data -> result = fido to data }
        fingerAccepted()
        await { result != null }
        assertEquals("Y", result!!.first.token())
        assertEquals("Y", result!!.first.hash())
        assertTrue(result!!.second!!.accessToken.isNotEmpty())
    }

    /**
     * The pay host spends a pay request's FIDO token once: the page's second reopening of the pay sends the spent
     * token again, the host refuses it, and the pay screen asks for the finger anew.
     */
    @Test
    fun aSpentFidoTokenIsRefusedByThePayHostAndThePayAsksForTheFingerAgain() {
        register()
        standIn.state["fido.agreed"] = true
        standIn.state["pay.pgType"] = "SSGPAY"
        accounts.putBoolean("pk_is_emart_pay_first_exec_v1", false)
        follow("emart-today://launch_pay")
        fingerAccepted()
        await { (top() as? PayFragment)?.binding?.payType == PayType.PgWeb }
        val pay = top() as PayFragment
        val loading = BaseFragment::class.java.getDeclaredField("contentLayout").apply { isAccessible = true }
        val requests = standIn.state["pay.requests"] as Map<*, *>
        val page = shadowOf(pay.binding.webView.getWebView()!!).getJavascriptInterface("emartpay") as PayWebView
        // the page reopens the pay: the new pay request carries the finger's token, which the host takes
        page.openSsgPay()
        await { requests.size == 2 && (loading.get(pay) as View).visibility == View.GONE }
        repeat(20) { pump(); Thread.sleep(50) }
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        // once more: the token is spent, the host refuses it, the finger is asked for again
        page.openSsgPay()
        fingerAccepted()
        await { requests.size == 3 && (loading.get(pay) as View).visibility == View.GONE }
        assertEquals(PayType.PgWeb, pay.binding.payType)
    }

    @Test
    fun deregisterTurnsFingerprintLoginOff() {
        register()
        page.deregisterFido("EPAY")
        await { !registered() }
        assertFalse(registered())
    }

    /** Status: the fingerprint deleted in the system; on the app's return to the foreground the server is told and the registration dropped. */
    @Test
    fun deletedFingerprintIsReportedToTheServer() {
        register()
        standIn.state["fido.agreed"] = true
        fingerprints().setHasEnrolledFingerprints(false)
        (app as EmartApp).onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START)
        await { !registered() }
        assertFalse(registered())
        assertNull(standIn.state["fido.agreed"])
    }

    /** The agreement screen: agreed, the self-auth page, then registration. */
    @Test
    fun agreementScreenLeadsThroughSelfAuthToRegistration() {
        follow("emart-today://open_fido_service_agreement?service=EPAY")
        val agreement = top() as FidoServiceAgreementFragment
        agreement.binding.toggleButton.isChecked = true
        agreement.binding.cancelButton.performClick()
        await { top() is FidoSelfAuthFragment }
        assertEquals(true, standIn.state["fido.agreed"])
        val selfAuth = top() as FidoSelfAuthFragment
        val web = selfAuth.binding.webView.getWebView()!!
        assertEquals(standIn.baseUrl() + "/member/checkplus.do", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "emart-today://complete_self_auth")
        fingerAccepted()
        await { registered() }
        assertTrue(registered())
    }

    /** The use, verification-expired and info-changed screens each lead to self-auth. */
    @Test
    fun otherScreensLeadToSelfAuth() {
        for ((command, screen) in listOf("open_fido_use?regMapkYn=Y" to FidoUseFragment::class.java,
                "open_fido_verification_expired?" to FidoVerificationExpiredFragment::class.java,
                "open_fido_info_changed?" to FidoInfoChangedFragment::class.java)) {
            follow("emart-today://$command&service=EPAY")
            assertTrue(screen.isInstance(top()))
            val next = when (val shown = top()) {
                is FidoUseFragment -> shown.binding.secondaryButton
                is FidoVerificationExpiredFragment -> shown.binding.secondaryButton
                else -> (shown as FidoInfoChangedFragment).binding.cancelButton
            }
            next.performClick()
            pump()
            assertTrue(top() is FidoSelfAuthFragment)
            (top() as FidoSelfAuthFragment).popFragment()
            pump()
        }
    }

    /** The main screen made anew (a rotation) makes the expired screen and then the self-auth anew, with the service. */
    @Test
    fun screensOutliveTheMainScreensRecreation() {
        follow("emart-today://open_fido_verification_expired?service=EPAY")
        main.recreate()
        pump()
        val expired = top() as FidoVerificationExpiredFragment
        assertEquals("EPAY", expired.serviceName)
        expired.binding.secondaryButton.performClick()
        pump()
        main.recreate()
        pump()
        assertTrue(top() is FidoSelfAuthFragment)
    }

    /** Refused fingers past the try limit: after the cancel notice the pay goes on without the fingerprint. */
    @Test
    fun tooManyTriesGoOnWithoutTheFingerprint() {
        register()
        standIn.state["fido.agreed"] = true
        var result: Pair<FidoResult, FidoResponse?>? = null
        page.requestFidoAuth("EPAY", "pay-request-2", true) { fido, data -> result = fido to data }
        await { ShadowBiometricPrompt.getCurrentPrompt() != null }
        repeat(3) { ShadowBiometricPrompt.failCurrentSessionOnce(); pump() }
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts")
        await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pump()
        assertEquals("N", result!!.first.token())
        assertNull(result!!.second)
    }
}
