/*
 * Builds the app's fixed dialogs from string resources and passes them to DialogHelper, which
 * shows nothing unless the context is an Activity that is not finishing. Most methods pick one
 * message resource and pass the caller's listener through unchanged. The security and settings
 * dialogs add an open-settings button. Its click tries the security settings screen first and
 * falls back to the general settings screen, logging each failure as non-fatal. Callers learn of
 * button taps only through the listeners they pass.
 */
package app.ui.support

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import com.dorvoria.today.core.util.AppHelper
import io.reactivex.rxjava3.functions.Action
import com.dorvoria.today.R

object AppDialogs {
    fun showSecurityDialog(context: Context) {
        val title = context.getString(R.string.securityDialogTitle)
        val message = context.getString(R.string.securityDialogMessage)
        val ok_string = context.getString(R.string.openSettings)
        // The second button carries the R.string.confirm label but a null action, so it only
        // closes the dialog.
        val cancel_string = context.getString(R.string.confirm)
        val show_security_listener = DialogInterface.OnClickListener { _, _ ->
            try {
                // The screen is requested by its action string; if no activity handles it,
                // startActivity throws and the catch opens general settings instead.
                context.startActivity(Intent("android.settings.SECURITY_SETTINGS"))
            } catch (e1: Exception) {
                AppHelper.logNonFatal(e1)
                try {
                    context.startActivity(Intent(Settings.ACTION_SETTINGS))
                } catch (e2: Exception) {
                    AppHelper.logNonFatal(e2)
                }
            }
        }
        DialogHelper.showFullDialog(context, title, message, ok_string, show_security_listener, cancel_string, null)
    }

    fun showGenericDialog(context: Context, okListener: DialogInterface.OnClickListener?) {
        DialogHelper.showMessageWithListener(context, R.string.genericMessage, okListener)
    }

    fun showSettingsDialog(context: Context) {
        val title = context.getString(R.string.settingsDialogTitle)
        val message = context.getString(R.string.settingsDialogMessage)
        val ok_string = context.getString(R.string.openSettings)
        val cancel_string = context.getString(R.string.settingsDialogCancel)
        // Same click flow as showSecurityDialog; only the texts differ.
        val show_security_listener = DialogInterface.OnClickListener { _, _ ->
            try {
                context.startActivity(Intent("android.settings.SECURITY_SETTINGS"))
            } catch (e1: Exception) {
                AppHelper.logNonFatal(e1)
                try {
                    context.startActivity(Intent(Settings.ACTION_SETTINGS))
                } catch (e2: Exception) {
                    AppHelper.logNonFatal(e2)
                }
            }
        }
        DialogHelper.showFullDialog(context, title, message, ok_string, show_security_listener, cancel_string,null)
    }

    fun showNotice(context: Context) {
        DialogHelper.showMessage(context, R.string.noticeMessage)
    }

    fun showRetryDialog(context: Context, retryListener: DialogInterface.OnClickListener?) {
        DialogHelper.showMessageWithListener(context, R.string.retryMessage, retryListener)
    }

    fun showErrorDialog(context: Context, errorListener: DialogInterface.OnClickListener?) {
        DialogHelper.showMessageWithListener(context, R.string.errorMessage, errorListener)
    }

    fun showServiceDialog(context: Context, service: String, okListener: DialogInterface.OnClickListener?) {
        // Exact, case-sensitive match: only "ECON" selects the other message, and any other value,
        // empty included, gets the general one.
        val message_id = if (service == "ECON") R.string.econServiceMessage else R.string.serviceMessage
        DialogHelper.showMessageWithListener(context, message_id, okListener)
    }

    fun showOkDialog(context: Context, okClickListener: Action) {
        // Adapts the Action into a click listener that ignores the dialog and button arguments.
        // Because a listener is given, showDialogWithButtons does not call dismiss itself.
        DialogHelper.showMessageWithListener(context, R.string.okMessage) { _, _ -> okClickListener.run() }
    }

    fun showInfoDialog(context: Context, infoListener: DialogInterface.OnClickListener?) {
        DialogHelper.showMessageWithListener(context, R.string.infoMessage, infoListener)
    }
}
