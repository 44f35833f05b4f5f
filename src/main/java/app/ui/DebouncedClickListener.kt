package app.ui

import android.view.View

/**
 * 중복 클릭 방지 리스너
 */
abstract class DebouncedClickListener : View.OnClickListener {

    private var lastClickTime: Long = 0

    /**
     * 0.5초 안에 중복된 클릭을 방지
     */
    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // The time is stored only when a click is handled, so ignored taps never extend the 500 ms
        // window.
        if (now - lastClickTime > 500) { // 0.5초
            onDebouncedClick(view)
            lastClickTime = now
        }
    }

    /**
     * 실제 클릭 이벤트 처리
     */
    abstract fun onDebouncedClick(v: View?)
}
