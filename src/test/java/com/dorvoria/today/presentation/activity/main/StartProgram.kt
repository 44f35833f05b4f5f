package com.dorvoria.today.presentation.activity.main

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.databinding.DialogBinding
import app.databinding.ProductDetailBinding
import app.dialog.AuthDialog
import app.dialog.BaseDialog
import app.dialog.UpdateDialog
import com.dorvoria.today.presentation.fragment.home.HomeFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandIn
import standin.StandInSetup
import java.io.File

/**
 * The README's start command (`mvn -o test -Dtest=StartProgram`; no default test pattern names it): starts the
 * server stand-in, then the app from its launcher, walks the start chain (main screen → splash → home page),
 * prints each screen's visible texts and saves a picture of it under target/start-screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the JDK's TLS, which reads the trust store the set-up writes (Conscrypt keeps the trust manager it made at the app's start)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartProgram {
    private val out = File("target/start-screens").apply { mkdirs() }
    private var shot = 0

    private fun idleFor(millis: Long, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun texts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString().replace('\n', ' ')
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
    }

    private fun show(name: String, root: View) {
        val found = mutableListOf<String>()
        texts(root, found)
        println("=== screen ${++shot}: $name (${root.context.javaClass.simpleName})")
        found.forEach { println("    text: $it") }
        if (found.isEmpty()) println("    (no visible text)")
        val w = if (root.width > 0) root.width else 1080
        val h = if (root.height > 0) root.height else 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        root.draw(canvas)
        val file = File(out, "%02d-%s.png".format(shot, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("    picture: ${file.path}")
    }

    private var lastDialog: Dialog? = null

    /** The dialog the screen opened (if a new one shows). */
    private fun showDialog(name: String, dialog: Dialog? = ShadowDialog.getLatestDialog()) {
        if (dialog == null) return
        if (dialog !== lastDialog && dialog.isShowing) show(name + "-" + dialog.javaClass.simpleName, dialog.window!!.decorView)
        lastDialog = dialog
    }

    @Test
    fun start() {
        // an exception a background thread leaves uncaught is printed; the crash reporter's handler would end the JVM
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: $e"); e.printStackTrace() }
        val standIn = StandIn.start(0)
        try {
            println("server stand-in: ${standIn.baseUrl()}")
            val context = ApplicationProvider.getApplicationContext<Context>()
            StandInSetup.setUpApp(context, standIn)
            // the server has a newer version (an optional update): the splash offers it before the consent
            standIn.state["start.latestVersion"] = "99.0.0"
            standIn.state["start.updateForcibly"] = "false"

            // the launcher
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            val main = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<out Activity>, launch)
                .setup().get() as MainActivity
            val mainShadow = shadowOf(main)
            idleFor(10_000) { mainShadow.peekNextStartedActivityForResult() != null }
            show("main-before-splash", main.window.decorView)

            // the splash, started by the main screen for a result
            val started = mainShadow.nextStartedActivityForResult
                ?: error("the main screen started no splash (version check failed?)")
            println("main screen started ${started.intent.component?.className} for a result")
            val splash = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<out Activity>, started.intent)
                .setup().get()
            idleFor(3_000) { ShadowDialog.getLatestDialog()?.isShowing == true || splash.isFinishing }
            show("splash", splash.window.decorView)
            showDialog("splash-dialog")
            // the user's part: the optional update is taken ("Update"), the splash goes on to the consent
            (ShadowDialog.getLatestDialog() as? UpdateDialog)?.takeIf { it.isShowing }?.let {
                (BaseDialog::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(it) as ProductDetailBinding).backButton.performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }
            // (the main screen, behind the splash, may have opened its own popup meanwhile: the splash's dialog is looked for)
            val consent = ShadowDialog.getShownDialogs().lastOrNull { it is AuthDialog && it.isShowing }
            showDialog("splash-dialog", consent)
            // the user's part: the splash's first run asks for consent; the user accepts
            consent?.let {
                (BaseDialog::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(it) as DialogBinding).btnDown.performClick()
            }
            idleFor(10_000) { splash.isFinishing }
            val result = shadowOf(splash).resultCode
            println("splash result: $result")
            mainShadow.receiveResult(started.intent, result, shadowOf(splash).resultIntent ?: Intent())

            // the home page
            idleFor(10_000) { main.supportFragmentManager.fragments.any { it is HomeFragment } }
            idleFor(1_000)
            val home = main.supportFragmentManager.fragments.firstOrNull { it is HomeFragment } as HomeFragment?
            println("home page loaded: ${home?.webView?.webView?.let { shadowOf(it).lastLoadedUrl }}")
            show("home", main.window.decorView)
            showDialog("home-dialog")
        } finally {
            standIn.stop()
        }
    }
}
