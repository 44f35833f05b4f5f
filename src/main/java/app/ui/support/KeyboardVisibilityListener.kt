package app.ui.support

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import java.util.HashMap

/**
 * Отслеживает изменения видимости клавиатуры для активити.
 *
 * Сравнивает высоту корневого view с видимой областью окна через ViewTreeObserver
 * и сообщает подписчику о появлении/исчезновении клавиатуры через callback интерфейс.
 *
 * Особенности:
 * - Один наблюдатель на каждого подписчика
 * - Повторная подписка того же подписчика снимает прежнего наблюдателя
 * - Использует статический реестр для управления подписками
 *
 */
class KeyboardVisibilityListener private constructor(
    activity: Activity,
    callback: KeyboardCallback
) : ViewTreeObserver.OnGlobalLayoutListener {
    private val contentView: View
    private var callback: KeyboardCallback?
    private val density: Float
    /**
     * Null until the first layout pass, so the first pass always reports the current state.
     */
    private var wasOpen: Boolean? = null

    /**
     * Интерфейс callback для получения уведомлений об изменении видимости клавиатуры.
     */
    fun interface KeyboardCallback {
        /**
         * Вызывается при изменении видимости клавиатуры.
         *
         * @param isVisible true, если клавиатура видима, false в противном случае
         */
        fun onVisibilityChanged(isVisible: Boolean)
    }

    private fun removeListener() {
        // The callback is cleared first so a layout pass still in flight reports nothing.
        callback = null // remove callback reference
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this) // remove listener
    }

    override fun onGlobalLayout() {
        val realBounds = Rect()
        contentView.getWindowVisibleDisplayFrame(realBounds)
        // For example, a 2400 px root with a 1500 px visible frame at density 3 gives 900 px,
        // which is 300 dp and counts as open.
        val heightDiff = contentView.rootView.height - (realBounds.bottom - realBounds.top)
        val diffInDp = heightDiff / density
        val isOpen = diffInDp > 200.0f // more than 200 is keyboard on
        // The callback fires once initially and afterwards only on a change, never on repeated
        // layouts with the same state.
        if (wasOpen == null || isOpen != wasOpen) {
            wasOpen = isOpen
            callback?.onVisibilityChanged(isOpen)
        }
    }

    companion object Registry {
        /**
         * Keyed by the callback instance. Each entry keeps its view observer attached until detach
         * is called.
         */
        private val listeners: HashMap<KeyboardCallback, KeyboardVisibilityListener> = HashMap()
        fun attach(activity: Activity, listener: KeyboardCallback) {
            // Re-attaching the same callback first removes its old observer, so at most one is
            // active per callback.
            detach(listener)
            val decorView = activity.findViewById<View>(android.R.id.content) as ViewGroup
            // With no child under the content view there is nothing to measure, and the callback
            // stays unregistered.
            if (decorView.childCount == 0) {
                return
            }
            listeners[listener] = KeyboardVisibilityListener(activity, listener)
        }

        fun detach(listener: KeyboardCallback) {
            if (!listeners.containsKey(listener)) {
                return
            }
            listeners[listener]?.removeListener()
            listeners.remove(listener)
        }
    }

    init {
        this.callback = callback
        contentView = (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
        density = activity.resources.displayMetrics.density
    }
}
