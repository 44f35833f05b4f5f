/*
 * A card that shows a barcode built from the stored user id, slides up from the bottom of the
 * screen, and raises window brightness to full while it is open. show() and hide() run matching
 * animations: a dim-view fade, a card slide between the screen height and the card's laid-out Y,
 * and a backdrop fade. hide() puts back the brightness captured at construction and reports when
 * it finishes. Closing a bubble stores a time seven days ahead, and setTradersMembershipData
 * compares the current time with those stored times to decide which bubbles appear.
 */
package com.dorvoria.today.ui.custom

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import b5.BaseClickListener
import com.dorvoria.today.net.model.TradersMembershipData
import com.igaworks.v2.core.AdBrixRm
import app.ads.AccountManager as AppServices
import h5.BarcodeBitmapFactory
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import p4.TradersBarcodeViewBinding
import s4.MembershipCallback
import s4.SimpleAnimationListener
import logging.TreeLogger
import java.util.concurrent.TimeUnit

/**
 * 이트레이더스 바코드 화면
 *
 * ConstraintLayout
 */
class TradersBarcodeView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * This is the card's laid-out Y, captured after the first layout pass. The slide-up ends here
     * and the slide-down starts here, and the value stays 0 if show() runs before the post
     * callback.
     */
    private var startY: Float = 0f
    /**
     * This value is read from the Activity window at construction and restored when hide() starts
     * its backdrop fade-out. It falls back to 0 when the context is not an Activity.
     */
    private var originalBrightness: Float = 0f
    /**
     * This holds the window attributes read at construction. It is null when the context is not an
     * Activity, and then brightness changes do nothing.
     */
    private var windowParams : WindowManager.LayoutParams? = null
    /**
     * The flag is false only while a slide-down is running, from its start callback to its end
     * callback. Calls to hide() in that span are ignored.
     */
    private var isIdle: Boolean = true

    private lateinit var binding: TradersBarcodeViewBinding
    private var animationListener: SimpleAnimationListener? = null
    private var membershipCallback: MembershipCallback? = null
    private var closeClickListener: BaseClickListener? = null

    /**
     * A single instance serves both the barcode area and the barcode text.
     */
    private val barcodeClickListener = BarcodeClickListener()

    init {
        initViews(context)
    }

    /**
     * Sends an analytics page view with the customer id from app storage, which defaults to an
     * empty string, and the advertising id, which can be null. The event is sent only when the
     * slide-up finishes.
     */
    private fun sendPageViewEvent() {
        TreeLogger.log("selvedexLogEvent")

        val model = AdBrixRm.AttrModel()

        model.setAttrs(
            "cid",
            AppServices.get(context).getString("CUST_ID", "")
        )

        val adId = AppServices.get(context).adIdInfo?.adId
        model.setAttrs(
            "adid",
            adId
        )

        AdBrixRm.event("pageview_barcord", model)
    }

    private fun initViews(context: Context) {
        binding = TradersBarcodeViewBinding.inflate(LayoutInflater.from(context), this@TradersBarcodeView, true)
        with(binding) {
            // 레이아웃이 배치된 후 카드의 위치 정보 저장
            cardLayout.post {
                startY = cardLayout.y
            }

            // 닫기 버튼
            backdrop.setOnClickListener {
                // A tap on the backdrop only goes to the close listener, and the view does not
                // hide itself here.
                closeClickListener?.onViewClick(it)
            }
        }

        // 화면 밝기 조정용 Activity
        val attributes = (context as? Activity)?.window?.attributes
        windowParams = attributes
        originalBrightness = attributes?.screenBrightness ?: 0f

        binding.registerBubbleButton.setOnClickListener {
            binding.registerBubble.visibility = View.GONE
            // The register bubble is hidden until now plus seven days. For example, a close at
            // time t stores t + 604,800,000 ms, and the bubble comes back only once the current
            // time passes that value.
            AppServices.get(context).putLong("pk_ds_tr_membership_register_profile_date", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7))
        }

        binding.barcodeArea.setOnClickListener(barcodeClickListener)
        binding.barcodeText.setOnClickListener(barcodeClickListener)

        binding.renewalBubbleButton.setOnClickListener {
            binding.renewalBubble.visibility = View.GONE
            // The renewal bubble gets the same seven-day hiding, under its own key.
            AppServices.get(context).putLong("pk_ds_tr_membership_renewal_bubble_date", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7))
        }

        binding.renewalButton.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View) {
                // The callback runs only when the data, its renewal section and the URL are all
                // non-null.
                binding.membershipData?.renewal?.renewalUrl?.let {
                    membershipCallback?.onRenewalClick(it)
                }
            }
        })

        binding.introButton.setOnClickListener(object : BaseClickListener() {
            override fun onViewClick(view: View) {
                binding.membershipData?.tradersClubIntroduceUrl?.let {
                    membershipCallback?.onIntroClick(it)
                }
            }
        })
    }

    private fun showQrCode() {
        val userId = DeviceUtils.getUserId(context)
        // If there is no user id, the card number and image keep whatever they showed before.
        if (!userId.isNullOrEmpty()) {
            binding.cardNumberText.text = userId

            // The bitmap is requested at 60dp wide and 300dp tall, converted to pixels.
            val width = DeviceUtils.dpToPx(context, 60f)
            val height = DeviceUtils.dpToPx(context, 300f)

            binding.qrCodeImage.setImageBitmap(BarcodeBitmapFactory.createBitmap(context, userId, width, height))
        }
    }

    /**
     * The dim view fades from 0 to 0.6 over 500 ms while the card slides up. The backdrop fade and
     * the page view event wait until the slide ends, but brightness goes to full at once.
     */
    fun show() {
        // QR 코드 출력.
        showQrCode()
        // 배경 페이드인
        ValueAnimator.ofFloat(0f, 0.6f).apply {
            duration = 500L
            addUpdateListener {
                binding.dimView.alpha = it.animatedValue as Float
            }
            start()
        }

        // 하단에서 상단으로 슬라이드업
        val slideUp = TranslateAnimation(
            0f, 0f,
            DeviceUtils.getScreenHeight(context), startY
        ).apply {
            duration = 500L
            setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationStart(animation: Animation) {
                    binding.cardLayout.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {
                    // 배경 페이드인
                    val fadeIn = AlphaAnimation(0f, 0.6f).apply {
                        duration = 500L
                    }
                    binding.backdrop.startAnimation(fadeIn)
                    // Without fillAfter the 0.6 fade does not last, so after 500 ms the backdrop
                    // draws at its own alpha.
                    binding.backdrop.visibility = View.VISIBLE

                    sendPageViewEvent()
                }
            })
        }
        binding.cardLayout.startAnimation(slideUp)

        setBrightnessData(1.0f)
    }

    /**
     * The animations run only when no slide-down is already running, and otherwise the call is
     * dropped.
     */
    fun hide() {
        if (isIdle) {
            // 배경 페이드아웃
            ValueAnimator.ofFloat(0.6f, 0f).apply {
                duration = 500L
                addUpdateListener {
                    binding.dimView.alpha = it.animatedValue as Float
                }
                start()
            }

            // 상단에서 하단으로 슬라이드다운
            val slideDown = TranslateAnimation(
                0f, 0f,
                startY, DeviceUtils.getScreenHeight(context)
            ).apply {
                duration = 500L
                setAnimationListener(object : SimpleAnimationListener() {
                    override fun onAnimationStart(animation: Animation) {
                        isIdle = false

                        // 배경 페이드아웃
                        val fadeOut = AlphaAnimation(0.6f, 0f).apply {
                            duration = 500L

                            setAnimationListener(object : SimpleAnimationListener() {
                                override fun onAnimationStart(animation: Animation) {
                                    // Brightness is restored at the start of the backdrop
                                    // fade-out, which begins together with the slide-down.
                                    setBrightnessData(originalBrightness)
                                }

                                override fun onAnimationEnd(animation: Animation) {
                                    binding.backdrop.visibility = View.GONE
                                }
                            })
                        }
                        binding.backdrop.startAnimation(fadeOut)
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        isIdle = true

                        // INVISIBLE keeps the card's place in the layout, so the startY captured
                        // once still holds for the next show().
                        binding.cardLayout.visibility = View.INVISIBLE
                        // Only the end of the slide-down is reported, because show() never calls
                        // this listener.
                        animationListener?.onAnimationEnd(animation)
                    }
                })
            }
            binding.cardLayout.startAnimation(slideDown)
        }
    }

    fun setAnimationListener(animationListener: SimpleAnimationListener?) {
        this.animationListener = animationListener
    }

    fun setMembershipCallbackListener(membershipCallback: MembershipCallback?) {
        this.membershipCallback = membershipCallback
    }

    fun setOnBtnCloseClickListener(closeClickListener: BaseClickListener?) {
        this.closeClickListener = closeClickListener
    }

    fun setTradersMembershipData(data: TradersMembershipData?) {
        val appService = AppServices.get(context)
        binding.membershipData = data
        // A bubble appears once the current time is past its stored date. A missing key reads as
        // 0, so a bubble that was never closed always appears.
        binding.showRenewalBubble = System.currentTimeMillis() > appService.getLong("pk_ds_tr_membership_renewal_bubble_date", 0L)
        binding.showRegisterBubble = System.currentTimeMillis() > appService.getLong("pk_ds_tr_membership_register_profile_date", 0L)
    }

    /**
     * Opens the coupon list with the current data's couponListUrl, and does nothing while no data
     * is set.
     */
    inner class BarcodeClickListener: BaseClickListener() {
        override fun onViewClick(view: View) {
            binding.membershipData?.let {
                membershipCallback?.onCouponClick(it.couponListUrl)
            }
        }
    }

    private fun setBrightnessData(brightness: Float) {
        // The edited attributes are assigned back to the window so the new brightness takes
        // effect.
        windowParams?.screenBrightness = brightness
        (context as? Activity)?.window?.attributes = windowParams
    }

    /**
     * The screen is kept awake while the view is VISIBLE. INVISIBLE leaves the flag as it is, and
     * only GONE clears it.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        if (visibility == View.VISIBLE) {
            (context as? Activity)?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else if (visibility == View.GONE) {
            (context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
