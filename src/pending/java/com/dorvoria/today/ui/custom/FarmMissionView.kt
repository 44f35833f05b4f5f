/*
 * Provides a draggable floating view that shows the current farm mission, either as a live
 * countdown or as a static message, and reports taps, drags onto a delete target, and timer
 * completion to FarmMissionService. Touch handling moves the view inside its parent, shows a
 * full-size overlay holding the delete box while dragging, and snaps the view to the nearer side
 * edge on release. setImage keeps exactly one of three Lottie views visible. updateMission reads
 * mission data from the service, and startTimer counts down from remainingMillis, which the ticks
 * keep updated.
 */
package com.dorvoria.today.ui.custom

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
import androidx.core.view.isVisible
import animation.CompositionLoader
import com.airbnb.lottie.LottieAnimationView
import com.dorvoria.today.R
import databinding.FarmMissionBinding
import kotlin.math.abs
import logging.Logger
import model.MissionViewState
import service.FarmMissionService

class FarmMissionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Pixels that this view must reach past each edge of the delete box before they count as
     * overlapping.
     */
    private var hitSlop = 50
    /**
     * Pixel distance from the press point beyond which a gesture counts as a drag; squared, it is
     * also the tap limit on release.
     */
    private var moveThreshold = 10f
    private var tapTimeout = 200L

    private lateinit var binding: FarmMissionBinding
    private lateinit var overlayView: RelativeLayout
    private lateinit var deleteBox: ImageView

    /**
     * Difference between this view's position and the finger's raw screen position at press time,
     * so dragging keeps the grip point under the finger.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    private var downRawX = 0f
    private var downRawY = 0f
    private var downTime = 0L

    /**
     * Starts as Move, so the first setImage(Default) call from updateMission does change the
     * visible animation.
     */
    private var currentMode = MissionViewState.Move
    private var missionTimer: CountDownTimer? = null
    /**
     * Countdown left in milliseconds; each tick stores the latest value, so a timer started again
     * after cancelTimer resumes from there.
     */
    private var remainingMillis: Long = 0

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        binding = FarmMissionBinding.inflate(LayoutInflater.from(context), this, true)

        // Overlay filling the parent and holding the delete box; it is shown only during drags
        // past the threshold.
        overlayView = RelativeLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }

        deleteBox = ImageView(context).apply {
            setImageResource(R.drawable.img_navigation_delete)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                it.addRule(RelativeLayout.CENTER_HORIZONTAL)
                // Bottom margin in raw pixels, not dp.
                it.setMargins(0, 0, 0, 450)
            }
        }
        overlayView.addView(deleteBox)
    }

    /**
     * Compares this view's bounds in its parent with deleteBox's bounds in the overlay, which
     * match when the overlay sits at the parent's origin. Example: a box spanning 500 to 700
     * horizontally with hitSlop 50 needs the view's right edge past 550 and its left edge before
     * 650.
     */
    private fun isOverDeleteBox(): Boolean {
        val viewX = x
        val viewY = y
        val viewRight = x + width
        val viewBottom = y + height

        return viewRight > deleteBox.left + hitSlop &&
                viewX < deleteBox.right - hitSlop &&
                viewBottom > deleteBox.top + hitSlop &&
                viewY < deleteBox.bottom - hitSlop
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? ViewGroup)?.let { parent ->
            parent.removeView(overlayView)
            parent.addView(overlayView)
            // The overlay was just added after this view, so this view is brought back above it to
            // stay visible and touchable.
            parent.bringChildToFront(this)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                offsetX = x - event.rawX
                offsetY = y - event.rawY
                downRawX = event.rawX
                downRawY = event.rawY
                downTime = System.currentTimeMillis()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // The view follows the finger from the first move event, even before the drag
                // threshold is crossed.
                val newX = event.rawX + offsetX
                val newY = event.rawY + offsetY

                // Only moves past the threshold on either axis reveal the overlay and switch
                // between the Move and Delete animations.
                if (abs(event.rawX - downRawX) > moveThreshold ||
                    abs(event.rawY - downRawY) > moveThreshold) {

                    overlayView.visibility = View.VISIBLE

                    when {
                        isOverDeleteBox() -> {
                            deleteBox.setImageResource(R.drawable.img_navigation_delete_ing)
                            setImage(MissionViewState.Delete)
                        }
                        else -> {
                            deleteBox.setImageResource(R.drawable.img_navigation_delete)
                            setImage(MissionViewState.Move)
                        }
                    }
                }

                val parentGroup = parent as ViewGroup
                // Keeps the whole view inside the parent; a zero duration places it at once.
                val clampedX = newX.coerceIn(0f, (parentGroup.width - width).toFloat())
                val clampedY = newY.coerceIn(0f, (parentGroup.height - height).toFloat())
                animate().x(clampedX).y(clampedY).setDuration(0).start()
                return true
            }
            MotionEvent.ACTION_UP -> {
                overlayView.visibility = View.GONE
                val curTime = (System.currentTimeMillis() - downTime)
                // Squared distance from the press point, compared with the squared threshold so no
                // square root is needed. Example: moving 6 and 7 pixels gives 85, under 100, so a
                // release within 200 ms is a tap.
                val moveDelta = (event.rawX - downRawX).let { it * it } + (event.rawY - downRawY).let { it * it }
                setImage(MissionViewState.Default)
                // 짧고 거의 움직이지 않은 터치는 탭으로 처리
                if(curTime < tapTimeout && moveDelta < moveThreshold * moveThreshold) {
                    // A tap and a drop on the delete box are exclusive; a tap never triggers
                    // removal.
                    FarmMissionService.getInstance(context).onMissionMoved()
                } else {
                    // 삭제 박스 위에 있는지 체크
                    if (isOverDeleteBox()) {
                        FarmMissionService.getInstance(context).removeMission()
                    }
                }
                // 좌측 또는 우측 끝으로 이동
                val parent = this.parent as ViewGroup
                val parentWidth = parent.width
                val currentCenter = x + width / 2
                // Snaps to the nearer side. Example: parent width 1080, view width 200, center at
                // 600 is past 540, so the target is 880.
                val targetX = if (currentCenter <= parentWidth / 2) 0f else (parentWidth - width).toFloat()
                offsetX = targetX
                this.animate()
                    .x(targetX)
                    .setDuration(100)
                    .start()
                return true
            }
            // A cancelled gesture hides the overlay and resets images without snapping or
            // notifying the service.
            MotionEvent.ACTION_CANCEL -> {
                overlayView.visibility = View.GONE
                deleteBox.setImageResource(R.drawable.img_navigation_delete)
                setImage(MissionViewState.Default)
                return true
            }
        }
        return false
    }

    private fun setImage(targetMode: MissionViewState) {
        Logger.log("setImage 현재 타입 : $currentMode, 변경할 타입 : $targetMode")
        // Returning early on an unchanged mode avoids resetting visibility on every move event;
        // the log line still runs on each call.
        if (currentMode == targetMode) return
        currentMode = targetMode
        when (currentMode) {
            MissionViewState.Default -> {
                binding.defaultNavigationLottieView.visibility = View.VISIBLE
                binding.moveNavigationLottieView.visibility = View.GONE
                binding.deleteNavigationLottieView.visibility = View.GONE
            }
            MissionViewState.Move -> {
                binding.defaultNavigationLottieView.visibility = View.GONE
                binding.moveNavigationLottieView.visibility = View.VISIBLE
                binding.deleteNavigationLottieView.visibility = View.GONE
            }
            MissionViewState.Delete -> {
                binding.defaultNavigationLottieView.visibility = View.GONE
                binding.moveNavigationLottieView.visibility = View.GONE
                binding.deleteNavigationLottieView.visibility = View.VISIBLE
            }
        }
    }

    private fun loadAnimation(view: LottieAnimationView, url: String?) {
        // Only non-empty URLs containing "json" in any case are loaded; otherwise the view keeps
        // whatever composition it had.
        if (!url.isNullOrEmpty() && url.lowercase().contains("json")) {
            CompositionLoader.fromUrl(context, url)
                .addListener { initComposition ->
                    view.setComposition(initComposition)
                    view.u()
                }
        }
    }

    /**
     * Clearing the reference lets the guard in startTimer allow a new timer later.
     */
    fun cancelTimer() {
        missionTimer?.cancel()
        missionTimer = null
    }

    fun showCompleteState() {
        binding.timerView.isVisible = false
        binding.missionTextView.text =
            context.getString(R.string.emart_farm_mission_navigation_complete)
        binding.missionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        binding.missionTextView.setTextColor(ContextCompat.getColor(context, R.color.color_222222))
        binding.backgroundView.setBackground(
            ContextCompat.getDrawable(
                context,
                R.drawable.radius_solid_8dp_9ed40f
            )
        )
    }

    fun updateMission() {
        // With no mission data the mission is removed through the service instead of drawing
        // anything.
        FarmMissionService.getInstance(context).getMission()?.data?.let { data ->
            binding.missionTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.backgroundView.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.radius_solid_8dp_735300
                )
            )

            loadAnimation(binding.defaultNavigationLottieView, data.naviImg)
            loadAnimation(binding.moveNavigationLottieView, data.naviImg2)
            loadAnimation(binding.deleteNavigationLottieView, data.naviImg3)
            setImage(MissionViewState.Default)

            if (data.watchYn.equals("Y", ignoreCase = true)) {
                binding.timerView.isVisible = true
                binding.missionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                // Example: a target value of "30" gives (30 + 1) * 1000 = 31000 ms.
                remainingMillis = ((data.targetValue ?: "0").toInt() + 1) * 1000L
                startTimer()
            } else {
                binding.timerView.isVisible = false
                binding.missionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                binding.missionTextView.text =
                    context.getText(R.string.emart_farm_mission_navigation_ing)
            }
        } ?: run {
            FarmMissionService.getInstance(context).removeMission()
        }
    }


    /**
     * Runs only for watch-type missions with time left, when the service reports not blocked,
     * active, and ready to start, and no timer is running already.
     */
    fun startTimer() {
        val data = FarmMissionService.getInstance(context).getMission()?.data
        if (!data?.watchYn.equals("Y", ignoreCase = true) || remainingMillis <= 0L) return
        if (FarmMissionService.getInstance(context).isBlocked()) return
        if (!FarmMissionService.getInstance(context).isActive()) return
        if (!FarmMissionService.getInstance(context).canStartTimer()) return
        if (missionTimer != null) return

        missionTimer = object : CountDownTimer(remainingMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // While blocked, ticks change neither the text nor remainingMillis, but the
                // countdown keeps running.
                if (FarmMissionService.getInstance(context).isBlocked()) return
                // Integer division drops the partial second, so 30999 ms shows as 30.
                val remainingSeconds = millisUntilFinished / 1000
                Logger.log("missionTimer $millisUntilFinished, $remainingSeconds")
                binding.missionTextView.text = context.getString(
                    R.string.emart_farm_mission_navigation_minutes,
                    remainingSeconds.toString()
                )
                remainingMillis = millisUntilFinished
            }

            override fun onFinish() {
                Logger.log("missionTimer onFinish")
                // The service is told about completion; this view does not change its own text
                // here.
                FarmMissionService.getInstance(context).onTimerFinished()
            }
        }.start()
    }

    companion object
}
