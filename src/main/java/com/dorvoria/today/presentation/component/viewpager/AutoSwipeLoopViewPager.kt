/*
 * A ViewPager that keeps advancing one page per interval and reports a position folded into
 * 1..total. startAutoSwipe posts the tick, and the tick moves to currentItem + 1. The page-change
 * listener then posts the next tick, so the chain runs through onPageSelected until paused is set.
 * Touches cancel the tick on press and repost it on release. setupAutoSwipe must run first,
 * because it installs both the touch and page listeners.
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

class AutoSwipeLoopViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var pagerHandler: Handler = Handler(Looper.getMainLooper())

    private var intervalMillis = 5000L
    private var totalPageCount = 0
    /**
     * Checked before every repost; only stopAutoSwipe sets it and only startAutoSwipe clears it.
     */
    private var paused = false
    private var pageChangeListener: LoopPageChangeListener? = null

    private val autoSwipeRunnable = Runnable { this.onAutoSwipeTick() }

    private fun onAutoSwipeTick() {
        TreeLogger.debug("autoSwipeRunnable call, page: " + (currentItem + 1))
        swipeToNextPage()
    }

    private fun swipeToNextPage() {
        pagerHandler.removeCallbacks(autoSwipeRunnable)
        // The position is never wrapped here; onPageSelected maps whatever position results back
        // into the page range with a modulo.
        setCurrentItem(currentItem + 1, true)
    }

    private fun onTouch(delayMillis: Long, v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            TreeLogger.debug("onTouch DOWN")
            pagerHandler.removeCallbacks(autoSwipeRunnable)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            TreeLogger.debug("onTouch UP")

            pagerHandler.removeCallbacks(autoSwipeRunnable)
            // Uses the interval captured by setupAutoSwipe, not the current field.
            if (!paused) pagerHandler.postDelayed(autoSwipeRunnable, delayMillis)
        }

        // Returning false leaves the drag to ViewPager's own handling.
        return false
    }

    fun clearPageChangeListener() {
        pagerHandler.removeCallbacks(autoSwipeRunnable)
        // Does not set paused, so a later page selection or touch release posts the tick again.
        pageChangeListener = null
    }

    val isAutoSwipeEnabled: Boolean
        get() = !paused

    fun stopAutoSwipe() {
        pagerHandler.removeCallbacks(autoSwipeRunnable)
        paused = true
    }

    fun setupAutoSwipe(total: Int, intervalInMillis: Long) {
        totalPageCount = total
        intervalMillis = intervalInMillis

        // With one page or none, no touch or page listener is installed, so ticks posted by
        // startAutoSwipe are not reposted.
        if (totalPageCount <= 1) return

        setOnTouchListener { v: View?, event: MotionEvent -> this.onTouch(intervalInMillis, v, event) }

        // Each call adds another listener, so calling this twice reports every selection twice.
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(currentPage: Int, positionOffset: Float, positionOffsetPx: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                pagerHandler.removeCallbacks(autoSwipeRunnable)
                if (!paused) pagerHandler.postDelayed(autoSwipeRunnable, intervalInMillis)
                if (total > 0) {
                    // For a total of 3, position 7 gives 7 % 3 + 1 = 2.
                    val page = position % total + 1
                    TreeLogger.debug("page: " + page + ", totalPageCount: " + total)
                    pageChangeListener?.onPageSelected(page)
                }
            }
        })
    }

    fun startAutoSwipe() {
        pagerHandler.postDelayed(autoSwipeRunnable, intervalMillis)
        paused = false
    }

    fun setPageChangeListener(pageChangeListener: LoopPageChangeListener) {
        this.pageChangeListener = pageChangeListener
    }

    fun interface LoopPageChangeListener {
        fun onPageSelected(page: Int)
    }
}
