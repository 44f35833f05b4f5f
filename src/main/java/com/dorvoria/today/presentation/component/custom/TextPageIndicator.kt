/*
 * A compound view inflated from PageIndicatorBinding that shows a page label and toggles a
 * play/pause state on its back button. The state lives in the binding's listener variable and
 * starts as Playing. Each tap flips the state and reports the new one to the PlaybackListener, so
 * the first tap calls onPause.
 */
package com.dorvoria.today.presentation.component.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.PageIndicatorBinding
import com.dorvoria.today.R

class TextPageIndicator(private val mContext: Context, attrs: AttributeSet?) : ConstraintLayout(mContext, attrs) {

    private lateinit var binding: PageIndicatorBinding
    /**
     * Stays null until setTextPageIndicatorListener is called; taps before that still flip the
     * state but notify nobody.
     */
    private var listener:  PlaybackListener? = null

    init {
        setupBinding()
    }

    private fun setupBinding() {
        binding = PageIndicatorBinding.inflate(LayoutInflater.from(mContext), this, true)

        binding.listener = PlayState.Playing
        binding.backButton.setOnClickListener { v: View -> onPlayButtonClick(v) }
    }

    private fun onPlayButtonClick(v: View?) {
        binding.listener = if (binding.listener == PlayState.Playing) PlayState.Paused else PlayState.Playing
        when (binding.listener) {
            PlayState.Playing -> listener?.onPlay()
            PlayState.Paused -> listener?.onPause()
            else -> {}
        }
    }

    fun setTextPageIndicatorListener(listener: PlaybackListener) {
        this.listener = listener
    }

    fun setPageText(currentPage: Int, totalPageCount: Int) {
        // Both numbers go into the format string as given; this view does not shift them to
        // 1-based.
        binding.pageText.text = mContext.getString(R.string.page_indicator_format, currentPage, totalPageCount)
    }

    enum class PlayState {
        Playing, Paused
    }

    interface PlaybackListener {
        fun onPlay()
        fun onPause()
    }
}
