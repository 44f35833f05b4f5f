/*
 * Shows one of three error screens chosen by ErrorType, filling an image, a title and a subtitle
 * from resources. The server and web-view cases also log a non-fatal exception. When a stored
 * barcode number exists, the dialog adds a barcode bitmap and a details popup. The scan button and
 * the barcode image toggle that popup, and its close button hides it. The close and retry buttons
 * dismiss the dialog and then call onClose or onRetry.
 */
package app.dialog

import androidx.viewbinding.ViewBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.barcode.BarcodeBitmapFactory
import app.databinding.DeliveryBarcodeBinding
import app.error.ServerErrorException
import app.error.WebViewErrorException
import com.dorvoria.today.R
import com.dorvoria.today.core.util.AppHelper

/**
 * The type argument is plain ViewBinding, while createBinding returns DeliveryBarcodeBinding as a
 * covariant return type, so every use of binding casts it back.
 */
class ErrorDialog(context: Context, private val errorType: ErrorType, private val listener: ErrorListener) : BaseDialog<ViewBinding>(context, true, false, false) {

    override fun createBinding(inflater: LayoutInflater): DeliveryBarcodeBinding {
        return DeliveryBarcodeBinding.inflate(inflater)
    }

    override fun setupContent() {
        val typedBinding = binding as DeliveryBarcodeBinding
        when (errorType) {
            ErrorType.SERVER_ERROR -> {
                typedBinding.imageTwo.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.errorImage))
                typedBinding.subtitleText.setText(hostContext.resources.getString(R.string.serverErrorSubtitle))
                typedBinding.titleText.setText(hostContext.resources.getString(R.string.serverErrorTitle))
                // Only the server and web-view branches log; a network error is shown without any
                // report.
                AppHelper.logNonFatal(ServerErrorException(hostContext.getString(R.string.serverErrorTitle)))
            }

            ErrorType.NETWORK_ERROR -> {
                typedBinding.imageTwo.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.networkErrorImage))
                typedBinding.subtitleText.setText(hostContext.resources.getString(R.string.networkErrorSubtitle))
                typedBinding.titleText.setText(hostContext.resources.getString(R.string.networkErrorTitle))
            }

            ErrorType.WEB_VIEW_ERROR -> {
                typedBinding.imageTwo.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.errorImage))
                typedBinding.subtitleText.setText(hostContext.resources.getString(R.string.webViewErrorSubtitle))
                typedBinding.titleText.setText(hostContext.resources.getString(R.string.webViewErrorTitle))
                AppHelper.logNonFatal(WebViewErrorException(hostContext.getString(R.string.webViewErrorTitle)))
            }
        }

        val barcodeText = AppHelper.getBarcodeNumber(hostContext)
        // A null or empty number hides the whole detail group, and no bitmap is built.
        if (barcodeText != null && barcodeText.isNotEmpty()) {
            typedBinding.includedPopup.setNumber(barcodeText)
            typedBinding.detailGroup.setVisibility(View.VISIBLE)
            typedBinding.imageOne.setImageBitmap(
                BarcodeBitmapFactory.createBitmap(
                    hostContext, barcodeText
                )
            )
        } else {
            typedBinding.detailGroup.setVisibility(View.GONE)
        }

        typedBinding.firstButton.setOnClickListener { onCloseClick(this, it) }
        typedBinding.secondButton.setOnClickListener { onRetryClick(this, it) }
        typedBinding.scanButton.setOnClickListener(detailsToggle)
        typedBinding.imageOne.setOnClickListener(detailsToggle)
        typedBinding.includedPopup.closeButton.setOnClickListener { hideDetails(this, it) }
    }

    /**
     * Property initializers run during construction, before onCreate calls setupContent, so this
     * listener already exists when it is assigned above.
     */
    private val detailsToggle = View.OnClickListener { toggleDetails(this, it) }

    interface ErrorListener {
        fun onRetry()
        fun onClose()
    }

    enum class ErrorType {
        SERVER_ERROR, NETWORK_ERROR, WEB_VIEW_ERROR
    }

    companion object {
        /**
         * Flips between VISIBLE and GONE; an INVISIBLE popup counts as not visible and becomes
         * VISIBLE.
         */
        private fun toggleDetails(dialog: ErrorDialog, v: View) {
            val popup = (dialog.binding as DeliveryBarcodeBinding).includedPopup.root
            val visible = popup.visibility == View.VISIBLE
            popup.visibility = if (visible) View.GONE else View.VISIBLE
        }

        /**
         * The listener is called even when dismiss was skipped because the host Activity is
         * finishing.
         */
        private fun onCloseClick(dialog: ErrorDialog, v: View) {
            dialog.dismiss()
            dialog.listener.onClose()
        }

        private fun onRetryClick(dialog: ErrorDialog, v: View) {
            dialog.dismiss()
            dialog.listener.onRetry()
        }

        /**
         * Only a VISIBLE popup is changed; GONE or INVISIBLE is left as it is.
         */
        private fun hideDetails(dialog: ErrorDialog, v: View) {
            val popup = (dialog.binding as DeliveryBarcodeBinding).includedPopup.root
            if (popup.visibility == View.VISIBLE) {
                popup.visibility = View.GONE
            }
        }
    }
}
