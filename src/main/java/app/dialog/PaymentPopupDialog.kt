/*
 * Shows a payment popup in one of three states (before payment, after payment or error), chosen in
 * setupContent from PaymentInfo. Banners with an image fill an image pager, and their count is the
 * page count passed to PagerDialog. More than one page starts auto swiping and a page indicator.
 * Banner taps and the confirm, close and cancel buttons report through paymentInfo.actionListener,
 * carrying the hide-until date from autoShowUntil where it applies, and then dismiss the dialog.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import app.adapter.ImagePagerAdapter
import app.databinding.BannerPagerBinding
import app.model.PaymentInfo
import app.payment.PaymentError
import com.dorvoria.today.R
import app.ui.DebouncedClickListener
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.DateUtil
import com.dorvoria.today.data.model.pay.PopupInfoData
import java.util.Calendar

/**
 * 결제완료, 결제창 진입전 화면
 */
class PaymentPopupDialog(
    context: Context,
    private val paymentInfo: PaymentInfo
) : PagerDialog<BannerPagerBinding>(context, paymentInfo.banners?.count { it.bannerImageUrl != null } ?: 0) {

    // Only banners with an image are pages, so pager positions index this list.
    private val shownBanners = paymentInfo.banners?.filter { it.bannerImageUrl != null }

    // Both bottom buttons share this listener. onButtonClick chooses the action from the button's
    // text, not its id.
    private val buttonClickListener = View.OnClickListener { view ->
        onButtonClick(context, this, view)
    }

    override fun setupContent() {
        super.setupContent()

        // An error takes priority. Banners are never bound in that case, and the title shows an
        // error message instead.
        if (paymentInfo.error != null) {
            binding.setBannerItem(BannerItem.PaymentError)
            bindError(paymentInfo.error)
        } else {
            binding.setBannerItem(if (paymentInfo.isBeforePayment)
                BannerItem.BeforePayment
            else
                BannerItem.AfterPayment)
            // Null or empty shownBanners hides both the pager and the hide-until checkbox, so the
            // close option is not offered.
            if (shownBanners.isNullOrEmpty()) {
                hideBanners()
            } else {
                bindBanners(shownBanners)
            }
        }

        binding.buttonPrev.setOnClickListener(buttonClickListener)
        binding.buttonNext.setOnClickListener(buttonClickListener)
    }

    override fun createBinding(layoutInflater: LayoutInflater): BannerPagerBinding {
        return BannerPagerBinding.inflate(layoutInflater)
    }

    private fun startAutoScroll() {
        // The pager gets the page count and a 2,500 ms value. The change listener keeps the
        // indicator text in step with the shown page.
        binding.viewPager.setupAutoSwipe(pageCount, 2_500L)
        binding.viewPager.setPageChangeListener { i -> onBannerPageChanged(this, i) }
        binding.viewPager.startAutoSwipe()
    }

    private fun bindBanners(banners: List<PopupInfoData>) {
        binding.viewPager.visibility = View.VISIBLE
        // The view tag read below is used as an index into banners, so this URL list must keep the
        // same order and length as banners. It does, because every item in shownBanners already
        // has a non-null image URL.
        binding.viewPager.setAdapter(ImagePagerAdapter(banners.mapNotNull {
            it.bannerImageUrl
        }, object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                try {
                    if (view != null) {
                        // A tag that is not a number throws from toInt, and an index out of range
                        // throws from banners[index]. Both are logged, and the dialog still
                        // dismisses.
                        val index = view.tag?.toString()?.toInt()
                        if (index != null) onPopupSelected(this@PaymentPopupDialog, banners[index])
                    }
                } catch (e: Exception) {
                    AppHelper.instance.logNonFatal(e)
                }
                dismiss()
            }
        }))

        // A single banner gets neither auto swipe nor a page indicator.
        if (pageCount > 1) {
            startAutoScroll()
            bindIndicator(binding.pageIndicator)
        }

        if (paymentInfo.showCloseOption) {
            // The type is compared uppercased here. A type other than D, N or C leaves the
            // checkbox visibility as the layout sets it. For D the text is formatted with
            // closingPeriod exactly as given.
            when (paymentInfo.closeInfo?.type?.uppercase()) {
                "D" -> {
                    binding.toggleAutoPlay.visibility = View.VISIBLE
                    binding.toggleAutoPlay.text = hostContext.getString(
                        R.string.hideForDaysFormat,
                        paymentInfo.closeInfo.closingPeriod
                    )
                }
                "N" -> {
                    binding.toggleAutoPlay.visibility = View.VISIBLE
                    binding.toggleAutoPlay.setText(R.string.hideForever)
                }
                "C" -> {
                    binding.toggleAutoPlay.visibility = View.GONE
                }
            }
        }
    }

    private fun hideBanners() {
        binding.viewPager.visibility = View.GONE
        binding.toggleAutoPlay.visibility = View.GONE
    }

    private fun bindError(error: PaymentError?) {
        binding.viewPager.visibility = View.GONE

        // Both POS errors share one message. Any other value, null included, falls back to the
        // general payment error message.
        binding.textTitle.text = hostContext.getString(when (error) {
            PaymentError.EmaticonPos, PaymentError.EmaticonPosFail -> R.string.paymentErrorPos
            PaymentError.EmaticonSco -> R.string.paymentErrorSco
            PaymentError.EmaticonScoFail -> R.string.paymentErrorScoFail
            else -> R.string.paymentErrorMessage
        })
    }

    // Date (yyyyMMdd) until which the popup stays hidden, or null when the option is not checked
    private val autoShowUntil: String?
        get() {
            // The unchecked case is tested first, so callers get null whatever the close type is.
            if (!binding.toggleAutoPlay.isChecked) return null

            // The type is matched exactly as stored, with no case change.
            return when (paymentInfo.closeInfo?.type) {
                "D" -> {
                    // A missing, empty or non-numeric closingPeriod falls back to LONG_TIME.
                    val days = paymentInfo.closeInfo.closingPeriod ?: return LONG_TIME
                    if (days.isEmpty()) return LONG_TIME

                    var period = 0
                    try {
                        period = Integer.parseInt(days)
                    } catch (e: Exception) {
                        AppHelper.instance.logNonFatal(e)
                        return LONG_TIME
                    }

                    val calendar = Calendar.getInstance()
                    // Subtracting one counts today as the first hidden day. For example, a period
                    // of 3 starting on the 10th gives the 12th.
                    calendar.add(Calendar.DATE, period - 1)
                    DateUtil.instance.formatCalendar(calendar, "yyyyMMdd")
                }
                "N" -> {
                    LONG_TIME
                }
                else -> {
                    null
                }
            }
        }

    // The caller supplies this through paymentInfo.actionListener. dateHideUntil is the
    // autoShowUntil value or null.
    interface PopupActionListener {
        fun onCloseAction(dateHideUntil: String?)
        fun onConfirmAction(link: String?, dateHideUntil: String?)
    }

    // Bundles two button labels, two backgrounds and two text colors for each state, passed to
    // binding.setBannerItem. The error state reuses the before-payment labels but has its own
    // backgrounds and colors.
    enum class BannerItem(
        val labelRes: Int,
        val actionRes: Int,
        val titleRes: Int,
        val bodyRes: Int,
        val colorRes: Int,
        val tintRes: Int,
    ) {
        BeforePayment(
            R.string.paymentDefaultLabel,
            R.string.paymentCancel,
            R.drawable.buttonBackgroundPrimary,
            R.drawable.buttonBackgroundSecondary,
            R.color.buttonTextPrimary,
            R.color.buttonTextSecondary,
        ),
        AfterPayment(
            R.string.paymentClose,
            R.string.paymentBannerConfirm,
            R.drawable.buttonBackgroundPrimary,
            R.drawable.buttonBackgroundSecondary,
            R.color.buttonTextPrimary,
            R.color.buttonTextSecondary,
        ),
        PaymentError(
            R.string.paymentDefaultLabel,
            R.string.paymentCancel,
            R.drawable.buttonBackgroundError,
            R.drawable.buttonBackgroundPrimary,
            R.color.buttonTextSecondary,
            R.color.buttonTextPrimary,
        );
    }

    companion object {

        private const val LONG_TIME = "99991231"

        /**
         * Shared by banner taps and the confirm button. A linkYN of N, in any case, sends a null
         * link, so only the hide-until date is reported.
         */
        fun onPopupSelected(dialog: PaymentPopupDialog, data: PopupInfoData) {
            val hideUntil = dialog.autoShowUntil
            val paymentInfo = dialog.paymentInfo
            val link = if (data.linkYN?.uppercase() == "N") null else data.bannerLink
            paymentInfo.actionListener.onConfirmAction(link, hideUntil)
        }

        private fun onBannerPageChanged(dialog: PaymentPopupDialog, position: Int) {
            dialog.binding.pageIndicator.setPageText(position, dialog.pageCount)
        }

        private fun onButtonClick(
            context: Context,
            dialog: PaymentPopupDialog,
            view: View
        ) {
            // The cast expects only Button views to use this listener. Because matching is by
            // text, a label such as paymentDefaultLabel matches no branch, and the dialog just
            // dismisses.
            val button = view as Button
            when (button.text) {
                context.getString(R.string.paymentBannerConfirm) -> {
                    try {
                        // currentItem can exceed the page count, so the modulo maps it back: item
                        // 7 with 3 pages gives banner 1. With zero pages the modulo throws, and
                        // the catch logs it.
                        val index = dialog.binding.viewPager.currentItem % dialog.pageCount
                        val data = dialog.shownBanners?.get(index)
                        if (data != null) onPopupSelected(dialog, data)
                    } catch (e: Exception) {
                        AppHelper.instance.logNonFatal(e)
                    }
                }
                // Close reports the hide-until date, while cancel always reports null.
                context.getString(R.string.paymentClose) -> {
                    dialog.paymentInfo.actionListener.onCloseAction(dialog.autoShowUntil)
                }
                context.getString(R.string.paymentCancel) -> {
                    dialog.paymentInfo.actionListener.onCloseAction(null)
                }
            }
            // Runs after every branch, including text that matches none of them.
            dialog.dismiss()
        }
    }
}
