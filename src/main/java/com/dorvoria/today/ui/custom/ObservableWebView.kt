/*
 * Extends WebView so a host can follow vertical scrolling and learn when a pull-to-refresh gesture
 * should be allowed. Touch-down reports false to the refresh listener. Touch-up, or a vertical
 * overscroll that hits a bound, reports true. Every scroll change forwards the new and old top
 * offset. Each listener is a single slot that its setter replaces, and nothing is sent while it is
 * null. The keyboard action is also forced to Done.
 */
package com.dorvoria.today.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebView

open class ObservableWebView : WebView {

    private var scrollChangeListener: OnScrollChangeListener? = null

    private var enableRefreshListener: OnEnableRefreshListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    public interface OnEnableRefreshListener {
        public fun onEnableRefresh(runAnimation: Boolean)
    }

    public interface OnScrollChangeListener {
        public fun onScrollChanged(top: Int, old: Int)
    }

    public fun setOnEnableRefreshListener(listener: OnEnableRefreshListener?) {
        this.enableRefreshListener = listener
    }

    public fun setOnScrollChangeListener(listener: OnScrollChangeListener?) {
        this.scrollChangeListener = listener
    }

    /**
     * Super fills editorInfo first, so this assignment must come after it. It replaces all
     * imeOptions flags with IME_ACTION_DONE.
     */
    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
        val onCreateInputConnection = super.onCreateInputConnection(editorInfo)
        editorInfo.imeOptions = EditorInfo.IME_ACTION_DONE
        return onCreateInputConnection
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // clampedY is true when the vertical scroll reached either end, top or bottom.
        if (clampedY) {
            this.enableRefreshListener?.onEnableRefresh(true)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        this.scrollChangeListener?.onScrollChanged(t, oldt)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                this.enableRefreshListener?.onEnableRefresh(false)
            }
            MotionEvent.ACTION_UP -> {
                this.enableRefreshListener?.onEnableRefresh(true)
            }
        }
        return super.onTouchEvent(event)
    }
}
