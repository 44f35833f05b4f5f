/*
 * Advances a ViewPager one page per interval on a main-thread timer and reports the selected page
 * as a 1-based index within a fixed page count. startAutoSwipe stores the count and interval, then
 * installs a touch listener and a page change object whose c override cancels and re-queues the
 * next tick. resumeAutoSwipe queues the first tick and pauseAutoSwipe cancels it. The stopped flag
 * is shared by the touch handler, c and resume/pause, and it decides whether any new tick is
 * queued.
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

class AutoSwipeLoopViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var intervalMillis = 5000L
    private var pageCount = 0
    private var pageChangeListener: OnPageSelectedListener? = null
    private var stopped = false
    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Kept as one instance so removeCallbacks can find and cancel exactly the posts made with it.
     */
    private val autoSwipeRunnable = Runnable { autoSwipeTick() }

    private fun autoSwipeTick() {
        TreeLogger.log("autoSwipeRunnable call, page: ${currentItem + 1}")
        nextPage()
    }

    private fun nextPage() {
        // Clears any pending tick first, so at most one stays queued once a new one is posted.
        handler?.removeCallbacks(autoSwipeRunnable)
        setCurrentItem(currentItem + 1, true)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun startAutoSwipe(totalPageCount: Int, interval: Long) {
        pageCount = totalPageCount
        intervalMillis = interval

        // With zero or one page, nothing is installed and ticks are never re-queued; the count and
        // interval are still stored.
        if (totalPageCount <= 1) return

        // Holding a finger down cancels the timer, and lifting or cancelling restarts a full
        // interval unless paused. Returning false leaves the event to ViewPager's own drag
        // handling.
        this.setOnTouchListener { _, ev: MotionEvent ->
            if (ev.action == MotionEvent.ACTION_DOWN) {
                TreeLogger.log("onTouch DOWN")
                handler?.removeCallbacks(autoSwipeRunnable)
            } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                TreeLogger.log("onTouch UP")
                handler?.removeCallbacks(autoSwipeRunnable)
                if (!stopped) {
                    handler?.postDelayed(autoSwipeRunnable, interval)
                }
            }
            false
        }


        b(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun b(state: Int) {
            }

            // Each call cancels the tick and, unless paused, re-queues it, so each page gets a
            // full interval before the next advance. Example: with 3 pages and position 7, 7 % 3 =
            // 1, which gives page 2.
            override fun c(position: Int) {
                handler?.removeCallbacks(autoSwipeRunnable)
                if (!stopped) {
                    handler?.postDelayed(autoSwipeRunnable, interval)
                }
                if (totalPageCount > 0) {
                    // the position keeps growing while looping, so map it back to a 1-based page
                    val currentPage = (position % totalPageCount) + 1
                    TreeLogger.log("page: $currentPage, totalPageCount: $totalPageCount")

                    pageChangeListener?.onPageSelected(currentPage)
                }
            }
        })

    }

    /**
     * Cancels the pending tick and drops the listener but leaves the stopped flag as it is, so a
     * later resumeAutoSwipe still restarts the timer.
     */
    fun releaseListener() {
        handler?.removeCallbacks(autoSwipeRunnable)
        pageChangeListener = null
    }

    fun isAutoSwiping() = !stopped

    /**
     * Clears the paused flag and queues the first tick after intervalMillis; startAutoSwipe itself
     * queues none.
     */
    fun resumeAutoSwipe() {
        stopped = false
        handler?.postDelayed(autoSwipeRunnable, intervalMillis)
    }

    fun pauseAutoSwipe() {
        stopped = true
        handler?.removeCallbacks(autoSwipeRunnable)
    }

    fun setPageChangeListener(onPageChangeListener: OnPageSelectedListener) {
        pageChangeListener = onPageChangeListener
    }

    /**
     * Receives the 1-based page number computed in c, not the raw, ever-growing position.
     */
    interface OnPageSelectedListener {
        fun onPageSelected(offsetPagePosition: Int)
    }
}
