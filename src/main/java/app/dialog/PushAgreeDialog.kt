/*
 * Asks the user to agree to push notifications, with a TMS-specific title and subtitle when
 * isTmsAgreement is set. Accept reports Y, while both decline and close report N. Each choice
 * first writes three AccountManager values and then dismisses. The help button shows a details
 * card, and that card's own back button hides it again.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.ads.AccountManager
import app.databinding.CardBinding
import com.dorvoria.today.R

/**
 * 알림/푸시 동의 관련 팝업
 */
class PushAgreeDialog(
    context: Context,
    private val isTmsAgreement: Boolean
) : BaseDialog<CardBinding>(context, true, true, false) {

    /**
     * Optional. When unset, the choice is still saved but reported to no one.
     */
    private var resultListener: DialogResultListener? = null

    override fun setupContent() {
        if (isTmsAgreement) {
            binding.subtitleText.text = hostContext.getText(R.string.pushAgreeSubtitleTms)
            binding.titleText.text = hostContext.getText(R.string.pushAgreeTitleTms)
        } else {
            binding.subtitleText.text = hostContext.getText(R.string.pushAgreeSubtitle)
            binding.titleText.text = hostContext.getText(R.string.pushAgreeTitle)
        }

        binding.cancelButton.setOnClickListener { v -> onDeclineClick(v) }
        binding.confirmButton.setOnClickListener { v -> onAcceptClick(v) }
        binding.closeButton.setOnClickListener { v -> onCancelClick(v) }
        binding.helpButton.setOnClickListener { v -> showDetails(v) }
        binding.cardItemBinding.backButton.setOnClickListener { v -> hideDetails(v) }
    }

    override fun createBinding(layoutInflater: LayoutInflater): CardBinding {
        return CardBinding.inflate(layoutInflater)
    }

    fun setResultListener(dialogResult: DialogResultListener) {
        resultListener = dialogResult
    }

    /**
     * Decline and close lead to the same outcome, so the result only tells agree apart from not
     * agree.
     */
    private fun onDeclineClick(view: View) = saveChoiceAndClose("N")
    private fun onAcceptClick(view: View) = saveChoiceAndClose("Y")
    private fun onCancelClick(view: View) = saveChoiceAndClose("N")

    private fun showDetails(view: View) {
        binding.cardItemBinding.root.visibility = View.VISIBLE
    }

    private fun hideDetails(view: View) {
        binding.cardItemBinding.root.visibility = View.GONE
    }

    private fun saveChoiceAndClose(drawableName: String) {
        // These writes happen for every choice, Y or N, before the listener runs.
        AccountManager.getInstance(hostContext).putBoolean("TMS_PUSH_CONFIG_SENT", true)
        AccountManager.getInstance(hostContext).putString("CURRENT_VERSION", "401")
        AccountManager.getInstance(hostContext).putBoolean("is_app_firststart", false)
        resultListener?.onResult(drawableName)
        dismiss()
    }

    fun interface DialogResultListener {
        fun onResult(result: String)
    }
}
