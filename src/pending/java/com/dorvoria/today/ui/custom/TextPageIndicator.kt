/*
 * A compound view that inflates its layout into itself, shows a page label and a play button, and
 * keeps a PlayState variable in the binding. Each button click flips that state and then tells the
 * single registered PlaybackListener. Clicks before a listener is set only change the stored
 * state.
 */
package com.dorvoria.today.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvoria.today.R
import p4.TextPageIndicatorBinding

/**
 * 텍스트 페이지 인디케이터
 *
 * 1 / 100
 * <재생버튼>
 * ConstraintLayout
 */
class TextPageIndicator(private val context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    enum class PlayState {
        Playing, Paused
    }

    interface PlaybackListener {
        // 재생
        fun onPlay()
        // 정지(또는 일시정지)
        fun onPause()
    }

    private lateinit var binding: TextPageIndicatorBinding
    private var listener: PlaybackListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        binding = TextPageIndicatorBinding.inflate(LayoutInflater.from(context), this, true)
        // The indicator starts as Playing, so the first click switches it to Paused and calls
        // onPause.
        binding.playState = PlayState.Playing

        binding.playButton.setOnClickListener(::onIndicatorClick)
    }

    private fun onIndicatorClick(view: View) {
        // Any value other than Playing becomes Playing, and that includes a null binding variable.
        val playState = when (binding.playState) {
            PlayState.Playing -> {
                PlayState.Paused
            }
            else -> {
                PlayState.Playing
            }
        }

        binding.playState = playState

        when (playState) {
            PlayState.Playing -> {
                listener?.onPlay()
            }
            PlayState.Paused -> {
                listener?.onPause()
            }
        }
    }

    fun setTextPageIndicatorListener(listener: PlaybackListener) {
        this.listener = listener
    }

    fun updatePageInfo(currentPage: Int, totalPages: Int) {
        // The page_info string resource is filled with currentPage first and totalPages second,
        // and neither number is checked against the other.
        binding.pageInfoText.text = context.getString(R.string.page_info, currentPage, totalPages)
    }
}
