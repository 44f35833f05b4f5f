/*
 * Base for the app's themed dialogs. onCreate calls the subclass's createBinding, applies the dim,
 * animation and cancelable options, sets the binding's root as content, and then calls
 * setupContent. A subclass must not touch binding before that point. show and dismiss act only
 * when the host context is an Activity that is not finishing. They also act only when the dialog
 * is hidden or showing respectively, so repeated calls do nothing.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.dorvoria.today.R
import app.ui.support.EdgeToEdgeHelper

abstract class BaseDialog<VB : ViewBinding>(
    context: Context,
    private val dimBackground: Boolean,
    private val animateWindow: Boolean,
    private val cancelable: Boolean
) : Dialog(context, R.style.dialogTheme) {

    protected lateinit var binding: VB

    var hostContext: Context = context
        private set

    abstract fun createBinding(inflater: LayoutInflater): VB
    abstract fun setupContent()

    /**
     * If hostContext is not an Activity, the `as?` cast gives null, and `null == false` is false,
     * so neither dismiss nor show ever reaches the platform call.
     */
    override fun dismiss() {
        val activity = hostContext as? Activity
        if (activity?.isFinishing == false && isShowing) {
            super.dismiss()
        }
    }

    override fun show() {
        val activity = hostContext as? Activity
        if (activity?.isFinishing == false && !isShowing) {
            super.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and setupContent below, because both read
        // it.
        binding = createBinding(getLayoutInflater())

        if (dimBackground) {
            // A fresh LayoutParams replaces the window's attributes, so only the dim flag, dim
            // amount and optional animation set here apply; with dimBackground false the theme's
            // attributes are left untouched.
            val params = WindowManager.LayoutParams().apply {
                flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                if (animateWindow) {
                    windowAnimations = R.style.dialogAnimation
                }
                dimAmount = 0.6f
            }
            window?.attributes = params
        }

        setCancelable(cancelable)
        setContentView(binding.getRoot())
        with(EdgeToEdgeHelper) { enableEdgeToEdgeDialog() }
        setupContent()
    }
}
