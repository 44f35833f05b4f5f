/*
 * Shows an update notice with a title, a message, current and latest version lines, and two
 * actions. The confirm button either closes the host activity or runs onConfirmCallback, depending
 * on closeAppOnConfirm. The other button opens a store listing through AppHelper and closes the
 * activity. When AppHelper returns a barcode number, a barcode image is shown whose header section
 * can be toggled.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.barcode.BarcodeBitmapFactory
import app.databinding.ProductDetailBinding
import com.dorvoria.today.R
import app.ui.OnConfirmCallback
import com.dorvoria.today.core.util.AppHelper

class UpdateDialog(
    context: Context,
    private val latestVersion: String,
    private val title: String,
    private val message: String,
    private val closeAppOnConfirm: Boolean,
    private val isLeftAligned: Boolean,
    private val onConfirmCallback: OnConfirmCallback?
) : BaseDialog<ProductDetailBinding>(context, true, false, false) {

    private val toggleDetailsListener = View.OnClickListener { v -> toggleDetails(v) }

    override fun setupContent() {
        // The confirm label matches what onConfirmClick will do for the same flag.
        binding.backButton.setText(if (closeAppOnConfirm) R.string.updateExitButton else R.string.updateConfirmButton)

        binding.originText.gravity = if (isLeftAligned) android.view.Gravity.START else android.view.Gravity.CENTER
        binding.priceText.text = title
        binding.originText.text = message
        // The current version line uses a fixed string, while the latest version comes from the
        // constructor.
        binding.subtitleText.text = hostContext.getString(R.string.currentVersionFormat, "5.2.4")
        binding.titleText.text = hostContext.getString(R.string.latestVersionFormat, latestVersion)

        binding.saveButton.setOnClickListener { v -> exitApp(v) }
        binding.backButton.setOnClickListener { v -> onConfirmClick(v) }

        val barcode = AppHelper.instance.getBarcodeNumber(hostContext)
        // A null or empty barcode hides the badge group.
        if (!barcode.isNullOrEmpty()) {
            binding.includedHeader.setNumber(barcode)
            binding.badgeGroup.visibility = View.VISIBLE
            binding.leftIcon.setImageBitmap(BarcodeBitmapFactory.createBitmap(hostContext, barcode))
        } else {
            binding.badgeGroup.visibility = View.GONE
        }

        // closeButton and leftIcon toggle the header, while the header's closeButton can only hide it.
        binding.closeButton.setOnClickListener(toggleDetailsListener)
        binding.leftIcon.setOnClickListener(toggleDetailsListener)
        binding.includedHeader.closeButton.setOnClickListener { v -> hideDetails(v) }
    }

    override fun createBinding(layoutInflater: LayoutInflater): ProductDetailBinding {
        return ProductDetailBinding.inflate(layoutInflater)
    }

    private fun toggleDetails(view: View) {
        val header = binding.includedHeader.root
        header.visibility = if (header.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun exitApp(view: View) {
        dismiss()
        // Dismisses first. Finishing only happens when hostContext is an Activity; otherwise the
        // listing still opens and nothing else closes.
        AppHelper.instance.openOneStoreListing(hostContext)
        (hostContext as? Activity)?.finish()
    }

    private fun onConfirmClick(view: View) {
        dismiss()
        // With closeAppOnConfirm set, the callback never runs.
        if (closeAppOnConfirm) {
            (hostContext as? Activity)?.finish()
        } else {
            onConfirmCallback?.onClick()
        }
    }

    private fun hideDetails(view: View) {
        val header = binding.includedHeader.root
        // Unlike toggleDetails, this can only hide, so a hidden header stays hidden.
        if (header.visibility == View.VISIBLE) {
            header.visibility = View.GONE
        }
    }
}
