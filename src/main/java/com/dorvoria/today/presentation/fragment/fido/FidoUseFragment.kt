/*
 * A two-button FIDO panel. The primary button only pops it, while the secondary button pops it and
 * opens the self-auth web screen for the service kept in its arguments. Completion of that web
 * screen is passed on through the callback held by the base class.
 */
package com.dorvoria.today.presentation.fragment.fido

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.databinding.PanelBinding
import app.ui.DebouncedClickListener

class FidoUseFragment() : FidoBaseFragment<PanelBinding>() {

    // The service rides in the arguments, which the framework keeps when it makes the screen anew.
    constructor(serviceName: String) : this() {
        arguments = Bundle().apply { putString("service", serviceName) }
    }

    /**
     * This is empty when the screen was made with the no-argument constructor, and that empty name
     * is passed to startSelfAuth unchanged.
     */
    val serviceName: String get() = arguments?.getString("service") ?: ""

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        binding.primaryButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                popFragment()
            }
        })
        // Only this button leads to self-auth; the primary button just closes the panel.
        binding.secondaryButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                startSelfAuth(serviceName)
            }
        })
    }

    override fun createBinding(inflater: LayoutInflater): PanelBinding = PanelBinding.inflate(inflater)
}
