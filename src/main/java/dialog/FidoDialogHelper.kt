package dialog

import android.content.Context
import android.content.DialogInterface
import app.ui.support.AppDialogs
import app.ui.support.DialogHelper
import com.dorvoria.today.presentation.fragment.fido.FidoAuthFragment
import com.dorvoria.today.R

/** The FIDO notices of the web pages (WebViewFragment). */
object FidoDialogHelper {
    /** Closes the FIDO host screen, when one is shown, and tells of the failure. */
    fun showErrorDialog(context: Context, fragment: FidoAuthFragment?) {
        fragment?.popFragment()
        AppDialogs.showErrorDialog(context, null)
    }

    /** Tells that the FIDO token was refused; the listener goes on without it. */
    fun showTokenFailDialog(context: Context, listener: DialogInterface.OnClickListener?) {
        DialogHelper.showMessageWithListener(context, R.string.fido_token_fail, listener)
    }
}
