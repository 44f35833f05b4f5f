/*
 * A dimmed, non-cancelable dialog with three tappable areas. The footer, header and action button
 * each request dismissal and then report to an optional ChoiceListener as neutral, positive or
 * cancel respectively. setListener returns the dialog, so it can be chained before show. Without a
 * listener, a tap only dismisses.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.databinding.ButtonPanelBinding
import app.ui.DebouncedClickListener

class ChoiceDialog(context: Context) : BaseDialog<ButtonPanelBinding>(context, true, false, false) {

    interface ChoiceListener {
        fun onPositive()
        fun onNeutral()
        fun cancel()
    }

    private var listener: ChoiceListener? = null

    override fun createBinding(inflater: LayoutInflater): ButtonPanelBinding {
        return ButtonPanelBinding.inflate(inflater)
    }

    /**
     * In each handler dismiss comes before the callback. The callback still runs when dismiss is
     * skipped because the host is finishing.
     */
    override fun setupContent() {
        (binding as ButtonPanelBinding).footerLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                dismiss()
                listener?.onNeutral()
            }
        })

        (binding as ButtonPanelBinding).headerLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                dismiss()
                listener?.onPositive()
            }
        })

        (binding as ButtonPanelBinding).actionButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                dismiss()
                listener?.cancel()
            }
        })
    }

    fun setListener(listener: ChoiceListener) : ChoiceDialog  {
        this.listener = listener
        return this
    }
}
