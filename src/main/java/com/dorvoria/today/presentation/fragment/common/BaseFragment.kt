package com.dorvoria.today.presentation.fragment.common

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import cleanup.Releasable
import com.airbnb.lottie.LottieAnimationView
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.ScreenBrightnessController
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import config.AppConfig
import pl.droidsonroids.gif.GifDrawable
import logging.TreeLogger
import com.dorvoria.today.R
import listener.ScreenSecureListener
import androidx.viewbinding.ViewBinding
import java.lang.ref.WeakReference

/**
 * 모든 프래그먼트가 상속하는 공통 베이스 클래스입니다.
 *
 * ------------------------------------------------------------------------
 * 기능 요약
 * ------------------------------------------------------------------------
 *  • ViewBinding 초기화 및 연결
 *  • 로딩 UI(Lottie/일반 이미지) 자동 삽입
 *  • 화면 밝기 관리(ScreenBrightnessController)
 *  • 화면 보안 토글
 *  • UI 작업용 Handler 및 네비게이션 헬퍼 제공
 *
 * @param T ViewBinding 구현체 타입
 */
abstract class BaseFragment<T : ViewBinding> : Fragment() {

    /** ViewBinding 인스턴스 – onCreateView 에서 초기화됩니다. */
    lateinit var binding: T

    /** onAttach 에서 받은 Context */
    lateinit var baseContext: Context

    /**
     * 메인 루퍼 기반 범용 Handler – UI 예약 작업 시 사용.
     */
    var uiHandler: WeakReference<Handler>? = null

    /**
     * 로딩 뷰를 일정 시간 후 자동 숨기기 위한 전용 Handler.
     */
    private var timeoutHandler: WeakReference<Handler>? = null

    /** 뷰 파괴 시 해제 */
    var disposable: Releasable? = null

    /** 로딩 뷰 컨테이너 */
    protected var contentLayout: ConstraintLayout? = null
        private set

    /** 화면 밝기 관리가 필요한 경우 true 로 설정 */
    var helperEnabled = false

    /** 라이프사이클과 연동되는 화면 밝기 컨트롤러 */
    var lifecycleHelper: ScreenBrightnessController? = null
        private set

    /** 화면 보안 적용 여부. 설정 즉시 적용되고 화면 복귀 시 다시 적용됩니다. */
    var secureScreen: Boolean = false
        set(value) {
            field = value
            updateScreenSecureFlag(value)
        }

    // ─────────────────────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────────────────────

    override fun onAttach(context: Context) {
        super.onAttach(context)
        baseContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiHandler = WeakReference(Handler(Looper.getMainLooper()))
        timeoutHandler = WeakReference(Handler(Looper.getMainLooper()))
        lifecycleHelper = ScreenBrightnessController(this, baseContext as? Activity)
    }

    /**
     * 1) ViewBinding 초기화
     * 2) contentLayout(로딩 오버레이) 부착
     * 3) 하위 클래스 UI 구성
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = createBinding(layoutInflater)

        if (contentLayout == null) {
            contentLayout = ConstraintLayout(baseContext).apply {
                setOnClickListener { /* Swallow touch */ }
                visibility = View.GONE // 기본은 숨김, showLoading() 호출 시 노출
            }

            // 로딩 뷰 및 상위 레이아웃 삽입
            addLoadingView(contentLayout)
            attachContent()
        }

        initViews(savedInstanceState)

        // 메인 액티비티에 알림
        uiHandler?.get() ?: run { uiHandler = WeakReference(Handler(Looper.getMainLooper())) }
        uiHandler?.get()?.postDelayed({ notifyMainActivity() }, 100)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.release()
        contentLayout = null
    }

    override fun onPause() {
        super.onPause()
        if (helperEnabled) lifecycleHelper?.restoreBrightness()
        if (secureScreen) updateScreenSecureFlag(false)
    }

    override fun onResume() {
        super.onResume()
        if (helperEnabled && isTopFragment()) lifecycleHelper?.enableMaxBrightness(keepScreenOn = false)
        if (secureScreen && isTopFragment()) updateScreenSecureFlag(true)
    }

    // ─────────────────────────────────────────────────────────────
    // 추상 메서드 – 하위 클래스가 구현해야 함
    // ─────────────────────────────────────────────────────────────

    /** ViewBinding 팩토리 메서드 */
    abstract fun createBinding(inflater: LayoutInflater): T

    /** 각종 UI 이벤트 바인딩 및 초기 렌더링을 수행 */
    abstract fun initViews(savedInstanceState: Bundle?)

    /**
     * contentLayout 을 화면에 삽입.
     */
    abstract fun attachContent()


    private fun addLoadingView(parent: ViewGroup?) {
        // ① 어떤 크기로 설정할지 먼저 결정
        val (w, h) = if (AppConfig.useLottie) {
            val px64  = AppHelper.instance.dpToPxInt(baseContext, 64f)
            val px100 = AppHelper.instance.dpToPxInt(baseContext, 100f)
            px64 to px100
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT to ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // ② 그 크기를 사용해 레이아웃 파라미터 생성
        val loadingView = LottieAnimationView(baseContext).apply {
            layoutParams = ConstraintLayout.LayoutParams(w, h).apply {
                leftToLeft     = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight   = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop       = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            if (AppConfig.useLottie) {
                setAnimation(R.raw.loadingAnimation)
                repeatMode  = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                playAnimation()
            } else {
                val src  = baseContext.resources.openRawResource(AppConfig.fallbackImage)
                setImageDrawable(GifDrawable(src))
            }
        }

        parent?.addView(loadingView)
    }

    // ─────────────────────────────────────────────────────────────
    // 네비게이션 헬퍼 – 서브 클래스에서 바로 사용 가능
    // ─────────────────────────────────────────────────────────────

    /** 지정한 위치(끝에서부터)의 Fragment 반환 (null 가능) */
    fun getFragmentAt(position: Int): Fragment? {
        val fm = activity?.supportFragmentManager ?: return null
        val list = fm.fragments
        return try { list[list.size - 1 - position] } catch (e: Exception) {
            // 실패 시 기록 후 null 반환
            AppHelper.instance.logNonFatal(e)
            null
        }
    }

    /** 네비게이션 전 후크 (필요 시 오버라이드) */
    protected open fun onBeforeNavigate() { /* no-op */ }

    /**
     * 현재 프래그먼트를 일시 중지하고 새 Fragment 로 이동
     */
    fun replaceFragment(fragment: Fragment, bundle: Bundle?) {
        onBeforeNavigate()
        onPause()
        (baseContext as MainActivity?)?.navigateTo(fragment, bundle, false)
    }

    /**
     * SubWebFragment 로 웹페이지 표시
     */
    fun openWebPage(url: String?) {
        onBeforeNavigate()
        onPause()
        (baseContext as MainActivity?)?.openSubWeb(SubWebFragment(), url)
    }

    /** 현재 Fragment 를 일시 중지하고 새 Fragment 표시 */
    fun showFragment(fragment: Fragment) {
        onPause()
        (baseContext as MainActivity?)?.navigateTo(fragment, null, true)
    }

    /** 현재 Fragment 를 일시 중지하고 Bundle 과 함께 새 Fragment 추가 */
    fun addFragment(fragment: Fragment, bundle: Bundle?) {
        onPause()
        (baseContext as MainActivity?)?.navigateTo(fragment, bundle, true)
    }

    /* ───────────────────────────── Loading Overlay ───────────────────────────── */

    /** 로딩 오버레이 숨기기( 17초 타임아웃 핸들러 해제 포함 ) */
    fun hideLoading() {
        if (contentLayout?.visibility == View.VISIBLE) {
            contentLayout?.visibility = View.GONE
            if (timeoutHandler?.get() != null) timeoutHandler?.get()?.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 로딩 오버레이를 표시하고 17초 뒤 강제로 hideLoading() 호출합니다.
     */
    fun showLoading() {
        if (contentLayout?.visibility == View.GONE) {
            contentLayout?.visibility = View.VISIBLE

            // 기존 핸들러 없으면 메인 루퍼에 연결해 재사용
            timeoutHandler?.get() ?: run { timeoutHandler = WeakReference(Handler(Looper.getMainLooper())) }
            timeoutHandler?.get()?.postDelayed({ hideLoading() }, 17_000)
        }
    }

    /* ───────────────────────────── Helpers ───────────────────────────── */

    fun isActivityFinishing(context: Context): Boolean = (context as Activity).isFinishing
    fun isActivityAlive(context: Context): Boolean = !isActivityFinishing(context)

    /** 현재 프래그먼트가 최상단 프래그먼트인지 확인 */
    private fun isTopFragment(): Boolean {
        val fm = activity?.supportFragmentManager ?: return false
        val backStackCount = fm.backStackEntryCount
        return if (backStackCount > 0) {
            val topEntry = fm.getBackStackEntryAt(backStackCount - 1).name
            fm.findFragmentByTag(topEntry) == this
        } else {
            val visible = fm.fragments
            visible.last() == this
        }
    }

    /**
     * MainActivity 의 refreshTabs() 호출.
     */
    private fun notifyMainActivity() {
        (baseContext as MainActivity?)?.refreshTabs()
    }

    /**
     * MainActivity 의 popAllFragments() 호출.
     */
    fun popFragment() {
        (baseContext as MainActivity?)?.popAllFragments()
    }

    /** Runs [action] on the UI handler, after the fragment changes already queued (a pop). */
    fun runAfterReady(action: () -> Unit) {
        uiHandler?.get()?.post(action)
    }

    /**
     * 액티비티가 살아 있고 ScreenSecureCallback 을 구현한 경우 화면 보안을 적용/해제합니다.
     * 그렇지 않으면 실패 로그를 남깁니다.
     */
    protected fun updateScreenSecureFlag(enable: Boolean) {
        val act = activity?.takeUnless { it.isFinishing || it.isDestroyed }
        val callback = act as? ScreenSecureListener
        if (callback != null) {
            callback.onScreenSecure(enable)
            return
        }
        TreeLogger.error("requestScreenSecure failed")
    }

    /** Keeps the screen on (true) or lets it sleep again (false). */
    fun setScreenAwake(awake: Boolean) {
        val window = activity?.window ?: return
        if (awake) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun setMainTab(position: Int) {
        (baseContext as MainActivity?)?.popFragmentsFromEnd(position)
    }
}
