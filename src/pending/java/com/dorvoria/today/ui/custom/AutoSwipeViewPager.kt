/*
 * Auto-advances a ViewPager one page per interval and stops at the last page instead of looping.
 * configure sets the page count and interval and needs to come before startAutoSwipe, which queues
 * the first tick. Each tick moves forward one page, and the c override installed from init
 * re-queues the tick unless the new position is the last one. Touch pauses the timer while a
 * finger is down, and reachEnd, shared by c and advanceIfNotReachedEnd, blocks any further
 * advance.
 */
package com.dorvoria.today.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import logging.TreeLogger

class AutoSwipeViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    interface OnPageChangedListener {
        fun onPageChanged(isReachEnd: Boolean, position: Int)
    }

    private var intervalMillis = 5000L
    private var pageCount = 0
    private var pageChangeListener: OnPageChangedListener? = null
    private var reachEnd = false
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val autoSwipeRunnable: Runnable = Runnable { autoSwipeTick() }

    init {
        initListeners()
    }

    private fun autoSwipeTick() {
        TreeLogger.print("autoSwipeRunnable call, page: ${currentItem + 1}")
        advanceIfNotReachedEnd()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        this.setOnTouchListener { _, event: MotionEvent ->
            handleTouchForAutoSwipe(event)
        }
        b(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun b(state: Int) {
            }

            override fun c(position: Int) {
                // Example: pageCount 4 and position 3 give reachEnd true, so no tick is re-queued.
                // With pageCount 0 the target is -1, and no position ever matches.
                reachEnd = position == (pageCount - 1)
                if (reachEnd) {
                    handler?.removeCallbacks(autoSwipeRunnable)
                } else {
                    handler?.removeCallbacks(autoSwipeRunnable)
                    handler?.postDelayed(autoSwipeRunnable, intervalMillis)
                }
                TreeLogger.print("position: $position, totalPageCount: $pageCount, isReachEnd: $reachEnd")

                // The listener gets the raw 0-based position together with the end flag.
                pageChangeListener?.onPageChanged(reachEnd, position)
            }
        })
    }

    /**
     * Unlike c, lifting a finger re-queues the tick even on the last page; advanceIfNotReachedEnd
     * then turns that tick into a no-op. Returns false so ViewPager still handles the drag.
     */
    private fun handleTouchForAutoSwipe(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            TreeLogger.log("onTouch DOWN")
            handler?.removeCallbacks(autoSwipeRunnable)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            TreeLogger.log("onTouch UP")
            handler?.removeCallbacks(autoSwipeRunnable)
            handler?.postDelayed(autoSwipeRunnable, intervalMillis)
        }
        return false
    }

    /**
     * Cancels only the tick runnable and drops the listener; reachEnd is left untouched.
     */
    fun releaseListener() {
        handler?.removeCallbacks(autoSwipeRunnable)
        pageChangeListener = null
    }

    /**
     * Public, so callers can also advance by hand; on the last page it does nothing, and the timer
     * is not re-queued.
     */
    fun advanceIfNotReachedEnd() {
        if (!reachEnd) {
            handler?.removeCallbacks(autoSwipeRunnable)
            setCurrentItem(currentItem + 1, true)
        }
    }

    /**
     * Only stores the values. No timer is started, and c uses the new pageCount from its next call
     * on.
     */
    fun configure(totalPageCount: Int, interval: Long) {
        pageCount = totalPageCount
        intervalMillis = interval
    }

    fun startAutoSwipe() {
        handler?.postDelayed(autoSwipeRunnable, intervalMillis)
    }

    /**
     * Passing null removes every callback and message queued on this view's Handler, not only the
     * tick.
     */
    fun stopAutoSwipe() {
        handler?.removeCallbacksAndMessages(null)
    }

    fun setPageChangeListener(onPageChangedListener: OnPageChangedListener) {
        pageChangeListener = onPageChangedListener
    }
}
