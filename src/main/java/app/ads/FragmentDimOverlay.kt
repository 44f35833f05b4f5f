package app.ads

import android.app.Activity
import android.view.Window
import java.lang.ref.WeakReference

/**
 * Dims the status bar while a dimmed overlay screen (FIDO, pay) is shown over the activity,
 * and gives the window its own colour back when the screen goes.
 */
class FragmentDimOverlay {

    private var window: WeakReference<Window>? = null
    private var savedColor = 0

    fun show(activity: Activity?) {
        val target = activity?.takeUnless { it.isFinishing }?.window ?: return
        if (window?.get() == null) {
            savedColor = target.statusBarColor
            window = WeakReference(target)
        }
        target.statusBarColor = DIM_COLOR
    }

    fun hide() {
        window?.get()?.statusBarColor = savedColor
        window = null
    }

    companion object {
        private const val DIM_COLOR = 0x99000000.toInt()
    }
}
