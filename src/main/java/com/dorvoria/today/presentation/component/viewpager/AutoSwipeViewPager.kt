/*
 * A ViewPager that advances one page per interval and stops at the last page. The page-change
 * listener set in init decides after each selection whether to post the next tick. It also reports
 * to the PageChangeListener whether the last page was reached. setAutoSwipeConfig must supply the
 * page count before startAutoSwipe: with the default of 0, no position equals -1, so the end is
 * never detected.
 */
package com.dorvoria.today.presentation.component.viewpager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import logging.TreeLogger

class AutoSwipeViewPager(context: Context, attrs: AttributeSet?)
    : ViewPager(context, attrs) {

    private var pagerHandler: Handler = Handler(Looper.getMainLooper())

    private var intervalMillis = 5000L
    private var totalPageCount = 0
    /**
     * Only updated on page selection, so it stays false until the first one.
     */
    private var reachedEnd: Boolean = false
    private var pageChangeListener: PageChangeListener? = null

    private val autoSwipeRunnable = Runnable { this.onAutoSwipeTick() }

    init {
        setupListeners()
    }

    private fun onAutoSwipeTick() {
        TreeLogger.info("autoSwipeRunnable call, page: " + (currentItem + 1))
        swipeToNextPage()
    }

    private fun setupListeners() {
        setOnTouchListener { v, event -> onTouch(v, event) }
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // With 4 pages, selecting position 3 sets it, cancels the pending tick, and
                // reports (true, 3).
                reachedEnd = position == totalPageCount - 1
                if (reachedEnd) {
                    pagerHandler.removeCallbacks(autoSwipeRunnable)
                } else {
                    pagerHandler.removeCallbacks(autoSwipeRunnable)
                    pagerHandler.postDelayed(autoSwipeRunnable, intervalMillis)
                }

                TreeLogger.info("position: " + position + ", totalPageCount: " + totalPageCount +
                              ", isReachEnd: " + reachedEnd)
                pageChangeListener?.onPageSelected(reachedEnd, position)
            }
        })
    }

    private fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            TreeLogger.debug("onTouch DOWN")
            pagerHandler.removeCallbacks(autoSwipeRunnable)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            TreeLogger.debug("onTouch UP")

            pagerHandler.removeCallbacks(autoSwipeRunnable)
            // Reposts even on the last page; the tick then does nothing, because swipeToNextPage
            // checks reachedEnd.
            pagerHandler.postDelayed(autoSwipeRunnable, intervalMillis)
        }

        return false
    }

    fun releaseListener() {
        pagerHandler.removeCallbacks(autoSwipeRunnable)
        pageChangeListener = null
    }

    fun swipeToNextPage() {
        // Also callable from outside; on the last page it leaves both the item and any pending
        // tick untouched.
        if (!reachedEnd) {
            pagerHandler.removeCallbacks(autoSwipeRunnable)
            setCurrentItem(currentItem + 1, true)
        }
    }

    fun setAutoSwipeConfig(totalPageCount: Int, intervalMillis: Long) {
        this.totalPageCount = totalPageCount
        this.intervalMillis = intervalMillis
    }

    fun startAutoSwipe() {
        // Does not check reachedEnd; if the pager is already on the last page, the tick it posts
        // moves nothing.
        pagerHandler.postDelayed(autoSwipeRunnable, intervalMillis)
    }

    fun stopAutoSwipe() {
        // Clears everything queued on this handler, but a later touch release or page selection
        // posts the tick again, since no flag blocks reposting.
        pagerHandler.removeCallbacksAndMessages(null)
    }

    fun setPageChangeListener(pageChangeListener: PageChangeListener) {
        this.pageChangeListener = pageChangeListener
    }

    fun interface PageChangeListener {
        fun onPageSelected(isReachedEnd: Boolean, position: Int)
    }
}
