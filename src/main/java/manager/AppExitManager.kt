package manager

import android.app.Activity
import com.dorvoria.today.core.util.AppHelper

/** Ends the app's screens (a debugger was found) or sends the user to the app's store page. */
class AppExitManager private constructor() {

    fun exitApp(activity: Activity) {
        activity.finishAffinity()
    }

    fun openStore(activity: Activity) {
        AppHelper.openStore(activity, activity.packageName, null)
        activity.finish()
    }

    companion object {
        private val instance = AppExitManager()

        fun getInstance(): AppExitManager = instance
    }
}
