/*
 * Shows the app's AlertDialogs, and every dialog built here is non-cancelable, so only its buttons
 * close it. Nearly all entry points funnel into showDialogWithButtons, which has one button, or
 * showFullDialog, which has two. Both put default labels in place of empty strings and dismiss the
 * dialog when a button has no listener. Each show path first checks that the context is an
 * Activity that is not finishing; otherwise the call silently does nothing. createDialog skips
 * that check and leaves showing to the caller.
 */
package app.ui.support

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import app.config.SharingApp
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.DateUtil
import com.dorvoria.today.R
import text.StringUtils
import java.util.Calendar

object DialogHelper {
    private fun isActivityAlive(context: Context): Boolean {
        // A non-Activity context, such as the application context, fails the cast and counts as
        // not alive.
        val activity = context as? Activity
        return activity != null && !activity.isFinishing
    }

    fun showConfirmDialog(context: Context, confirmListener: DialogInterface.OnClickListener?, cancelListener: DialogInterface.OnClickListener?) {
        if (isActivityAlive(context)) {
            val builder = AlertDialog.Builder(context)
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            builder.setTitle(R.string.confirmDialogTitle)
            builder.setMessage(R.string.confirmDialogMessage)
            // The listeners go straight to the builder here, without the dismiss fallback that
            // showFullDialog adds.
            builder.setPositiveButton(R.string.confirmDialogPositive, confirmListener)
            builder.setNegativeButton(R.string.cancel, cancelListener)
            builder.setCancelable(false)
            builder.create().show()
        }
    }

    fun promptAppUpdate(context: Context, app: SharingApp) {
        // Returns early when the app's package is already installed, so the prompt appears only
        // while it is missing.
        if (AppHelper.isPackageInstalled(context, app.packageName)) {
            return
        }
        if (isActivityAlive(context)) {
            val message = context.getString(R.string.appInstallMessage, app.name)
            // Both buttons close the dialog; only the first opens the store with the app's package
            // name and hash key.
            showTwoButtonDialog(
                context,
                message,
                { dialog, _ ->
                    AppHelper.openStore(context, app.packageName, app.hashKey)
                    dialog.dismiss()
                },
                { dialog, _ -> dialog.dismiss() }
            )
        }
    }

    fun showMessage(context: Context, message_resId: Int) {
        // Passing "" as the label selects the default R.string.confirm button text.
        showDialogWithButtons(context, null, context.getString(message_resId), "", null)
    }

    fun showMessageWithListener(context: Context, message_resId: Int, listener: DialogInterface.OnClickListener?) {
        showDialogWithButtons(context, null, context.getString(message_resId), "", listener)
    }

    fun showTitledMessage(context: Context, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        showDialogWithButtons(context, title, message, "", listener)
    }

    fun showMessage(context: Context, message: String?, listener: DialogInterface.OnClickListener?) {
        showDialogWithButtons(context, null, message, "", listener)
    }

    /** One confirm button; a null listener just closes. */
    fun showAlert(context: Context, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        showDialogWithButtons(context, title, message, "", listener)
    }

    fun showAlert(context: Context, message_resId: Int, listener: DialogInterface.OnClickListener?) {
        showDialogWithButtons(context, null, context.getString(message_resId), "", listener)
    }

    fun showAlertWithTitle(context: Context, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        showDialogWithButtons(context, title, message, "", listener)
    }

    fun showDialogMessage(context: Context, title: String?, message: String?) {
        showDialogWithButtons(context, title, message, "", null)
    }

    /** Confirm and cancel with their own labels; a null action just closes. */
    fun showConfirm(
        context: Context,
        title: String?,
        message: String?,
        sConfirm: String,
        leftAction: DialogInterface.OnClickListener?,
        sCancel: String,
        rightAction: DialogInterface.OnClickListener?
    ) {
        showFullDialog(context, title, message, sConfirm, leftAction, sCancel, rightAction)
    }

    fun showOkCancel(context: Context, message: String?, okAction: DialogInterface.OnClickListener?, cancelAction: DialogInterface.OnClickListener?) {
        showFullDialog(context, null, message, "", okAction, "", cancelAction)
    }

    fun showDialogWithButtons(
        context: Context,
        title: String?,
        message: String?,
        sConfirm: String = "",
        listener: DialogInterface.OnClickListener? = null
    ) {
        // The whole build is skipped for a dead Activity, so the listener is never called in that
        // case.
        if (isActivityAlive(context)) {
            val builder = AlertDialog.Builder(context)
            if (title != null) {
                builder.setTitle(title)
            }
            builder.setMessage(message)
            // An empty label falls back to R.string.confirm. When a listener is given, it
            // replaces the default dismiss call and handles the click alone.
            builder.setPositiveButton(sConfirm.takeIf { it.isNotEmpty() } ?: context.getString(R.string.confirm)) { dialog, which ->
                if (listener != null) {
                    listener.onClick(dialog, which)
                } else {
                    dialog.dismiss()
                }
            }
            // Back presses and outside touches do not close the dialog, so the positive button is
            // the only way out.
            builder.setCancelable(false)
            builder.create().show()
        }
    }

    fun showMessageWithAction(context: Context, message: String?, listener: DialogInterface.OnClickListener?) {
        // Two buttons with default labels; the cancel button only closes the dialog.
        showFullDialog(context, null, message, "", listener, "", null)
    }

    fun showTwoButtonDialog(context: Context, message: String?, leftAction: DialogInterface.OnClickListener?, rightAction: DialogInterface.OnClickListener?) {
        showFullDialog(context, null, message, "", leftAction, "", rightAction)
    }

    fun showFullDialog(
        context: Context,
        title: String?,
        message: String?,
        sConfirm: String,
        leftAction: DialogInterface.OnClickListener?,
        sCancel: String,
        rightAction: DialogInterface.OnClickListener?
    ) {
        if (!isActivityAlive(context)) {
            return
        }
        val builder = AlertDialog.Builder(context)
        if (title != null) {
            builder.setTitle(title)
        }
        builder.setMessage(message)
        // Each button follows the same label fallback and dismiss-or-delegate rule as
        // showDialogWithButtons. For example, showOkCancel passes "" for both labels, which gives
        // R.string.confirm and R.string.cancel.
        builder.setPositiveButton(sConfirm.takeIf { it.isNotEmpty() } ?: context.getString(R.string.confirm)) { dialog, which ->
            if (leftAction != null) {
                leftAction.onClick(dialog, which)
            } else {
                dialog.dismiss()
            }
        }
        builder.setNegativeButton(sCancel.takeIf { it.isNotEmpty() } ?: context.getString(R.string.cancel)) { dialog, which ->
            if (rightAction != null) {
                rightAction.onClick(dialog, which)
            } else {
                dialog.dismiss()
            }
        }
        builder.setCancelable(false)
        builder.create().show()
    }

    fun checkYoutubeInstalled(context: Context): Boolean {
        var status = false
        // A missing package returns false without any dialog.
        if (AppHelper.isPackageInstalled(context, "com.google.android.youtube")) {
            try {
                val info = context.packageManager.getApplicationInfo("com.google.android.youtube", 0)
                // Only an installed but disabled package triggers the dialog. The result is true
                // only when the package is installed and enabled.
                status = info.enabled
                if (!status) {
                    showTwoButtonDialog(
                        context,
                        context.getString(R.string.youtubeDisabledMessage),
                        { dialog, _ ->
                            dialog.dismiss()
                            // Opens this package's app details screen in system settings, where it
                            // can be enabled; the dialog is dismissed first.
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.parse("package:com.google.android.youtube")
                            context.startActivity(intent)
                        },
                        { dialog, _ -> dialog.dismiss() }
                    )
                }
            } catch (e: Exception) {
                // A failed lookup is logged and reported as false.
                AppHelper.logNonFatal(e)
                status = false
            }
        }
        return status
    }

    /**
     * Builds the dialog but neither shows it nor checks that the Activity is alive; the caller
     * must call show(). A null negative text leaves out the second button, and the labels are used
     * as given, with no default fallback.
     */
    fun createDialog(context: Context, title: String?, message: String, firstButtonText: String, firstBtnClickListener: DialogInterface.OnClickListener, negativeButtonText: String?, listener: DialogInterface.OnClickListener?): AlertDialog {
        val builder = AlertDialog.Builder(context)
        if (title != null) {
            builder.setTitle(title)
        }
        builder.setMessage(message)
        builder.setPositiveButton(firstButtonText, firstBtnClickListener)
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, listener)
        }
        builder.setCancelable(false)
        return builder.create()
    }

    fun showDateMessage(context: Context, message: String, listener: DialogInterface.OnClickListener?) {
        if (isActivityAlive(context)) {
            val calendar = Calendar.getInstance()
            // The current date, formatted with this pattern, is appended to the message after a
            // blank line. The combined text goes through StringUtils.normalize before display.
            val date = DateUtil.formatCalendar(calendar, "yyyy년 MM월 dd일")
            showTitledMessage(context, null, StringUtils.normalize("$message\n\n$date"), { dialog, which ->
                dialog.dismiss()
                listener?.onClick(dialog, which)
            })
        }
    }
}
