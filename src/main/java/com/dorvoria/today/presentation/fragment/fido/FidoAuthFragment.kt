/*
 * A FIDO screen on an icon-and-title layout whose one action is a back button that pops it off the
 * stack.
 */
package com.dorvoria.today.presentation.fragment.fido

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.databinding.IconTitleBinding
import app.ui.DebouncedClickListener

class FidoAuthFragment : FidoBaseFragment<IconTitleBinding>() {

    override fun initViews(savedInstanceState: Bundle?) {
        // The base setup has to run first, because that is where the dim overlay gets posted to
        // show behind this screen.
        super.initViews(savedInstanceState)

        binding.backButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                popFragment()
            }
        })
    }

    override fun createBinding(inflater: LayoutInflater): IconTitleBinding =
        IconTitleBinding.inflate(inflater)
}
