/*
 * A FIDO agreement panel. Tapping the value text opens the agreement page, confirm only pops the
 * panel, and cancel is the button that goes on. Going on needs the toggle checked. It then asks
 * FidoAuthService for settings, and only on success does it move to self-auth for the stored
 * service. On failure it shows a toast and leaves the panel up.
 */
package com.dorvoria.today.presentation.fragment.fido

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import app.databinding.ControlPanelBinding
import app.network.ServerUrls
import app.ui.DebouncedClickListener
import app.ui.support.DialogHelper
import com.dorvoria.today.data.remote.api.FidoAuthService
import com.dorvoria.today.R

class FidoServiceAgreementFragment() : FidoBaseFragment<ControlPanelBinding>() {

    // The service rides in the arguments, which the framework keeps when it makes the screen anew.
    constructor(serviceName: String) : this() {
        arguments = Bundle().apply { putString("service", serviceName) }
    }

    /**
     * This is an empty string when the no-argument constructor was used, and that empty name then
     * goes to startSelfAuth.
     */
    val serviceName: String get() = arguments?.getString("service") ?: ""

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        binding.valueText.setOnClickListener { openWebPage(ServerUrls.getFidoAgreementPageUrl()) }
        binding.confirmButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                popFragment()
            }
        })
        binding.cancelButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // An unchecked toggle stops here with a message dialog, and no request is sent.
                if (!binding.toggleButton.isChecked) {
                    DialogHelper.showDialogMessage(baseContext, null, getString(R.string.agreementRequired))
                    return
                }

                // A new service object is made on each tap, so each tap that passes the check
                // sends its own request.
                FidoAuthService(baseContext).requestSettings(object : FidoAuthService.FidoResultCallback {
                    override fun onSuccess() {
                        // startSelfAuth pops this panel first, so on success the web screen takes
                        // its place.
                        startSelfAuth(serviceName)
                    }

                    override fun onFailure(message: String?) {
                        // The failure message is ignored. The toast always shows the same string,
                        // and the panel stays open so the user can try again.
                        Toast.makeText(baseContext, R.string.fidoRegistrationFailed, Toast.LENGTH_SHORT).show()
                    }
                })
            }
        })
    }

    override fun createBinding(inflater: LayoutInflater): ControlPanelBinding =
        ControlPanelBinding.inflate(inflater)
}
