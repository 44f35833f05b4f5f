/*
 * On API level 35 and above, pads an Activity's or Dialog's content by the system bar, display
 * cutout and keyboard insets, and paints black strips behind the status and navigation bars. Each
 * inset dispatch finds the strips again by tag, so repeated layouts resize them instead of
 * stacking new views. A zero height hides a strip. The light-appearance flags of both bars are
 * cleared on every dispatch. Below level 35 both extensions do nothing.
 */
package app.ui.support

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

object EdgeToEdgeHelper {
    private fun getOrCreateInsetView(window: Window, isStatusBar: Boolean, height: Int, tag: String): View {
        // Both callers pass true, so both strips are looked up in and added to the decor view
        // rather than the content view.
        val decorView = (if (isStatusBar) window.decorView else window.findViewById<View>(android.R.id.content)) as ViewGroup
        val existingView = decorView.findViewWithTag<View>(tag)
        // With a zero or negative height, an existing strip is hidden; if none exists, a new strip
        // is built but not added to any parent.
        if (height <= 0) return existingView?.apply { visibility = View.GONE } ?: createInsetView(window.context, height, tag)
        if (existingView != null) {
            existingView.visibility = View.VISIBLE
            val lp = existingView.layoutParams
            // The layout params are reassigned only when the height changed, which avoids a
            // relayout request on every dispatch.
            if (lp.height != height) { lp.height = height; existingView.layoutParams = lp }
            return existingView
        }
        return createInsetView(window.context, height, tag).also { decorView.addView(it) }
    }

    private fun createInsetView(context: Context, height: Int, tag: String): View {
        val view = View(context)
        view.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height,
            if (tag == "navigation_bar") Gravity.BOTTOM else Gravity.TOP
        )
        view.setBackgroundColor(0xFF000000.toInt())
        view.tag = tag
        return view
    }

    fun Activity.enableEdgeToEdge() {
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(android.R.id.content)) { view, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime())
                val statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val navBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                // Status Bar
                getOrCreateInsetView(window, true, statusBarHeight, "status_bar")
                // Navigation Bar
                getOrCreateInsetView(window, true, navBarHeight, "navigation_bar")
                // системные бары всегда чёрные
                val controller = WindowCompat.getInsetsController(window, window.decorView)
                controller.isAppearanceLightStatusBars = false
                controller.isAppearanceLightNavigationBars = false
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                // The insets are returned unconsumed, so child views still receive them.
                windowInsets
            }
        }
    }

    fun Dialog.enableEdgeToEdgeDialog() {
        if (Build.VERSION.SDK_INT >= 35) {
            // Получаем контент диалога
            val contentView = window?.decorView?.findViewById<View>(android.R.id.content)
            // A dialog without a window or content view gets no listener.
            contentView?.let { view ->
                ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
                    val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime())
                    val statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                    val navBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                    // Status Bar
                    window?.let { window ->
                        getOrCreateInsetView(window, true, statusBarHeight, "status_bar")
                        getOrCreateInsetView(window, true, navBarHeight, "navigation_bar")

                        // системные бары всегда чёрные
                        val controller = WindowCompat.getInsetsController(window, window.decorView)
                        controller.isAppearanceLightStatusBars = false
                        controller.isAppearanceLightNavigationBars = false
                    }
                    // Применяем отступы к контенту диалога
                    v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                    windowInsets
                }
            }
        }
    }
}
