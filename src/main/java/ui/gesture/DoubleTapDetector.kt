/*
 * Wraps a GestureDetector whose double-tap callback records the tap position in downX and downY
 * and moves tapState from 0 to CHECKING.
 */
package ui.gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration

class DoubleTapDetector(
    private val context: Context,
    private val doubleTapSlop: Int = ViewConfiguration.get(context).scaledTouchSlop * 2,
    private val doubleTapDelay: Int = 0,
    private val listener: DoubleTapListener
) {
    interface DoubleTapListener {

    }

    private var tapState: Int = 0
    private var enabled: Boolean = true
    private var active: Boolean = true
    private var detector: GestureDetector

    init {
        // The callback runs only after construction, so the zero initializers of downX and downY,
        // declared below this block, have already run by the time it writes them.
        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                downX = e.x
                downY = e.y
                tapState = CHECKING
                return true
            }
        })
    }

    /**
     * Repeats the primary constructor's defaults for callers that cannot use Kotlin default
     * arguments.
     */
    constructor(context: Context, listener: DoubleTapListener) : this(
        context,
        ViewConfiguration.get(context).scaledTouchSlop * 2,
        0,
        listener
    )

    companion object {

        /** Tap state set once a double tap has been detected. */
        private val CHECKING = 1
    }

    private var downX: Float = 0f
    private var downY: Float = 0f
}
