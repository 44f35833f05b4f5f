/*
 * A two-button FIDO action screen that works the same way as the other panels. Primary pops it,
 * and secondary pops it and opens the self-auth web screen for the service in its arguments.
 * Self-auth completion reaches whatever callback was set on this screen.
 */
package com.dorvoria.today.presentation.fragment.fido

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.databinding.ActionBinding
import app.ui.DebouncedClickListener

class FidoVerificationExpiredFragment() : FidoBaseFragment<ActionBinding>() {

    // The service rides in the arguments, which the framework keeps when it makes the screen anew.
    constructor(serviceName: String) : this() {
        arguments = Bundle().apply { putString("service", serviceName) }
    }

    /**
     * Read from the arguments on every access, so it survives the framework re-creating the
     * screen; it is empty if the argument was never set.
     */
    val serviceName: String get() = arguments?.getString("service") ?: ""


    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        binding.primaryButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                popFragment()
            }
        })
        // This handler goes through the base class, which removes this screen before showing the
        // web screen.
        binding.secondaryButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                startSelfAuth(serviceName)
            }
        })
    }

    override fun createBinding(inflater: LayoutInflater): ActionBinding =
        ActionBinding.inflate(inflater)
}
