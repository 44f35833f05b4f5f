/*
 * Builds and shows a platform AlertDialog holding a single-line password field with side margins.
 * When OK is pressed, the trimmed, non-empty text goes to an optional InputListener. Back and
 * outside taps cannot cancel the dialog; Cancel just closes it.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.widget.EditText
import android.widget.FrameLayout
import com.dorvoria.today.R
import com.dorvoria.today.core.util.AppHelper

class InputDialog(private val context: Context, private val listener: InputListener?) {

    /**
     * The inputPadding integer resource is read as dp and converted to whole pixels once, at
     * construction.
     */
    private val padding: Int = AppHelper.dpToPxInt(
        context,
        context.resources.getInteger(R.integer.inputPadding).toFloat()
    )

    fun showDialog() {
        val input = EditText(context)
        val container = FrameLayout(context)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height.
        val params = FrameLayout.LayoutParams(-1, -2)
        params.rightMargin = padding
        params.leftMargin = padding
        input.layoutParams = params
        input.maxLines = 1
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        container.addView(input)
        AlertDialog.Builder(context).setMessage(R.string.inputMessage).setView(container)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { d, which -> submitText(input, this, d, which) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    fun interface InputListener {
        fun onInput(text: String?)
    }

    companion object {
        private fun submitText(input: EditText, dialog: InputDialog, d: DialogInterface, w: Int) {
            val text = input.text.toString().trim()
            // Blank or whitespace-only input returns without calling the listener, but the
            // AlertDialog still closes because OK was pressed.
            if (text.isEmpty()) {
                return
            }

            dialog.listener?.onInput(text)
        }
    }
}
