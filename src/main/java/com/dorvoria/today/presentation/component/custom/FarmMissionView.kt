/*
 * Shows a draggable floating mission badge that plays up to three Lottie animations, counts down a
 * watch mission, and lets the user tap it or drag it onto a delete target. updateMission reads the
 * current mission from FarmMissionManager, styles the label and loads the animations. For watch
 * missions it also seeds timeMillis and calls startTimer; each tick rewrites the label, and the
 * finish reports success to the manager. Touch handling moves the view inside its parent, shows
 * overlayView with deleteBox during a drag, and switches the visible animation through setImage.
 * On release the view either opens the mission popup or resets the mission when dropped on
 * deleteBox, then snaps to the nearer side edge.
 */
package com.dorvoria.today.presentation.component.custom

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import app.databinding.LottieRowBinding
import app.ads.FarmMissionManager
import logging.Logger
import model.ViewMode
import com.dorvoria.today.R
import com.airbnb.lottie.LottieCompositionFactory
import androidx.core.math.MathUtils
import java.util.Locale
import kotlin.math.abs

class FarmMissionView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Set by initViews during init, so every other method can use it once construction finishes.
     */
    private lateinit var binding: LottieRowBinding
    private lateinit var overlayView: RelativeLayout
    /**
     * Drop target at the bottom centre of overlayView, 450 px above its bottom edge; its icon
     * switches to the active drawable while this view hovers over it.
     */
    private lateinit var deleteBox: ImageView

    /** 삭제 범위 여백 */
    private var deleteBoxMargin = 50
    /**
     * Difference between the view's position and the raw touch point at ACTION_DOWN, so the
     * grabbed point stays under the finger; after ACTION_UP, offsetX holds the snap target until
     * the next press.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * Raw screen point of the press, used by the drag threshold and by the tap distance check.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var touchDownTime = 0L
    /**
     * Checked per axis during ACTION_MOVE and as a straight-line distance at ACTION_UP.
     */
    private var moveThreshold = 10f // 움직임으로 인정할 픽셀 거리
    private var clickTimeout = 200L // 클릭으로 인정할 시간 (ms)

    private var missionTimer: CountDownTimer? = null
    /**
     * Remaining countdown in milliseconds; onTick writes it back, so a later startTimer resumes
     * from what is left rather than from the full target.
     */
    private var timeMillis = 0L

    /** 현재 아이콘 타입 */
    private var currentMode: ViewMode = ViewMode.Move

    init {
        initViews(context)
    }
    
    private fun initViews(context: Context) {
        binding = LottieRowBinding.inflate(LayoutInflater.from(context), this, true)

        // Created here but only added to the parent in onAttachedToWindow; it stays hidden until a
        // drag passes moveThreshold.
        overlayView = RelativeLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }

        deleteBox = ImageView(context).apply {
            setImageResource(R.drawable.move_icon_move)
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                setMargins(0, 0, 0, 450)
            }
        }

        overlayView.addView(deleteBox)
    }

    /**
     * 삭제 영역 감지
     */
    private fun isOverDeleteBox(): Boolean {
        val x = x
        val y = y
        val w = width
        val h = height

        // deleteBox bounds are shrunk by deleteBoxMargin on every side, so the view must reach 50
        // px into the box. Example: deleteBox left 400 and right 560 need x + width > 450 and x <
        // 510, and the same test runs vertically.
        return (x + w > deleteBox.left + deleteBoxMargin &&
                x < deleteBox.right - deleteBoxMargin &&
                y + h > deleteBox.top + deleteBoxMargin &&
                y < deleteBox.bottom - deleteBoxMargin)
    }

    private fun loadNavigationAnimation(view: LottieAnimationView, imgUrl: String?) {
        if (imgUrl == null || imgUrl.isEmpty()) {
            return
        }

        // Only a URL that contains json anywhere, in any case, is loaded; any other URL leaves the
        // view as it was. The composition arrives through the listener, so playback starts when
        // loading completes, not when this method returns.
        val isJson = imgUrl.lowercase(Locale.ROOT).contains("json")
        if (isJson) {
            LottieCompositionFactory.fromUrl(context, imgUrl).addListener { c ->
                applyComposition(view, c)
            }
        }
    }

    private fun applyComposition(view: LottieAnimationView, composition: LottieComposition) {
        view.setComposition(composition)
        view.playAnimation()
    }

    /**
     * Switches which of the three animation views is visible. The early return makes a repeated
     * mode a no-op, and because currentMode starts as Move, a first setImage(Move) changes no
     * visibility.
     */
    private fun setImage(mode: ViewMode) {
        Logger.info("setImage 현재 타입 : $currentMode, 변경할 타입 : $mode")
        if (currentMode == mode) {
            return
        }
        currentMode = mode

        when (mode) {
            ViewMode.Default -> {
                binding.animationView.visibility = View.VISIBLE
                binding.loadingAnimation.visibility = View.GONE
                binding.overlayAnimation.visibility = View.GONE
            }

            ViewMode.Move -> {
                binding.animationView.visibility = View.GONE
                binding.loadingAnimation.visibility = View.VISIBLE
                binding.overlayAnimation.visibility = View.GONE
            }

            ViewMode.Delete -> {
                binding.animationView.visibility = View.GONE
                binding.loadingAnimation.visibility = View.GONE
                binding.overlayAnimation.visibility = View.VISIBLE
            }
        }
    }

    fun clearTimer() {
        Logger.debug("missionTimer clearTimer")
        missionTimer?.cancel()
        missionTimer = null
    }

    /**
     * Restores the empty-state look but leaves missionTimer and timeMillis alone; clearTimer is a
     * separate call.
     */
    fun resetMissionLabel() {
        binding.imageView.visibility = View.GONE
        binding.labelView.text = context.getString(R.string.lottie_empty_text)
        binding.labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        binding.labelView.setTextColor(ContextCompat.getColor(context, R.color.font_white))
        binding.contentLayout.background =
            ContextCompat.getDrawable(context, R.drawable.missionview_bg_empty)
    }

    fun updateMission() {
        val response = FarmMissionManager.getInstance(context).mission
        val missionData = response?.data
        // With no mission data the manager is reset, and the label keeps whatever it showed
        // before.
        if (missionData == null) {
            FarmMissionManager.getInstance(context).reset()

            return
        }

        binding.labelView.setTextColor(ContextCompat.getColor(context, R.color.font_yellow))
        binding.contentLayout.background =
            ContextCompat.getDrawable(context, R.drawable.missionview_bg_timer)
        // Each of the three views gets its own URL; a missing or non-json URL skips only that
        // view.
        loadNavigationAnimation(binding.animationView, missionData.naviImg)
        loadNavigationAnimation(binding.loadingAnimation, missionData.naviImg2)
        loadNavigationAnimation(binding.overlayAnimation, missionData.naviImg3)
        setImage(ViewMode.Default)

        // Watch missions show the icon and a countdown label. Any other watchYn value, null
        // included, shows the move text, and no timer is started here.
        if (missionData.watchYn.equals("Y", ignoreCase = true)) {
            binding.imageView.visibility = View.VISIBLE
            binding.labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)

            val targetValue = missionData.targetValue ?: "0"
            binding.labelView.text = context.getString(R.string.lottie_watching, targetValue)
            // Extra second so the first tick shows the full count after the division truncates.
            // Example: targetValue "30" gives 31000 ms, and the first tick reads 30. A null
            // targetValue becomes "0", which gives 1000 ms. A non-numeric value is treated
            // as 0.
            timeMillis = (((targetValue.toIntOrNull() ?: 0) + 1) * 1000L)
            startTimer()
        } else {
            binding.imageView.visibility = View.GONE
            binding.labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            binding.labelView.text = context.getText(R.string.lottie_move_text)
        }
    }

    /**
     * Starts the countdown only when the mission is a watch mission, timeMillis is positive, the
     * mission is not confirmed, the navigation is shown and the mission page is active. A failed
     * check returns without touching an existing timer.
     */
    fun startTimer() {
        Logger.debug(
            "missionTimer startTimer, watchYn : "
                    + (FarmMissionManager.getInstance(context).mission?.data?.watchYn?.let {
                it.equals(
                    "Y", ignoreCase = true
                )
            } ?: false) + ", timeMillis : " + timeMillis + ", isConfirmMission : " + FarmMissionManager.getInstance(
                context
            ).isConfirmMission + ", isShowNavigation : " + FarmMissionManager.getInstance(
                context
            ).isNavigationShown + ", isMissionPage : " + FarmMissionManager.getInstance(
                context
            ).isMissionPage
        )
        val isAvailable =
            FarmMissionManager.getInstance(context).mission?.data?.watchYn?.let {
                it.equals(
                    "Y", ignoreCase = true
                )
            } ?: false

        if (!isAvailable || timeMillis <= 0) {
            return
        }

        if (FarmMissionManager.getInstance(context).isConfirmMission) {
            return
        }

        if (!FarmMissionManager.getInstance(context).isNavigationShown) {
            return
        }

        if (!FarmMissionManager.getInstance(context).isMissionPage) {
            return
        }

        // Any running timer is cancelled first, so at most one countdown drives the label.
        missionTimer?.let { clearTimer() }
        missionTimer = object : CountDownTimer(timeMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // While the mission is confirmed, ticks skip updating the label and timeMillis,
                // but the timer keeps running to onFinish.
                if (FarmMissionManager.getInstance(context).isConfirmMission) {
                    return
                }
                // Integer division truncates, so 30999 ms reads as 30.
                val seconds = millisUntilFinished / 1000
                Logger.info("missionTimer $millisUntilFinished, $seconds")
                binding.labelView.text =
                    context.getString(R.string.lottie_watching, seconds.toString())
                timeMillis = millisUntilFinished
            }

            override fun onFinish() {
                Logger.info("missionTimer onFinish")
                FarmMissionManager.getInstance(context).reportMissionSuccess()
            }
        }.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps a single overlayView in the parent across repeated
        // attaches. Because the overlay is added last, this view is brought back in front of it.
        val parent = parent as? ViewGroup ?: return
        parent.removeView(overlayView)
        parent.addView(overlayView)
        parent.bringChildToFront(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Example: view x 100 and rawX 130 give offsetX -30, so a later rawX 200 places
                // the view at 170.
                offsetX = x - event.rawX
                offsetY = y - event.rawY
                downRawX = event.rawX
                downRawY = event.rawY
                touchDownTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_MOVE -> {
                val newX = event.rawX + offsetX
                val newY = event.rawY + offsetY

                // The view follows the finger even below the threshold; only the overlay and the
                // mode switch wait for a move of more than 10 px on either axis.
                if ( /* 터치 시작 위치에서 일정 픽셀 이상 움직임 */ abs(event.rawX - downRawX) > moveThreshold || abs(
                        event.rawY - downRawY
                    ) > moveThreshold
                ) {
                    overlayView.visibility = View.VISIBLE

                    if (isOverDeleteBox()) {
                        deleteBox.setImageResource(R.drawable.move_icon_move_active)
                        setImage(ViewMode.Delete)
                    } else {
                        deleteBox.setImageResource(R.drawable.move_icon_move)
                        setImage(ViewMode.Move)
                    }
                }

                val parent = parent as ViewGroup
                // Clamping keeps the whole view inside the parent, and a zero duration moves it at
                // once.
                val moveX = MathUtils.clamp(newX, 0f, (parent.width - width).toFloat())
                val moveY = MathUtils.clamp(newY, 0f, (parent.height - height).toFloat())
                animate().x(moveX).y(moveY).setDuration(0).start()
            }

            MotionEvent.ACTION_UP -> {
                overlayView.visibility = View.GONE
                val duration = System.currentTimeMillis() - touchDownTime
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                setImage(ViewMode.Default)

                // A tap lasts under 200 ms and moves under 10 px in straight-line distance
                // (squared, under 100). A tap opens the popup even over deleteBox, so only a
                // longer drag can reset.
                if (duration < clickTimeout && (dx * dx + dy * dy) < moveThreshold * moveThreshold) {
                    FarmMissionManager.getInstance(context).showMissionPopup()
                } else if (isOverDeleteBox()) {
                    FarmMissionManager.getInstance(context).reset()
                }

                // End: snap to left or right edge
                val parent = parent as ViewGroup
                // Example: parent width 1080 and view width 200 at x 500 give centerX 600, which
                // is past 540, so the view snaps to x 880; the vertical position is kept.
                val centerX = x + width / 2
                val parentCenter = parent.width / 2

                offsetX = if (centerX <= parentCenter) {
                    0f
                } else {
                    (parent.width - width).toFloat()
                }

                animate().x(offsetX).setDuration(100).start()
            }

            // Cancel hides the overlay and restores the icons, but it neither snaps nor resets the
            // mission.
            MotionEvent.ACTION_CANCEL -> {
                overlayView.visibility = View.GONE
                deleteBox.setImageResource(R.drawable.move_icon_move)
                setImage(ViewMode.Default)
            }

            else -> return false
        }

        // The four handled actions are consumed; every other action returns false.
        return true
    }

    companion object
}
