/*
 * Pairs each payment-gateway error code string with a retry flag, and turns a received code into
 * an AlertDialog whose buttons call back into a PayCardUrlListener. Callers look up the entry with
 * fromCode, then call buildErrorDialog and show the returned dialog when it is not null. FDS
 * errors without the isEigen flag skip the dialog and invoke onFdsError at once. NoCustomerKey
 * proceeds on confirm. The remaining codes choose their buttons from the retry flag.
 */
package app.payment

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.pg.PayCardUrlListener
import com.dorvoria.today.R

enum class PgErrorCode(private val code: String, private val isRetryable: Boolean) {
    RequireParamError("0002", false),
    InitialAccount("0004", true),
    DisabledMember("0005", true),
    LockedAccount("0006", false),
    InactiveMember("0007", true),
    WaitingJoinMember("0008", true),
    ApplyExitMember("0009", false),
    DBQueryError("0013", false),
    DecryptParamError("0099", false),
    NoMemberInfo("1002", true),
    DataCheckFail("1004", false),
    NoSSGPayMember("1012", true),
    NoTokenInfo("2201", true),
    NoCustomerKey("4313", true),
    FdsError("4333", false),
    BarcodeExpired("4801", false),
    SystemError("9999", false),
    UnknownError("", false);

    fun buildErrorDialog(
        context: Context,
        message: String?,
        isEigen: Boolean?,
        pgErrorCallback: PayCardUrlListener
    ): AlertDialog? {
        // A null or empty message falls back to the default error text.
        val errorMessage = (message?.takeIf { it.isNotEmpty() }
            ?: context.getString(R.string.defaultErrorMessage))

        return when {
            // FDS 오류는 isEigen이 true일 때만 다이얼로그를 띄우고, 아니면 바로 콜백을 호출한다
            code == FdsError.code -> {
                if (isEigen == true) {
                    buildMessageDialog(context, errorMessage) {
                        pgErrorCallback.onFdsError()
                    }
                } else {
                    pgErrorCallback.onFdsError()
                    null
                }
            }

            // NoCustomerKey is flagged retryable, yet it gets a single confirm button that
            // proceeds, with no cancel option.
            code == NoCustomerKey.code -> {
                buildMessageDialog(context, errorMessage) {
                    pgErrorCallback.onProceed()
                }
            }

            else -> {
                val builder = AlertDialog.Builder(context)
                builder.setMessage(errorMessage)

                // Retryable codes pair R.string.confirm with onProceed and R.string.cancel with
                // onDismiss. Otherwise, confirm leads to onDismiss.
                if (isRetryable) {
                    builder.setPositiveButton(R.string.confirm) { dialog, _ ->
                        dialog.dismiss()
                        pgErrorCallback.onProceed()
                    }
                    builder.setNegativeButton(R.string.cancel, createCallbackListener(pgErrorCallback))
                } else {
                    builder.setPositiveButton(R.string.confirm, createCallbackListener(pgErrorCallback))
                }

                // The dialog is not cancelable, so back presses and outside taps cannot close it,
                // and every exit goes through a button that triggers a callback.
                builder.setCancelable(false)
                builder.create()
            }
        }
    }

    private fun buildMessageDialog(
        context: Context,
        message: String,
        onConfirm: () -> Unit
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.confirm) { dialog, _ ->
            dialog.dismiss()
            onConfirm.invoke()
        }
        builder.setCancelable(false)
        return builder.create()
    }

    /**
     * Shared by the cancel button and the non-retryable confirm button: it dismisses the dialog
     * and reports onDismiss, never onProceed.
     */
    private fun createCallbackListener(callback: PayCardUrlListener): DialogInterface.OnClickListener {
        return DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            callback.onDismiss()
        }
    }

    companion object ErrorCodeLookup {

        fun fromCode(code: String?): PgErrorCode {
            if(code==null){
                PgErrorCode
            }
            // The code string is matched exactly against every entry, and no match yields
            // UnknownError; for example, "4801" gives BarcodeExpired and "1234" gives
            // UnknownError.
            return entries.find { it.code == code } ?: UnknownError
        }
    }
}
