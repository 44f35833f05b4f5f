package listener

import android.content.DialogInterface

/** What the service-push screen reports back to the settings screen. */
interface ServicePushListener {
    fun onAgreeChanged(linked: Boolean)
    fun onShowAgreeDialog(dialogListener: DialogInterface.OnClickListener?)
    fun onAgreeCompleted(complete: Boolean)
}
