/*
 * A WebView subclass that reports scroll changes and tells a listener when pull-to-refresh should
 * be allowed. A touch down turns refresh off. A touch up, or a scroll clamped at a vertical bound,
 * turns it back on. Each listener is a single nullable slot that its setter replaces, and passing
 * null stops those callbacks. The soft keyboard shows a Done action.
 */
package com.dorvoria.today.presentation.component.webview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebView

/**
 * 스크롤 위치 이벤트를 받을 수 있도록 WebView 재정의
 */
open class ObservableWebView : WebView {

    constructor(context: Context) : super(context)

    interface OnScrollChangeListener {
        fun onScrolled(l: Int, t: Int)
    }

    /**
     * Gets false while a finger is down, and true when it lifts or the content is clamped at the
     * top or bottom edge.
     */
    fun interface OnEnableRefreshListener {
        fun onRefreshEnabledChanged(enabled: Boolean)
    }

    private var scrollChangeListener: OnScrollChangeListener? = null
    private var enableRefreshListener: OnEnableRefreshListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(outAttrs)
        // The assignment runs after super has filled outAttrs, so it replaces every IME option
        // super set with the Done action alone.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE
        return ic
    }

    override fun onOverScrolled(
        scrollX: Int,
        scrollY: Int,
        clampedX: Boolean,
        clampedY: Boolean
    ) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // clampedY is true when the scroll hit either vertical bound, so refresh is allowed again
        // there even without a touch up.
        if (clampedY) {
            enableRefreshListener?.onRefreshEnabledChanged(true)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollChangeListener?.onScrolled(t, oldt)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Turning refresh off on down keeps a drag inside the page from starting a
            // pull-to-refresh until ACTION_UP turns it on again.
            MotionEvent.ACTION_DOWN -> enableRefreshListener?.onRefreshEnabledChanged(false)
            MotionEvent.ACTION_UP -> enableRefreshListener?.onRefreshEnabledChanged(true)
        }
        // Each event still goes to super, so the listener only observes touches and never consumes
        // them.
        return super.onTouchEvent(ev)
    }

    fun setOnEnableRefreshListener(listener: OnEnableRefreshListener?) {
        this.enableRefreshListener = listener
    }

    fun setOnScrollChangeListener(listener: OnScrollChangeListener?) {
        this.scrollChangeListener = listener
    }
}
