/*
 * Builds a settings screen that loads the signed-in user's consent flags and account details from
 * several remote services, lets the user flip push, SMS and shake options through chains of
 * confirmation dialogs, and settles pending consent changes when the user leaves. initViews reads
 * local flags and starts the remote loads, then setupViews routes most clicks to one
 * SettingClickHandler. Each consent change goes through a TmsConfigApi or SPointApi call. Its
 * callback object updates the binding and sets agreeChanged. saveChanges later reads that flag and
 * the farm and village flags to decide whether to sync agreements, reload a web page and pop back.
 * A hidden developer mode is reached by tapping the version text, and its result comes back
 * through the activity-result launcher.
 */
package com.dorvoria.today.presentation.fragment.setting

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.bumptech.glide.Glide
import com.dorvoria.today.R
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.model.setting.FirstLoginDateResponse
import com.dorvoria.today.data.model.setting.SPointDataResponse
import com.dorvoria.today.data.remote.api.FirstLoginDateService
import com.dorvoria.today.data.remote.api.PushApi
import com.dorvoria.today.data.remote.api.SPointApi
import com.dorvoria.today.data.remote.api.TmsConfigApi
import com.dorvoria.today.presentation.activity.setting.DevModeActivity
import com.dorvoria.today.presentation.activity.setting.LogViewerActivity
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.dorvoria.today.presentation.fragment.webview.OtherWebFragment
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import com.dorvoria.today.presentation.fragment.webview.WebViewFragment
import com.tms.sdk.TMS

import app.databinding.ProfileBinding
import app.config.DisplayMode
import app.dialog.AuthDialog
import app.dialog.InputDialog
import app.dialog.LicenseDialog
import listener.AgreeCompleteListener
import listener.ServicePushListener
import app.network.ServerUrls
import app.ads.AccountManager
import app.ads.ServerConfig
import app.ui.support.DialogHelper
import app.ui.DebouncedClickListener
import app.ui.SettingCallback

import java.io.File
import java.lang.ref.WeakReference

/**
 * Uses ProfileBinding for its views. Most of its state lives in binding flags such as isLoading,
 * isLoggedIn and the selected state of buttons, which the click handler reads to choose dialogs.
 */
class SettingFragment : BaseFragment<ProfileBinding>() {

    /**
     * Passed to TmsConfigApi to choose which agreement is loaded or updated. updateTargetLabels
     * also uses it to choose which info title and message the header shows.
     */
    enum class AgreeTarget {
        Default, Farm, Village;
    }

    /**
     * Set in onAttach and read with safe calls, so host notifications are skipped while it is
     * null.
     */
    private var host: SettingCallback? = null
    /**
     * Set to true by the success callbacks of every consent update. saveChanges reads it to decide
     * whether the previous web page must be reloaded, and it is passed to ServicePushFragment as
     * "change_agree".
     */
    private var agreeChanged = false
    /**
     * Set only when the user presses a button in the dialog opened by showAgreeDialog. saveChanges
     * syncs agreements only if this is true and rotateButton is also selected.
     */
    private var farmChanged = false
    /**
     * Holds binding.isAnimating as copied after the point data load. saveChanges compares it with
     * zoomOutButton's selected state, and any mismatch forces an agreement sync.
     */
    private var villageChanged = false
    /**
     * Counts version-text taps while developer mode is off. handleVersionTap resets it to zero
     * when it opens the password dialog.
     */
    private var devTapCount = 0
    /**
     * Set in onDestroyView so that setupViews stops before touching the binding of a destroyed
     * view.
     */
    private var destroyed = false
    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment reaches the STARTED state. The same launcher opens both the developer-mode
     * screen and the system app-details screen, and every result goes to handleDevResult.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            this.handleDevResult(result)
        }
    /**
     * Attached only to zoomInButton and footerInclude.backButton. These two views flip the
     * binding's visible flag and skip the debounced handler.
     */
    private val toggleClickListener = View.OnClickListener { view: View -> this.toggleSetting(view) }
    /**
     * A single shared instance serves every item view, and it dispatches on the clicked view's id.
     */
    private val itemClickListener = SettingClickHandler()

    /**
     * If developer mode is already Full or Minimum, each tap opens DevModeActivity. Otherwise taps
     * are counted. Starting from 0, taps one to ten raise the count to 10, and the eleventh tap
     * resets it and asks for the password.
     */
    private fun handleVersionTap(view: View) {
        when (ServerConfig.getDevModeLevel()) {
            DisplayMode.Full, DisplayMode.Minimum -> activityLauncher.launch(Intent(
                baseContext,
                DevModeActivity::class.java
            ))
            else -> {
                if (devTapCount >= 10) {
                    devTapCount = 0
                    showDevPasswordDialog()
                } else {
                    devTapCount++
                }
            }
        }
    }

    /**
     * Converts a byte count to whole kilobytes or megabytes, truncating rather than rounding.
     * Examples: 800 gives kb 0 and "0KB"; 1500 gives kb 1 and "1KB"; 5,000,000 gives kb 4882,
     * which is at least 1024, so mb is 4 and the result is "4MB". Zero or negative input also
     * returns "0KB".
     */
    private fun formatSize(size: Long): String {
        if (size <= 0) {
            return "0KB"
        }
        val kb = (size / 1024).toInt()
        if (kb < 1) {
            return "0KB"
        }
        if (kb < 1024) {
            return kb.toString() + "KB"
        }
        val mb = (size / 1048576).toInt()
        return mb.toString() + "MB"
    }

    /**
     * Picks the fragment at index 1, or at index 2 when index 1 is another SettingFragment. It
     * reloads that fragment's web view only if it is a WebViewFragment. Any other fragment type,
     * or a null webView, does nothing.
     */
    private fun clearWebCache() {
        var fragment = getFragmentAt(1)
        if (fragment is SettingFragment) {
            fragment = getFragmentAt(2)
        }
        if (fragment is WebViewFragment<*>) {
            (fragment as WebViewFragment<*>).webView?.reloadPage()
        }
    }

    private fun toggleSetting(view: View) {
        binding.setVisible(!binding.isVisible)
    }

    /**
     * The dialog calls back with the entered text, which checkDevPassword then tests.
     */
    private fun showDevPasswordDialog() {
        val dialog = InputDialog(baseContext) { password ->
            checkDevPassword(password)
        }
        dialog.showDialog()
    }

    /**
     * Only two fixed strings are accepted. Any other input, including null, does nothing at all.
     * The second string selects the Minimum level and the first selects Full. Either way the level
     * is saved, a toast is shown, DevModeActivity is opened and the host is told.
     */
    private fun checkDevPassword(inputText: String?) {
        if (inputText == "YOUR_DEV_MODE_PASSWORD" || inputText == "YOUR_DEV_SERVER_PASSWORD") {
            if (inputText == "YOUR_DEV_SERVER_PASSWORD") {
                ServerConfig.setDevModeLevel(baseContext, DisplayMode.Minimum)
            } else {
                ServerConfig.setDevModeLevel(baseContext, DisplayMode.Full)
            }
            Toast.makeText(baseContext, R.string.dev_mode_enabled, Toast.LENGTH_SHORT).show()
            activityLauncher.launch(Intent(baseContext, DevModeActivity::class.java))
            host?.onSeasonUpdated()
        }
    }

    /**
     * Sends the current farm and village selections to SPointApi. Both the success and the failure
     * path hide the loading indicator and leave the screen, so leaving does not depend on the
     * update succeeding.
     */
    private fun syncAgreements() {
        showLoading()
        // The farm agreement is taken from rotateButton's selected state and the village agreement
        // from zoomOutButton's.
        val farmAgree = binding.rotateButton.isSelected
        val villageAgree = binding.zoomOutButton.isSelected
        val sPointApi = SPointApi(baseContext)
        sPointApi.updateAgreement(farmAgree, villageAgree, object : SPointApi.AgreeListener {
            override fun onSuccess() {
                hideLoading()
                if (agreeChanged) {
                    // Reloads the underlying web page only when some consent actually changed
                    // during this visit.
                    clearWebCache()
                }
                popBack()
            }

            override fun onFailure(message: String?) {
                hideLoading()
                // Falls back to the generic network error text when the service gives no message
                // or an empty one.
                val msg = if (message != null && message.isNotEmpty()) message else getString(R.string.error_network)
                Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show()
                popBack()
            }
        })
    }

    /**
     * When the fragment at index 1 is a SettingFragment, it switches the main tab to index 2
     * instead of popping. Otherwise it pops this fragment off the stack.
     */
    private fun popBack() {
        val fragment = getFragmentAt(1)
        if (fragment is SettingFragment) {
            setMainTab(2)
        } else {
            popFragment()
        }
    }

    /**
     * Called by the back button and by ServicePushBridge. Because && binds tighter than ||, a sync
     * runs when farmChanged is true and rotateButton is selected, or when villageChanged differs
     * from zoomOutButton's selection. Example: villageChanged false and zoomOutButton selected
     * starts a sync. Otherwise the screen pops at once.
     */
    fun saveChanges() {
        if (farmChanged && binding.rotateButton.isSelected ||
            villageChanged != binding.zoomOutButton.isSelected
        ) {
            // Marked before syncing so that the sync's success path also reloads the web page.
            agreeChanged = true
            syncAgreements()
        } else {
            if (agreeChanged) {
                clearWebCache()
            }
            popBack()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // tms mktFlag
        val mktFlag = TMS.getInstance(baseContext).mktFlag
        // Compares case-insensitively, so both "y" and "Y" enable the flag. Any other value
        // disables it.
        binding.setEnabled(mktFlag.equals("Y", true))
        val loggedIn = LinkHelper.isLoggedIn(baseContext)
        binding.setLoggedIn(loggedIn)
        val useShakeSensor = AccountManager.getInstance(baseContext)
            .getBooleanOr("use_shake_sensor", true)
        binding.setActive(useShakeSensor)

        // The remote loads run only for a logged-in user. The loading indicator shown here is
        // hidden only by the two agreement callbacks below, not by the point-data or first-login
        // callbacks.
        if (loggedIn) {
            showLoading()
            val sPointApi = SPointApi(baseContext)
            sPointApi.fetchSPointData(object : SPointApi.SPointListener {
                override fun onSuccess(response: SPointDataResponse) {
                    val displayBenefit = response.isDisplayBenefit
                    val smsAgreeYn = response.smsAgreeYn
                    // A null or non-"Y" value leaves the flag false.
                    binding.setAnimating(
                        displayBenefit != null && displayBenefit.equals("Y", true)
                    )
                    binding.setRemovable(
                        smsAgreeYn != null && smsAgreeYn.equals("Y", true)
                    )
                    // Captured after the flags are set. If this load fails, villageChanged keeps
                    // its previous value.
                    villageChanged = binding.isAnimating
                }
                override fun onFailure(message: String?) {
                    binding.setAnimating(false)
                }
            })

            val firstLoginService = FirstLoginDateService(baseContext)
            firstLoginService.requestFirstLoginDate(object :
                FirstLoginDateService.FirstLoginDateCallback {
                override fun onSuccess(response: FirstLoginDateResponse) {
                    val data = response.data
                    // Any value that is not exactly 8 characters is ignored, which leaves the
                    // stored and shown text unchanged.
                    if (data == null || data.length != 8) return
                    val formatted = StringBuilder(data)
                    // The second insert index accounts for the dot already added. For example,
                    // "12345678" becomes "1234.5678" and then "1234.56.78".
                    formatted.insert(4, ".")
                    formatted.insert(7, ".")
                    val account = AccountManager.getInstance(baseContext)
                    // Stored locally so that setupViews can show the value at once the next time,
                    // before this request returns.
                    account.putString("APP_FIRST_INSTALL", formatted.toString())
                    binding.websiteText.text = formatted.toString()
                }

                override fun onFailure(message: String?) {}
            })

            // Loads the Farm agreement. The first flag goes to setPressed and the second, a
            // "Y"/"N" string, goes to setChecked.
            TmsConfigApi(baseContext).loadAgreement(
                baseContext,
                AgreeTarget.Farm,
                object : PushApi.PushListListener {
                    override fun onPushListLoaded(loadingState: Boolean, isAgree: String) {
                        hideLoading()
                        binding.setPressed(loadingState)
                        binding.setChecked(
                            isAgree.equals("Y", true)
                        )
                    }

                    override fun onPushListFailed() {
                        hideLoading()
                    }
                }
            )

            // Loads the Village agreement. This listener maps its values to setLoading and
            // setEditable. Both isLoading and isEditable are read later by the click handler.
            TmsConfigApi(baseContext).loadAgreement(
                baseContext,
                AgreeTarget.Village,
                object : PushApi.PushListListener {
                    override fun onPushListLoaded(editable: Boolean, isAgree: String) {
                        hideLoading()
                        binding.setLoading(editable)
                        binding.setEditable(
                            isAgree.equals("Y", true)
                        )
                    }

                    override fun onPushListFailed() {
                        hideLoading()
                    }
                }
            )
        }

        // Creates a main-looper Handler only when the shared weak reference is missing or has been
        // cleared.
        if (uiHandler?.get() as? Handler == null) {
            uiHandler = WeakReference(Handler(Looper.getMainLooper()))
        }

        // The expanded state shows only at the Full developer level, not at Minimum.
        binding.setExpanded(ServerConfig.getDevModeLevel() == DisplayMode.Full)
        val versionResponse = AccountManager.getInstance(baseContext).getVersionResponse()
        // An empty string is used when no version response has been cached.
        val latestVersion = versionResponse?.latestVersionString ?: ""

        setupViews(latestVersion)
    }

    /**
     * Makes the base fragment's contentLayout fill its parent before adding it to the coordinator
     * layout.
     */
    override fun attachContent() {
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentLayout?.layoutParams = layoutParams
        binding.coordinatorLayout.addView(contentLayout)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the hosting context does not implement
        // SettingCallback, so every host must implement it.
        host = context as SettingCallback
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyed = true
    }

    override fun createBinding(inflater: LayoutInflater): ProfileBinding {
        return ProfileBinding.inflate(inflater)
    }

    /**
     * Acts only on result code -1 (Activity.RESULT_OK) with non-null data. Other results, such as
     * cancelling the app-details screen, do nothing. A non-blank "url" extra leaves this screen
     * and opens that URL in a SubWebFragment.
     */
    private fun handleDevResult(result: ActivityResult) {
        if (-1 == result.resultCode && result.data != null) {
            val data = result.data
            val url = data?.getStringExtra("url")
            if (url != null && !url.isBlank()) {
                popBack()
                val args = Bundle()
                args.putString("url", url)
                replaceFragment(SubWebFragment(), args)
            } else {
                popBack()
                // The extra defaults to true, so a result without it still asks the host to reset.
                if (result.data?.getBooleanExtra("extra_is_recreate_required", true) == true) {
                    // Posted to the main looper so that the reset runs after popBack has finished
                    // the current fragment transaction.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post { this@SettingFragment.notifyRecreate() }
                }
            }
        }
    }

    private fun notifyRecreate() {
        host?.onAppReset()
    }

    /**
     * Reports the internal cache plus the external cache directory when storage is mounted. When
     * storage is not mounted, the chosen path is the internal cache, which is then skipped below
     * to avoid counting it twice.
     */
    private fun getCacheSizeText(): String {
        val externalPath: String?
        externalPath = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val extCacheDir = AppHelper.getExternalCacheDirectory(baseContext)
            extCacheDir?.path
        } else {
            baseContext.cacheDir?.path
        }

        // The internal cache is always counted first.
        var totalSize = getDirSize(baseContext.cacheDir)
        // A null or empty path, or the internal cache path already counted, adds nothing to the
        // total.
        if (externalPath != null) {
            if (externalPath.isNotEmpty() && externalPath != baseContext.cacheDir?.path) {
                totalSize += getDirSize(File(externalPath))
            }
        }

        val formatted = formatSize(totalSize)
        return getString(R.string.cache_size_format, formatted)
    }

    /**
     * Adds up file lengths recursively through subdirectories. A null directory, or a listFiles
     * result of null (not a directory, or unreadable), adds 0. Entries that are neither files nor
     * directories are skipped through continue.
     */
    private fun getDirSize(dir: File?): Long {
        var size: Long = 0
        if (dir != null) {
            val children = dir.listFiles()
            if (children != null) {
                for (child in children) {
                    size += if (child != null && child.isDirectory) {
                        getDirSize(child)
                    } else {
                        if (child != null && child.isFile) {
                            child.length()
                        } else {
                            continue
                        }
                    }
                }
            }
        }
        return size
    }

    /**
     * Returns early if onDestroyView has already run.
     */
    private fun setupViews(versionName: String) {
        if (destroyed) return

        binding.shareButton.setOnClickListener(itemClickListener)
        binding.warningText.setOnClickListener(itemClickListener)
        binding.errorText.setOnClickListener(itemClickListener)
        binding.backButton.setOnClickListener(itemClickListener)
        binding.editButton.setOnClickListener(itemClickListener)
        binding.spacerBottom.setOnClickListener(itemClickListener)
        binding.titleText.setOnClickListener(itemClickListener)
        binding.categoryText.setOnClickListener(itemClickListener)
        binding.contentLayout.setOnClickListener(itemClickListener)
        binding.addressText.setOnClickListener(itemClickListener)
        binding.statusText.setOnClickListener(itemClickListener)
        binding.headerInclude.backButton.setOnClickListener(itemClickListener)
        binding.closeButton.setOnClickListener(itemClickListener)
        binding.deleteButton.setOnClickListener(itemClickListener)
        binding.menuButton.setOnClickListener(itemClickListener)
        binding.favoriteButton.setOnClickListener(itemClickListener)
        binding.pauseButton.setOnClickListener(itemClickListener)
        binding.downloadButton.setOnClickListener(itemClickListener)
        binding.rotateButton.setOnClickListener(itemClickListener)
        binding.playButton.setOnClickListener(itemClickListener)
        binding.addButton.setOnClickListener(itemClickListener)
        // These two views bypass the debounced item handler and only toggle visibility.
        binding.zoomInButton.setOnClickListener(toggleClickListener)
        binding.footerInclude.backButton.setOnClickListener(toggleClickListener)
        binding.countText.setOnClickListener(itemClickListener)
        binding.zoomOutButton.setOnClickListener(itemClickListener)
        binding.phoneText.setOnClickListener(itemClickListener)

        // dev mode: tap version text
        binding.actionText.setOnClickListener { view: View -> this.handleVersionTap(view) }

        // reviewText always shows this fixed literal, while the title shows the latest version
        // string from the cached response.
        binding.reviewText.text = "5.2.4"
        binding.setTitle(versionName)

        // An update flag shown here later gates the update button in onDebouncedClick.
        val isNewer = AppHelper.isVersionNewer(versionName)
        binding.setUpdateAvailable(isNewer)

        val accountForDate = AccountManager.getInstance(baseContext)
        val firstInstall = accountForDate.getString("APP_FIRST_INSTALL")
        // Shows an empty string when nothing is stored. The first-login callback may overwrite
        // this text later.
        binding.websiteText.text = firstInstall ?: ""

        // Walks the cache directories on the calling thread each time the views are set up.
        val cacheSizeText = getCacheSizeText()
        binding.descriptionText.text = cacheSizeText
    }

    /**
     * Receives clicks from most setting views and dispatches on the view id in onDebouncedClick.
     * The private methods form dialog chains, where each step passes the next step as a
     * DialogInterface listener and ends in a remote update.
     */
    private inner class SettingClickHandler : DebouncedClickListener() {

        /**
         * Sends "N" for the first value when closeButton is selected and "Y" when it is not, so
         * each call requests the opposite of the current state. The second value is always "Y".
         * DefaultAgreeCallback handles the result, and on success calls the optional listener.
         */
        private fun requestPushAgree(listener: AgreeCompleteListener?) {
            showLoading()
            val farmValue = if (!binding.closeButton.isSelected) "Y" else "N"
            val villageValue = "Y"
            val tmsApi = TmsConfigApi(baseContext)
            val callback = DefaultAgreeCallback(this@SettingFragment, listener)
            tmsApi.setTmsConfig(baseContext, farmValue, villageValue, callback)
        }

        /**
         * Sends the Farm update with code "00" and "Y" or "N". FarmAgreeCallback updates the
         * checked state and shows the outcome.
         */
        private fun updateFarmAgree(agreed: Boolean) {
            showLoading()
            val pushApi = TmsConfigApi(baseContext)
            pushApi.updateServiceReceive(baseContext, AgreeTarget.Farm, "00",
                if (agreed) "Y" else "N",
                FarmAgreeCallback(this@SettingFragment, agreed))
        }

        /**
         * Changes only local state. It sets the removable flag from agreed and, when show is true,
         * displays the matching agreed or disagreed message.
         */
        private fun updateAgreeSwitches(
            agreed: Boolean, show: Boolean,
        ) {
            binding.setRemovable(agreed)
            val msgRes = if (agreed) {
                R.string.sms_agreed
            } else {
                R.string.sms_disagreed
            }
            val msg = getString(msgRes)
            if (show) {
                DialogHelper.showDateMessage(baseContext, msg, null)
            }
        }

        /**
         * Same as updateFarmAgree but for Village. VillageAgreeCallback updates the editable flag.
         */
        private fun updateVillageAgree(agreed: Boolean) {
            showLoading()
            val pushApi = TmsConfigApi(baseContext)
            pushApi.updateServiceReceive(baseContext, AgreeTarget.Village, "00",
                if (agreed) "Y" else "N",
                VillageAgreeCallback(this@SettingFragment, agreed))
        }

        /**
         * Selects or deselects playButton and rotateButton before the dialog appears, so the
         * switches change even if the user never presses a button. Pressing the dialog button sets
         * farmChanged and then runs the optional follow-up listener.
         */
        private fun showAgreeDialog(
            agreed: Boolean, listener: DialogInterface.OnClickListener?,
        ) {
            binding.playButton.isSelected = agreed
            binding.rotateButton.isSelected = agreed
            val msgRes = if (agreed) {
                R.string.app_push_agreed
            } else {
                R.string.app_push_disagreed
            }
            val msg = getString(msgRes)
            DialogHelper.showDateMessage(baseContext, msg, DialogInterface.OnClickListener { dialogInterface: DialogInterface?, which: Int ->
                farmChanged = true
                listener?.onClick(dialogInterface, which)
            })
        }

        /**
         * Fetches a token first, and IntegrationIdCallback decides where to go. With link true it
         * opens the info-receive URL externally; otherwise it opens the withdrawal-password page
         * inside the app.
         */
        private fun openIntegrationId(link: Boolean) {
            val sPointApi = SPointApi(baseContext)
            sPointApi.fetchToken(IntegrationIdCallback(link, this@SettingFragment))
        }

        /**
         * The dialog arguments of these small handlers are unused. Each handler just moves the
         * dialog chain on to its next step.
         */
        private fun onPushAgreeCancel(dialog: DialogInterface, which: Int) {
            requestPushAgree(null)
        }

        private fun onFarmAgreeConfirm(dialog: DialogInterface, which: Int) {
            val farmListener = DialogInterface.OnClickListener { nextDialog: DialogInterface, nextWhich: Int ->
                onFarmAgreeAccepted(nextDialog, nextWhich)
            }
            showAgreeDialog(true, farmListener)
        }

        private fun onFarmAgreeAccepted(dialog: DialogInterface, which: Int) {
            updateFarmAgree(true)
        }

        private fun onFarmAgreeRejected(dialog: DialogInterface, which: Int) {
            updateFarmAgree(false)
        }

        /**
         * Turns on push agreement first, and once it succeeds checks whether the Village step
         * still needs app push.
         */
        private fun onVillageAgreeRequest(dialog: DialogInterface, which: Int) {
            val completeListener = AgreeCompleteListener {
                checkVillageAgree()
            }
            requestPushAgree(completeListener)
        }

        /**
         * If isLoading is set and playButton is not selected, the user must first confirm turning
         * on app push. Otherwise the Village agreement is sent straight away.
         */
        private fun checkVillageAgree() {
            if (this@SettingFragment.binding.isLoading && !this@SettingFragment.binding.playButton.isSelected) {
                val title = this@SettingFragment.getString(R.string.village_push_requires_app_push)
                val ok = this@SettingFragment.getString(R.string.confirm)
                val cancel = this@SettingFragment.getString(R.string.cancel)
                DialogHelper.showConfirm(
                    this@SettingFragment.baseContext, null,
                    title, ok,
                    DialogInterface.OnClickListener { dialogInterface: DialogInterface, which: Int ->
                        onVillageAgreeConfirm(dialogInterface, which)
                    },
                    cancel, null
                )
            } else {
                updateVillageAgree(true)
            }
        }

        /**
         * After confirmation, the app-push dialog is shown. Pressing its button then sends the
         * Village agreement.
         */
        private fun onVillageAgreeConfirm(dialog: DialogInterface, which: Int) {
            val listener = DialogInterface.OnClickListener { nextDialog: DialogInterface, nextWhich: Int ->
                updateVillageAgree(true)
            }
            showAgreeDialog(true, listener)
        }

        private fun onVillageAgreeAsk(dialog: DialogInterface, which: Int) {
            val listener = DialogInterface.OnClickListener { nextDialog: DialogInterface, nextWhich: Int ->
                onVillageAgreeAccepted(nextDialog, nextWhich)
            }
            showAgreeDialog(true, listener)
        }

        private fun onVillageAgreeAccepted(dialog: DialogInterface, which: Int) {
            updateVillageAgree(true)
        }

        private fun onVillageAgreeRejected(dialog: DialogInterface, which: Int) {
            updateVillageAgree(false)
        }

        /**
         * Turns SMS consent off locally and shows the disagreed message.
         */
        private fun onAgreeDeclined(dialog: DialogInterface, which: Int) {
            updateAgreeSwitches(false, true)
        }

        /**
         * Shows the app-push agreement dialog, then sets SMS consent on and shows its message.
         */
        private fun onSmsAgreeAsk(dialog: DialogInterface, which: Int) {
            val listener = DialogInterface.OnClickListener { nextDialog: DialogInterface, nextWhich: Int ->
                updateAgreeSwitches(true, true)
            }
            showAgreeDialog(true, listener)
        }

        /**
         * Turns app push off through showAgreeDialog(false). On confirmation it also clears SMS
         * consent, but only if it was on.
         */
        private fun onAgreeCancelAsk(dialog: DialogInterface, which: Int) {
            val listener = DialogInterface.OnClickListener { nextDialog: DialogInterface, nextWhich: Int ->
                onAgreeCancelConfirmed(nextDialog, nextWhich)
            }
            showAgreeDialog(false, listener)
        }

        /**
         * The message is skipped here (show is false) because the app-push dialog has just shown
         * one.
         */
        private fun onAgreeCancelConfirmed(dialog: DialogInterface, which: Int) {
            if (this@SettingFragment.binding.zoomOutButton.isSelected) {
                updateAgreeSwitches(false, false)
            }
        }

        /**
         * Clears the app cache on the calling thread. Glide's disk cache is cleared on a new
         * thread because Glide refuses to clear it on the main thread. The confirmation dialog
         * appears without waiting for that thread.
         */
        private fun onDeleteCache(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            AppHelper.clearCache(this@SettingFragment.baseContext)
            val thread = Thread {
                Glide.get(this@SettingFragment.baseContext).clearDiskCache()
            }
            thread.start()
            val confirmListener = DialogInterface.OnClickListener { nextDialog: DialogInterface, nextWhich: Int ->
                onCacheCleared(nextDialog, nextWhich)
            }
            DialogHelper.showTitledMessage(
                this@SettingFragment.baseContext,
                null,
                this@SettingFragment.getString(R.string.cache_cleared),
                confirmListener
            )
        }

        /**
         * Shows the size as "0KB" rather than measuring the directories again.
         */
        private fun onCacheCleared(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            this@SettingFragment.binding.descriptionText.text =
                this@SettingFragment.getString(R.string.cache_size_format, "0KB")
        }

        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        /**
         * A logged-in user goes through the token fetch. Otherwise the withdrawal-password page
         * opens with an empty token.
         */
        private fun onIntegrationRequired(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            if (LinkHelper.isLoggedIn(this@SettingFragment.baseContext)) {
                openIntegrationId(false)
            } else {
                val args = Bundle()
                args.putString("url", ServerUrls.getWithdrawalPasswordUrl(""))
                args.putString("title", "멤버십 통합ID")
                this@SettingFragment.replaceFragment(OtherWebFragment(), args)
            }
        }

        private fun onPushLinkAsk(dialog: DialogInterface, which: Int) {
            val listener = DialogInterface.OnClickListener { nextDialog: DialogInterface, nextWhich: Int ->
                onPushLinkAccepted(nextDialog, nextWhich)
            }
            showAgreeDialog(true, listener)
        }

        private fun onPushLinkAccepted(dialog: DialogInterface, which: Int) {
            requestPushAgree(null)
        }

        private fun onServicePushAgreeAsk(dialog: DialogInterface, which: Int) {
            requestPushAgree(null)
        }

        private fun onOpenSettings(dialog: DialogInterface, which: Int) {
            this@SettingFragment.openWebPage(ServerUrls.getLoginUrl("open_setting"))
        }

        /**
         * Same pattern as onVillageAgreeRequest, but it continues with the Farm check after push
         * agreement succeeds.
         */
        private fun onFarmAgreeRequest(dialog: DialogInterface, which: Int) {
            val completeListener = AgreeCompleteListener {
                checkFarmAgree()
            }
            requestPushAgree(completeListener)
        }

        /**
         * Uses the same app-push condition as checkVillageAgree before sending the Farm agreement.
         */
        private fun checkFarmAgree() {
            if (this@SettingFragment.binding.isLoading && !this@SettingFragment.binding.playButton.isSelected) {
                val title = this@SettingFragment.getString(R.string.farm_push_requires_app_push)
                val ok = this@SettingFragment.getString(R.string.confirm)
                val cancel = this@SettingFragment.getString(R.string.cancel)
                DialogHelper.showConfirm(
                    this@SettingFragment.baseContext, null,
                    title, ok,
                    DialogInterface.OnClickListener { d: DialogInterface, w: Int ->
                        onFarmAgreeAfterRequest(d, w)
                    },
                    cancel, null
                )
            } else {
                updateFarmAgree(true)
            }
        }

        private fun onFarmAgreeAfterRequest(dialog: DialogInterface, which: Int) {
            val listener = DialogInterface.OnClickListener { nextDialog: DialogInterface, nextWhich: Int ->
                updateFarmAgree(true)
            }
            showAgreeDialog(true, listener)
        }

        /**
         * Swaps the header's title and message for the chosen target, then toggles the focused
         * flag.
         */
        private fun updateTargetLabels(target: AgreeTarget) {
            when (target) {
                AgreeTarget.Default -> {
                    this@SettingFragment.binding.headerInclude.titleText.setText(
                        this@SettingFragment.baseContext.getResources().getString(R.string.push_info_title)
                    )
                    this@SettingFragment.binding.headerInclude.descriptionText.setText(
                        this@SettingFragment.baseContext.getResources().getString(R.string.push_info_message)
                    )
                }
                AgreeTarget.Farm -> {
                    this@SettingFragment.binding.headerInclude.titleText.setText(
                        this@SettingFragment.baseContext.getResources().getString(R.string.farm_info_title)
                    )
                    this@SettingFragment.binding.headerInclude.descriptionText.setText(
                        this@SettingFragment.baseContext.getResources().getString(R.string.farm_info_message)
                    )
                }
                AgreeTarget.Village -> {
                    this@SettingFragment.binding.headerInclude.titleText.setText(
                        this@SettingFragment.baseContext.getResources().getString(R.string.village_info_title)
                    )
                    this@SettingFragment.binding.headerInclude.descriptionText.setText(
                        this@SettingFragment.baseContext.getResources().getString(R.string.village_info_message)
                    )
                }
            }
            refreshSwitchState()
        }

        /**
         * Flips the focused flag, so each call shows or hides whatever is bound to it.
         */
        private fun refreshSwitchState() {
            this@SettingFragment.binding.setFocused(!this@SettingFragment.binding.isFocused)
        }

        /**
         * Runs once per accepted click. A view id with no matching branch does nothing.
         */
        override fun onDebouncedClick(view: View?) {
            when (view?.getId()) {
                R.id.btn_back -> {
                    this@SettingFragment.saveChanges()
                }
                R.id.toggle_push_agree -> {
                    // When closeButton is selected, asks for confirmation. The disagree button
                    // runs requestPushAgree, which sends "N" because closeButton is selected.
                    if (binding.closeButton.isSelected) {
                        DialogHelper.showConfirm(
                            baseContext,
                            null,
                            getString(R.string.push_disagree_confirm),
                            getString(R.string.keep),
                            null,
                            getString(R.string.disagree),
                            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                onPushAgreeCancel(dialog, which)
                            }
                        )
                    } else if (!binding.closeButton.isSelected && binding.isLoggedIn &&
                        binding.isLoading && !binding.playButton.isSelected
                    ) {
                        // Logged in with app push required but off: app push must be agreed first,
                        // and then push agreement is requested.
                        val confirmListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                            onPushLinkAsk(dialog, which)
                        }
                        DialogHelper.showConfirm(
                            baseContext,
                            null,
                            getString(R.string.push_requires_app_push),
                            getString(R.string.confirm),
                            confirmListener,
                            getString(R.string.cancel),
                            null
                        )
                    } else {
                        requestPushAgree(null)
                    }
                }
                // Logged-out users see a message that leads to the login settings page. Logged-in
                // users without push agreement are asked to agree first.
                R.id.layout_service_push -> {
                    if (binding.isLoggedIn) {
                        if (binding.closeButton.isSelected) {
                            val fragment = ServicePushFragment(ServicePushBridge(this))
                            val args = Bundle()
                            args.putBoolean("change_agree", agreeChanged)
                            // "agree_sp" is true when app push is not required (isLoading false)
                            // or is already on (playButton selected).
                            args.putBoolean("agree_sp", !binding.isLoading || binding.playButton.isSelected)
                            this@SettingFragment.addFragment(fragment, args)
                        } else {
                            val confirmListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                onServicePushAgreeAsk(dialog, which)
                            }
                            DialogHelper.showConfirm(
                                baseContext,
                                null,
                                getString(R.string.service_push_requires_push_agree),
                                baseContext.getString(R.string.confirm),
                                confirmListener,
                                baseContext.getString(R.string.cancel),
                                null
                            )
                        }
                    } else {
                        DialogHelper.showMessage(
                            baseContext,
                            getString(R.string.login_required),
                            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                onOpenSettings(dialog, which)
                            }
                        )
                    }
                }
                // menuButton selected means Farm is on, so the user is asked to confirm
                // disagreement. Otherwise push agreement must be on first, then app push when
                // required, and only then is the Farm agreement sent directly.
                R.id.toggle_farm_push -> {
                    if (!binding.menuButton.isSelected) {
                        if (!binding.closeButton.isSelected) {
                            val confirmListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                onFarmAgreeRequest(dialog, which)
                            }
                            DialogHelper.showConfirm(
                                baseContext,
                                null,
                                getString(R.string.farm_push_requires_push_agree),
                                baseContext.getString(R.string.confirm),
                                confirmListener,
                                baseContext.getString(R.string.cancel),
                                null
                            )
                        } else if (binding.isLoading && !binding.playButton.isSelected) {
                            val confirmListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                onFarmAgreeConfirm(dialog, which)
                            }
                            DialogHelper.showConfirm(
                                baseContext,
                                null,
                                getString(R.string.farm_push_requires_app_push),
                                getString(R.string.confirm),
                                confirmListener,
                                getString(R.string.cancel),
                                null
                            )
                        } else {
                            updateFarmAgree(true)
                        }
                    } else {
                        DialogHelper.showConfirm(
                            baseContext,
                            null,
                            getString(R.string.farm_push_disagree_confirm),
                            getString(R.string.keep),
                            null,
                            getString(R.string.disagree),
                            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                onFarmAgreeRejected(dialog, which)
                            }
                        )
                    }
                }
                // Same structure as the Farm branch, with pauseButton holding the Village state
                // and each path ending in updateVillageAgree.
                R.id.toggle_village_push -> {
                    if (!binding.pauseButton.isSelected) {
                        if (!binding.closeButton.isSelected) {
                            val confirmListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                onVillageAgreeRequest(dialog, which)
                            }
                            DialogHelper.showConfirm(
                                baseContext,
                                null,
                                getString(R.string.village_push_requires_push_agree),
                                baseContext.getString(R.string.confirm),
                                confirmListener,
                                baseContext.getString(R.string.cancel),
                                null
                            )
                        } else if (binding.isLoading && !binding.playButton.isSelected) {
                            val confirmListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                onVillageAgreeAsk(dialog, which)
                            }
                            DialogHelper.showConfirm(
                                baseContext,
                                null,
                                getString(R.string.village_push_requires_app_push),
                                getString(R.string.confirm),
                                confirmListener,
                                getString(R.string.cancel),
                                null
                            )
                        } else {
                            updateVillageAgree(true)
                        }
                    } else {
                        DialogHelper.showConfirm(
                            baseContext,
                            null,
                            getString(R.string.village_push_disagree_confirm),
                            getString(R.string.keep),
                            null,
                            getString(R.string.disagree),
                            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                onVillageAgreeRejected(dialog, which)
                            }
                        )
                    }
                }
                // zoomOutButton selected means SMS is on, so confirming sets it off. Otherwise app
                // push must be agreed first when the user is logged in and it is required.
                R.id.toggle_sms_agree -> {
                    if (binding.zoomOutButton.isSelected) {
                        DialogHelper.showConfirm(
                            baseContext,
                            null,
                            getString(R.string.sms_disagree_confirm),
                            getString(R.string.keep),
                            null,
                            getString(R.string.disagree),
                            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                onAgreeDeclined(dialog, which)
                            }
                        )
                    } else if (!binding.zoomOutButton.isSelected && binding.isLoggedIn &&
                        binding.isLoading && !binding.playButton.isSelected
                    ) {
                        val confirmListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                            onSmsAgreeAsk(dialog, which)
                        }
                        DialogHelper.showConfirm(
                            baseContext,
                            null,
                            getString(R.string.sms_requires_app_push),
                            getString(R.string.confirm),
                            confirmListener,
                            getString(R.string.cancel),
                            null
                        )
                    } else {
                        updateAgreeSwitches(true, true)
                    }
                }
                R.id.btn_push_info, R.id.txt_push_info -> {
                    updateTargetLabels(AgreeTarget.Default)
                }
                R.id.btn_popup_toggle -> {
                    refreshSwitchState()
                }
                R.id.btn_farm_info -> {
                    updateTargetLabels(AgreeTarget.Farm)
                }
                R.id.btn_village_info -> {
                    updateTargetLabels(AgreeTarget.Village)
                }
                // Flips the shake flag and saves the new value under the same key that initViews
                // reads.
                R.id.toggle_shake -> {
                    this@SettingFragment.binding.setActive(!this@SettingFragment.binding.isActive)
                    AccountManager.getInstance(this@SettingFragment.baseContext)
                        .putBoolean("use_shake_sensor", this@SettingFragment.binding.isActive)
                }
                R.id.btn_app_settings -> {
                    // Opens the system app-details screen for this package through the launcher.
                    // Its result goes to handleDevResult, which ignores results that are not
                    // RESULT_OK.
                    val settingsIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    settingsIntent.setData(Uri.parse("package:" + this@SettingFragment.baseContext.packageName))
                    this@SettingFragment.activityLauncher.launch(settingsIntent)
                }
                // Turning app push off goes through two confirmations. Turning it on shows the
                // agreement dialog, with no follow-up beyond setting farmChanged.
                R.id.toggle_app_push, R.id.layout_app_push -> {
                    if (binding.playButton.isSelected) {
                        DialogHelper.showConfirm(
                            baseContext,
                            null,
                            getString(R.string.app_push_disagree_confirm),
                            getString(R.string.keep),
                            null,
                            getString(R.string.disagree),
                            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                onAgreeCancelAsk(dialog, which)
                            }
                        )
                    } else {
                        showAgreeDialog(true, null)
                    }
                }
                R.id.btn_clear_cache -> {
                    val popupListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                        onDeleteCache(dialog, which)
                    }
                    DialogHelper.showOkCancel(
                        this@SettingFragment.baseContext,
                        this@SettingFragment.getString(R.string.clear_cache_confirm),
                        popupListener,
                        DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                            dismissDialog(dialog, which)
                        }
                    )
                }
                R.id.btn_auth -> {
                    AuthDialog(this@SettingFragment.baseContext, false, null).show()
                }
                R.id.btn_marketing_consent -> {
                    val args = Bundle()
                    args.putString("url", ServerUrls.getMarketingConsentPopup1Url())
                    this@SettingFragment.addFragment(SubWebFragment(), args)
                }
                R.id.btn_payment_barcode -> {
                    val args = Bundle()
                    args.putString("url", ServerUrls.getPaymentBarcodeUrl())
                    this@SettingFragment.addFragment(SubWebFragment(), args)
                }
                // Does nothing unless setupViews found a newer version.
                R.id.btn_update -> {
                    if (this@SettingFragment.binding.isUpdateAvailable) {
                        AppHelper.openOneStoreListing(this@SettingFragment.baseContext)
                    }
                }
                // A logged-in user opens the info-receive page with a token. Otherwise the page
                // opens with an empty token.
                R.id.btn_info_receive_agree -> {
                    if (LinkHelper.isLoggedIn(this@SettingFragment.baseContext)) {
                        openIntegrationId(true)
                    } else {
                        val infoUrl = ServerUrls.getInfoRcvAgreeUrl("")
                        LinkHelper.openExternalUrl(this@SettingFragment.baseContext, infoUrl)
                    }
                }
                R.id.btn_integration_id -> {
                    val confirmListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                        onIntegrationRequired(dialog, which)
                    }
                    DialogHelper.showMessage(
                        this@SettingFragment.baseContext,
                        this@SettingFragment.baseContext.getString(R.string.integration_id_confirm),
                        confirmListener
                    )
                }
                R.id.btn_license -> {
                    LicenseDialog(this@SettingFragment.baseContext).show()
                }
                R.id.btn_log_viewer -> {
                    val logIntent = Intent(this@SettingFragment.baseContext, LogViewerActivity::class.java)
                    this@SettingFragment.startActivity(logIntent)
                }
            }
        }

        /**
         * Lets ServicePushFragment report back. agreeChanged is overwritten rather than only ever
         * set to true, and onAgreeCompleted leaves the screen through saveChanges.
         */
        private inner class ServicePushBridge(private val handler: SettingClickHandler) : ServicePushListener {
            override fun onAgreeChanged(linked: Boolean) {
                this@SettingFragment.agreeChanged = linked
            }

            override fun onShowAgreeDialog(dialogListener: DialogInterface.OnClickListener?) {
                handler.showAgreeDialog(true, dialogListener)
            }

            override fun onAgreeCompleted(complete: Boolean) {
                this@SettingFragment.agreeChanged = complete
                this@SettingFragment.saveChanges()
            }
        }
    }

    /**
     * Acts only when the status is "00": it toggles the enabled flag, marks agreeChanged and calls
     * the listener. The loading indicator is hidden for every status.
     */
    private class DefaultAgreeCallback(
        private val fragment: SettingFragment, private val listener: AgreeCompleteListener?,
    ) : TmsConfigApi.TmsConfigListener {
        override fun onResult(status: String) {
            val statusId = "00"
            if (statusId == status) {
                fragment.binding.setEnabled(!fragment.binding.isEnabled)
                fragment.agreeChanged = true
                listener?.onComplete()
            }
            fragment.hideLoading()
        }
    }

    /**
     * On success, sets the checked flag to the requested value and shows the Farm message. Failure
     * only hides loading and shows a toast, leaving the flag unchanged.
     */
    private class FarmAgreeCallback(
        private val fragment: SettingFragment, private val agreed: Boolean,
    ) : PushApi.PushResultListener {
        override fun onPushResultSucceeded() {
            fragment.hideLoading()
            fragment.binding.setChecked(agreed)
            fragment.agreeChanged = true
            val msgRes = if (agreed) {
                R.string.farm_push_agreed
            } else {
                R.string.farm_push_disagreed
            }
            val msg = fragment.getString(msgRes)
            DialogHelper.showDateMessage(fragment.baseContext, msg, null)
        }

        override fun onPushResultFailed() {
            fragment.hideLoading()
            Toast.makeText(fragment.baseContext, R.string.error_network, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The Village counterpart of FarmAgreeCallback. It writes the editable flag, which initViews
     * also loaded.
     */
    private class VillageAgreeCallback(
        private val fragment: SettingFragment, private val agreed: Boolean,
    ) : PushApi.PushResultListener {
        override fun onPushResultSucceeded() {
            fragment.hideLoading()
            fragment.binding.setEditable(agreed)
            fragment.agreeChanged = true
            val msgRes = if (agreed) {
                R.string.village_push_agreed
            } else {
                R.string.village_push_disagreed
            }
            val msg = fragment.getString(msgRes)
            DialogHelper.showDateMessage(fragment.baseContext, msg, null)
        }

        override fun onPushResultFailed() {
            fragment.hideLoading()
            Toast.makeText(fragment.baseContext, R.string.error_network, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * With isLink true, the token opens the info-receive page in an external browser. Otherwise it
     * opens the withdrawal-password page inside the app. Failure only shows a toast.
     */
    private class IntegrationIdCallback(
        private val isLink: Boolean, private val fragment: SettingFragment,
    ) : SPointApi.TokenListener {
        override fun onSuccess(accessToken: String) {
            if (isLink) {
                val infoUrl = ServerUrls.getInfoRcvAgreeUrl(accessToken)
                LinkHelper.openExternalUrl(fragment.baseContext, infoUrl)
            } else {
                val url = ServerUrls.getWithdrawalPasswordUrl(accessToken)
                val args = Bundle()
                args.putString("url", url)
                args.putString("title", "멤버십 통합ID")
                fragment.replaceFragment(OtherWebFragment(), args)
            }
        }

        override fun onFailure() {
            Toast.makeText(fragment.baseContext, R.string.error_network, Toast.LENGTH_SHORT).show()
        }
    }
}
