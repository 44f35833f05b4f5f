/*
 * Card dialog that shows an optional bitmap and, when an image link is set, sends that link to the
 * main webpage target on an image tap. setBitmap and setImageLink only store their values. The
 * link is read once in setupContent, so it must be set before the dialog is first created. The
 * bitmap is applied on every onStart. The primary button cancels through the cancel listener, and
 * the secondary button dismisses and finishes the host Activity.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import app.config.WebpageTarget
import app.databinding.CardButtonsBinding
import app.ui.WebpageLinkListener
import com.dorvoria.today.core.util.AppHelper

class ImageLinkDialog(
    context: Context,
    private val cancelListener: DialogInterface.OnCancelListener,
    private val itemClickListener: WebpageLinkListener
) : BaseDialog<CardButtonsBinding>(context, true, false, false) {

    private var bitmap: Bitmap? = null
    private var imageLink: String? = null

    override fun createBinding(inflater: LayoutInflater): CardButtonsBinding {
        return CardButtonsBinding.inflate(inflater)
    }

    override fun setupContent() {
        val typedBinding = binding as CardButtonsBinding
        // Without a link the image gets no click listener.
        imageLink?.let { link ->
            typedBinding.iconView.setOnClickListener { openLink(this, link, it) }
        }
        typedBinding.primaryButton.setOnClickListener { onCancelClick(this, it) }
        typedBinding.secondaryButton.setOnClickListener { onCloseClick(this, it) }
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setImageLink(imageLink: String?) {
        this.imageLink = imageLink
    }

    /**
     * Because this runs on every start, a bitmap set after creation appears the next time the
     * dialog starts.
     */
    override fun onStart() {
        applyBitmap()
        super.onStart()
    }

    private fun applyBitmap() {
        val bitmapRef = this.bitmap
        val typedBinding = binding as CardButtonsBinding
        // A null or recycled bitmap hides the image view. The card is made visible either way, and
        // an exception while setting the image is logged, not thrown.
        if (bitmapRef != null && !bitmapRef.isRecycled) {
            try {
                typedBinding.iconView.setImageBitmap(this.bitmap)
                typedBinding.iconView.invalidate()
                typedBinding.iconView.visibility = View.VISIBLE
            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
            }
        } else {
            typedBinding.iconView.visibility = View.GONE
        }
        typedBinding.cardView.visibility = View.VISIBLE
    }

    companion object {
        private fun openLink(dialog: ImageLinkDialog, link: String, v: View) {
            val event = "shop-app://open_main_webpage/?link=$link"
            dialog.itemClickListener.onWebpageClick(WebpageTarget.Main, event)
            // The cancel listener is called directly, before dismiss, so it runs even if dismiss
            // is skipped.
            dialog.cancelListener.onCancel(dialog)
            dialog.dismiss()
        }

        private fun onCancelClick(dialog: ImageLinkDialog, v: View) {
            dialog.cancelListener.onCancel(dialog)
            dialog.dismiss()
        }

        private fun onCloseClick(dialog: ImageLinkDialog, v: View) {
            dialog.dismiss()
            (dialog.hostContext as? Activity)?.finish()
        }
    }
}
