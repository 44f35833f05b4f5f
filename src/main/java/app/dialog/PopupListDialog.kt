/*
 * Shows a carousel of popup images. Tapping one reports a webpage target to itemClickListener and
 * closes the dialog. Only popups with an image become pages, and their count is passed to
 * PagerDialog as the page count. With more than one page, the pager and indicator are set up and
 * auto swiping begins after a delay. The action button closes the dialog and, when the toggle is
 * checked, first stores a time seven days after the start of today.
 */
package app.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import app.adapter.ImagePagerAdapter
import app.ads.AccountManager
import app.config.WebpageTarget
import app.databinding.CarouselBinding
import app.ui.DebouncedClickListener
import app.ui.PopupItemClickListener
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.popup.PopupData
import java.util.Calendar
import java.util.GregorianCalendar

class PopupListDialog(
    context: Context,
    private val popupList: List<PopupData>,
    private val itemClickListener: PopupItemClickListener
) : PagerDialog<CarouselBinding>(context, popupList.count { it.popupImg != null }) {

    override fun setupContent() {
        super.setupContent()
        val toggleClick = hideTodayListener
        binding.actionButton.setOnClickListener(toggleClick)

        // Filtered the same way as the page count given to PagerDialog, so a page's tag index
        // selects the matching popup here.
        val shownPopups = popupList.filter { it.popupImg != null }
        binding.pager.setAdapter(ImagePagerAdapter(shownPopups.mapNotNull { it.popupImg }, object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                if (view == null) return
                try {
                    val index = view.tag?.toString()?.toInt() ?: return
                    val target = shownPopups[index]
                    val url = target.popupLinkUrl
                    // A popup without a link URL reports nothing but still dismisses.
                    if (url != null) {
                        // _self and _new wrap the link in an app URL for the main or pop webpage.
                        // Any other flag passes the raw URL as an outer page.
                        when (target.targetFlag) {
                            "_self" ->
                                itemClickListener.onWebpageSelected(
                                    WebpageTarget.Main,
                                    "example-app://open_main_webpage/?link=$url",
                                )
                            "_new" ->
                                itemClickListener.onWebpageSelected(
                                    WebpageTarget.Pop,
                                    "example-app://open_pop_webpage/?link=$url",
                                )
                            else ->
                                itemClickListener.onWebpageSelected(WebpageTarget.Outer, url)
                        }
                        dismiss()
                    }
                } catch (e: Exception) {
                    AppHelper.instance.logNonFatal(e)
                }
                dismiss()
            }
        }, ImageView.ScaleType.FIT_XY))

        if (pageCount > 1) {
            startAutoSlide()
            bindIndicator(binding.pageIndicator)
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): CarouselBinding {
        return CarouselBinding.inflate(layoutInflater)
    }

    private val hideTodayListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(view: View?) {
            if (binding.toggleButton.isChecked) {
                // Starts from AppHelper's start-of-day time, so the stored value is seven calendar
                // days after that, not seven days from the moment of the click.
                val endOfWeek = GregorianCalendar()
                endOfWeek.timeInMillis = AppHelper.instance.startOfDayMillis
                endOfWeek.add(Calendar.DATE, 7)
                // An unchecked toggle writes nothing, and the dialog closes either way.
                AccountManager.getInstance(hostContext)
                    .putLong("FROM_TIME", endOfWeek.timeInMillis)
            }
            dismiss()
        }
    }

    private fun startAutoSlide() {
        // This only prepares auto swipe with the page count and 2,500 ms. The swipe itself starts
        // from the delayed post below.
        binding.pager.setupAutoSwipe(pageCount, 2_500L)
        binding.pager.setPageChangeListener { i -> onPageChanged(i) }
        // After 3,000 ms, restartAutoSlide starts the auto scroll.
        Handler(Looper.getMainLooper()).postDelayed({ restartAutoSlide() }, 3_000L)
    }

    private fun onPageChanged(position: Int) {
        binding.pageIndicator.setPageText(position, pageCount)
    }

    private fun restartAutoSlide() {
        binding.pager.startAutoSwipe()
    }
}
