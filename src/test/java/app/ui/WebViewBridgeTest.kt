/*
 * Drives custom-scheme links through the WebViewClient of a SubWebFragment's web view and checks
 * what each command changes: the fragment on top of the activity's container, values kept in
 * AccountManager, or the last script evaluated in the page. Each test gets a fresh MainActivity
 * and attaches the page with addFragment, then idles the main looper so the page's web view exists
 * before any link is followed. follow() calls shouldOverrideUrlLoading directly and idles again,
 * so work the bridge posts to the main thread has run before top() or lastScript() is read. The
 * last test instead launches PathActivity with a view intent.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import app.ads.AccountManager
import app.ads.CookieStore
import com.dorvoria.today.presentation.activity.common.PathActivity
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.fragment.setting.SettingFragment
import com.dorvoria.today.presentation.fragment.webview.OtherWebFragment
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The page's `emart-today://` links through BaseWebView's WebViewClient into the real WebViewBridge of a
 * SubWebFragment on MainActivity (this machine has `su`, so MainActivity stops after its root check; the test
 * puts the page's fragment in its container the way MainActivity.navigateTo does).
 */
@RunWith(RobolectricTestRunner::class)
class WebViewBridgeTest {
    /**
     * setup() takes the activity through create, start and resume, so its fragment manager and
     * container are ready before the page is added below.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Property initializers run in order, so the activity already exists here; the page gets its
     * address through the url argument, and idle() lets the fragment transaction and view creation
     * finish before any test touches page.webView.
     */
    private val page = SubWebFragment().also {
        it.arguments = Bundle().apply { putString("url", "https://app.shop.example/sub.do") }
        activity.addFragment(it, "page")
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun follow(link: String): Boolean {
        val webView = page.webView!!.webView
        // Calls the client's override hook the way the web view would for a navigation; the tests
        // expect true for every link of this scheme, unknown and malformed ones included.
        val handled = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link)
        idle()
        return handled
    }

    /**
     * The fragment now shown in the activity's container; after a navigation command it is the
     * newly added screen rather than page.
     */
    private fun top(): Fragment? = activity.supportFragmentManager.findFragmentById(activity.getContainerId())

    /**
     * Robolectric's shadow keeps only the most recent evaluateJavascript string, so null means no
     * script was ever run on this page.
     */
    private fun lastScript(): String? = shadowOf(page.webView!!.webView).lastEvaluatedJavascript

    @Test
    fun navigationOpensTheOtherPageOnTheStack() {
        // The url parameter is percent-encoded in the link and must arrive decoded in the new
        // fragment's arguments, next to the title.
        assertTrue(follow("emart-today://open_other_web?url=https%3A%2F%2Fapp.shop.example%2Fother.do&title=Other"))
        val other = top()
        assertTrue(other is OtherWebFragment)
        assertEquals("https://app.shop.example/other.do", other!!.requireArguments().getString("url"))
        assertEquals("Other", other.requireArguments().getString("title"))
    }

    @Test
    fun loginAndLogoutStoreTheCustomerAndCallThePageBack() {
        // cid, enCid and autoLoginYn are expected under CUST_ID, CUST_ID2 and AUTO_LOGIN, and the
        // callback is called with no arguments, so callback=loginDone yields loginDone().
        assertTrue(follow("emart-today://login?callback=loginDone&cid=C1&enCid=E1&autoLoginYn=Y"))
        val am = AccountManager.getInstance(activity)
        assertEquals("C1", am.getString("CUST_ID"))
        assertEquals("E1", am.getString("CUST_ID2"))
        assertEquals("Y", am.getString("AUTO_LOGIN"))
        assertEquals("loginDone()", lastScript())

        assertTrue(follow("emart-today://logout?callback=logoutDone&exceptCookie=keep"))
        assertEquals("logoutDone()", lastScript())
    }

    @Test
    fun storeTypeIsPassedBackToThePage() {
        // The stored store type is handed back as a quoted argument, so T becomes
        // onStoreType('T').
        AccountManager.getInstance(activity).putString("pk_curr_store_type", "T")
        assertTrue(follow("emart-today://store_type?callback=onStoreType"))
        assertEquals("onStoreType('T')", lastScript())
    }

    @Test
    fun settingsCommandReachesTheSettingsScreen() {
        assertTrue(follow("emart-today://open_setting"))
        assertTrue(top() is SettingFragment)
    }

    @Test
    fun unknownAndMalformedLinksChangeNothing() {
        // An unknown command, an empty command and an open_plugin whose callCode is abc must all
        // be consumed without adding a screen or calling the page back.
        assertTrue(follow("emart-today://no_such_command?x=1"))
        assertTrue(follow("emart-today://"))
        assertTrue(follow("emart-today://open_plugin?callCode=abc"))
        assertTrue(top() === page)
        assertNull(lastScript())
    }

    @Test
    fun messageCountIsNotAskedBeforeLogin() {
        // With the login flag cleared, the message check must not reach the page, so no script is
        // evaluated.
        CookieStore.getInstance().isLoggedIn = false
        assertTrue(follow("emart-today://check_new_messages"))
        assertNull(lastScript())
    }

    @Test
    fun deepLinkOpensTheMainScreenWithTheLink() {
        val link = "emart-today://open_url?url=https%3A%2F%2Fapp.shop.example%2Fevent.do"
        val path = Robolectric.buildActivity(PathActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
        val started = shadowOf(path).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The link may arrive under either extra key, so the assertion takes whichever is present.
        assertEquals(link, started.getStringExtra("extra_link_url") ?: started.getStringExtra("uri"))
        assertTrue(path.isFinishing)
    }
}
