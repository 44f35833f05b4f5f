package app.dialog

import android.content.Context
import android.view.LayoutInflater
import app.databinding.DialogBinding
import app.ui.AuthCallback

/**
 * The permission explanation dialog (dialog_permission_explain). At the splash (requestMode) it
 * shows the primary button, which reports onAccepted so that the caller asks for the permissions;
 * elsewhere the secondary button only closes it. The close button reports onDenied.
 */
class AuthDialog(
    context: Context,
    private val requestMode: Boolean,
    private val callback: AuthCallback?
) : BaseDialog<DialogBinding>(context, true, false, false) {

    override fun createBinding(inflater: LayoutInflater): DialogBinding = DialogBinding.inflate(inflater)

    override fun setupContent() {
        binding.setMarketingVisible(requestMode)
        binding.btnDown.setOnClickListener { callback?.onAccepted() }
        binding.btnDown3.setOnClickListener { dismiss() }
        binding.btnDownX.setOnClickListener {
            dismiss()
            callback?.onDenied()
        }
    }
}
