/*
 * Makes a WebView act as a nested-scrolling child, offering vertical drags to a scrolling parent
 * before and after it scrolls its own content. Every NestedScrollingChild method delegates to one
 * NestedScrollingChildHelper. onTouchEvent starts a nested scroll on ACTION_DOWN and offers each
 * move to the parent as a pre-scroll. It then lets the WebView handle the adjusted event, reports
 * the leftover distance, and stops on UP or CANCEL. Window shifts caused by the parent build up in
 * totalOffsetY and are applied to the later events of the same gesture.
 */
package app.webview

import android.content.Context
import android.view.MotionEvent

import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

import com.dorvoria.today.presentation.component.webview.ObservableWebView

/*
WebView for nested scrolling.
*/
class NestedScrollWebView(context: Context) : ObservableWebView(context), NestedScrollingChild {

    /**
     * These arrays are reused out-parameters for the helper. Index 1 holds the vertical value,
     * which is filled on each dispatch.
     */
    private val offsetInWindow = IntArray(2)
    private val consumedScroll = IntArray(2)
    private val nestedHelper: NestedScrollingChildHelper
    private var lastTouchY: Int = 0
    /**
     * Holds the sum of window shifts during the current gesture; it is reset on ACTION_DOWN and
     * added to the y of every later event.
     */
    private var totalOffsetY: Int = 0

    init {
        // This must be assigned before the next line, because setting isNestedScrollingEnabled
        // forwards to nestedHelper.
        nestedHelper = NestedScrollingChildHelper(this)
        isNestedScrollingEnabled = true
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return nestedHelper.hasNestedScrollingParent()
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return nestedHelper.isNestedScrollingEnabled()
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        var returnValue = false

        // The code works on a copy, so the offsets applied below never alter the caller's event.
        val event = MotionEvent.obtain(ev)
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN) {
            totalOffsetY = 0
        }
        // The raw y is read before the offset is applied, so lastTouchY is kept in untranslated
        // coordinates.
        val eventY = event.y.toInt()
        event.offsetLocation(0F, totalOffsetY.toFloat())

        when (action) {
            MotionEvent.ACTION_MOVE -> {
                // A finger moving up gives a positive delta; for example, lastTouchY 500 and
                // eventY 480 give deltaY 20.
                var deltaY = lastTouchY - eventY
                if (dispatchNestedPreScroll(0, deltaY, consumedScroll, offsetInWindow)) {
                    deltaY -= consumedScroll[1]
                    // If the parent consumed 15 of those 20 and reported an offset of -15, deltaY
                    // drops to 5 and lastTouchY becomes 480 - (-15) = 495.
                    lastTouchY = eventY - offsetInWindow[1]
                    event.offsetLocation(0F, -offsetInWindow[1].toFloat())
                    totalOffsetY += offsetInWindow[1]
                }
                returnValue = super.onTouchEvent(event)
                // After the WebView scrolls, the remaining deltaY is offered to the parent as
                // unconsumed distance. Any further shift updates the event, the offset and the
                // last position.
                if (dispatchNestedScroll(0, offsetInWindow[1], 0, deltaY, offsetInWindow)) {
                    event.offsetLocation(0F, offsetInWindow[1].toFloat())
                    totalOffsetY += offsetInWindow[1]
                    lastTouchY -= offsetInWindow[1]
                }
            }
            MotionEvent.ACTION_DOWN -> {
                returnValue = super.onTouchEvent(event)
                lastTouchY = eventY
                // Starting here lets the helper find a parent that accepts vertical nested
                // scrolling before the first move arrives.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                returnValue = super.onTouchEvent(event)
                stopNestedScroll()
            }
            else -> {
                returnValue = super.onTouchEvent(event)
            }
        }

        return returnValue
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedHelper.setNestedScrollingEnabled(enabled)
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return nestedHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        nestedHelper.stopNestedScroll()
    }

}
