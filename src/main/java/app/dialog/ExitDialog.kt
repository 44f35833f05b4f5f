/*
 * Exit confirmation dialog. Its subtitle shows the system time range, and when a barcode number is
 * stored it also shows a barcode image with a toggleable detail header. Tapping the thumbnail or
 * the action button dismisses the dialog and calls finishAffinity on the host Activity. The menu
 * button and the barcode image toggle the header, and its close button hides it.
 */
package app.dialog

import androidx.viewbinding.ViewBinding
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.barcode.BarcodeBitmapFactory
import app.databinding.ItemDeliveryBinding
import com.dorvoria.today.R
import app.ui.DebouncedClickListener
import com.dorvoria.today.core.util.AppHelper
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class ExitDialog(context: Context) : BaseDialog<ViewBinding>(context, true, false, false) {

    private val detailsToggle = View.OnClickListener { toggleDetails(this, it) }

    override fun createBinding(inflater: LayoutInflater): ItemDeliveryBinding {
        return ItemDeliveryBinding.inflate(inflater)
    }

    override fun setupContent() {
        val typedBinding = binding as ItemDeliveryBinding
        val timeRange = AppHelper.getSystemTimeRange(hostContext)
        val start = timeRange.start()
        val end = timeRange.end()
        // The range is formatted only when it reports valid and both ends are non-null. Otherwise
        // the subtitle becomes INVISIBLE, which still keeps its space in the layout.
        if (timeRange.isValid && start != null && end != null) {
            // Gives month.day, the Korean short weekday in parentheses, then 24-hour hours and
            // minutes.
            val formatter: DateFormat = SimpleDateFormat("MM.dd(E) HH:mm", Locale.KOREAN)
            val startDate = formatter.format(start)
            val endDate = formatter.format(end)
            typedBinding.subtitleText.setText(
                hostContext.getString(R.string.dateRange, startDate, endDate)
            )
        } else {
            typedBinding.subtitleText.visibility = View.INVISIBLE
        }

        val barcodeText = AppHelper.getBarcodeNumber(hostContext)
        // A null or empty number hides the badge group, and no bitmap is generated.
        if (barcodeText != null && barcodeText.isNotEmpty()) {
            typedBinding.includedHeader.setNumber(barcodeText)
            typedBinding.badgeGroup.visibility = View.VISIBLE
            val barcode = BarcodeBitmapFactory.createBitmap(hostContext, barcodeText)
            typedBinding.leftIcon.setImageBitmap(barcode)
        } else {
            typedBinding.badgeGroup.visibility = View.GONE
        }

        // Both views share one listener, which checks the tapped view's id before acting.
        typedBinding.thumbnail.setOnClickListener(exitListener)
        typedBinding.actionButton.setOnClickListener(exitListener)
        typedBinding.menuButton.setOnClickListener(detailsToggle)
        typedBinding.leftIcon.setOnClickListener(detailsToggle)
        typedBinding.includedHeader.closeButton.setOnClickListener {
            hideDetails(this, it)
        }
    }

    /**
     * Built at construction, so it exists when setupContent assigns it. It acts only on the exit
     * image and button (thumbnail, action_button); taps on any other view are ignored.
     */
    private val exitListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View?) {
            if (v?.id == R.id.thumbnail || v?.id == R.id.action_button) {
                dismiss()
                (hostContext as? Activity)?.finishAffinity()
            }
        }
    }

    companion object {
        /**
         * Anything other than VISIBLE, including INVISIBLE, becomes VISIBLE; VISIBLE becomes GONE.
         */
        private fun toggleDetails(dialog: ExitDialog, v: View) {
            val header = (dialog.binding as ItemDeliveryBinding).includedHeader.root
            header.visibility = if (header.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        /**
         * Only a VISIBLE header is hidden.
         */
        private fun hideDetails(dialog: ExitDialog, v: View) {
            val header = (dialog.binding as ItemDeliveryBinding).includedHeader.root
            if (header.visibility == View.VISIBLE) {
                header.visibility = View.GONE
            }
        }
    }
}
