/*
 * A FIDO message dialog with two buttons. OK only pops it, while cancel pops it and opens the
 * self-auth web screen for the service passed in.
 */
package com.dorvoria.today.presentation.fragment.fido

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.databinding.DialogMessageBinding
import app.ui.DebouncedClickListener

class FidoInfoChangedFragment() : FidoBaseFragment<DialogMessageBinding>() {

    // The service rides in the arguments, which the framework keeps when it makes the screen anew.
    constructor(serviceName: String) : this() {
        arguments = Bundle().apply { putString("service", serviceName) }
    }

    /**
     * Read fresh from the arguments on each access. If the no-argument constructor was used or the
     * key is absent, this is the empty string, and startSelfAuth gets that unchanged.
     */
    val serviceName: String get() = arguments?.getString("service") ?: ""

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        binding.okButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                popFragment()
            }
        })
        // The cancel button, not OK, is the one that goes on to self-auth; the result of self-auth
        // goes to whatever callback was set on this screen.
        binding.cancelButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                startSelfAuth(serviceName)
            }
        })
    }

    override fun createBinding(inflater: LayoutInflater): DialogMessageBinding =
        DialogMessageBinding.inflate(inflater)
}
