/*
 * Runs a continuously decoding camera scanner, together with a typed-code field, to look up items
 * for the store, area and job codes passed in the launching intent. QR results that are URLs go
 * back to the caller, and other barcodes go through BarcodeApi. Deliverable results are put at the
 * head of a list that is stored as JSON under DELIVERY_SAVE_LIST in AccountManager, so the list
 * survives between launches and is restored in initView. Every clickable view shares one debounced
 * ItemActionHandler, which adds items to the cart, picks quantities, opens popups or finishes with
 * a result Intent. The scanner is paused while a lookup is pending and resumed when a dialog is
 * dismissed or the item card is redrawn.
 */
package com.dorvoria.today.presentation.activity.barcode

import adapters.ItemAdapter
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.addCallback
import androidx.recyclerview.widget.DividerItemDecoration
import base.BaseBindingActivity
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.model.barcode.DeliveryItemResponse
import com.dorvoria.today.data.remote.api.BarcodeApi
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import app.config.WebpageTarget
import app.network.ServerUrls
import app.databinding.ScannerFragmentBinding
import app.ui.support.DialogHelper
import java.net.HttpURLConnection
import java.net.URLEncoder
import app.ui.DebouncedClickListener
import logging.TreeLogger
import com.dorvoria.today.R
import app.ads.AccountManager
import app.ads.CookieStore

/**
 * Captures QR codes or barcodes and looks up the scanned items for delivery.
 */
class DeliveryQRCaptureActivity : BaseBindingActivity<ScannerFragmentBinding>() {

    /**
     * Stays null until initView creates it, so every use goes through ?. and does nothing before
     * then.
     */
    private var adapter: ItemAdapter? = null
    /**
     * The store, area and job codes are read from the launch intent in initView and are appended
     * to every request URL.
     */
    private var storeCode: String? = null
    private var jobDiv: String? = null
    /**
     * Holds the last scanned or typed code, and it is the only query value that gets URL-encoded.
     */
    private var scanNo: String? = null
    private var jobCode: String? = null
    private var areaCode: String? = null
    /**
     * Set when a cart request starts and cleared in every dialog callback of ResponseCallback, so
     * cart taps made while a request is pending are ignored.
     */
    private var busy = false
    /**
     * Tracks whether groupResult is shown, so that back closes the panel before it closes the
     * activity.
     */
    private var panelOpen = false
    /**
     * Set when the user declines after an item is added to the cart, and reported as iscancel in
     * every later result Intent except the ISP info one.
     */
    private var cancelled = false
    /**
     * Allows one ISP dialog per resume. onResume resets it.
     */
    private var ispShown = false
    private var ispPath: String? = null
    /**
     * Kept newest first, so index 0 is always the item shown on the summary card.
     */
    private var items = ArrayList<DeliveryItemResponse>()

    /**
     * Rebuilds items as the new item followed by the stored list, minus the first stored entry
     * with the same skuCode. For example, stored [B, A] plus a scan of A gives [A, B]. The list is
     * rebuilt from storage and not from memory, so edits reach it only once they have been
     * persisted.
     */
    private fun saveItem(item: DeliveryItemResponse) {
        val accountManager = AccountManager.getInstance(activityContext)
        val savedJson = accountManager.getString("DELIVERY_SAVE_LIST")
        var savedItems = ArrayList<DeliveryItemResponse>()
        // A null, empty or "[]" value all count as no saved list.
        if (savedJson != null && savedJson.isNotEmpty() && "[]" != savedJson) {
            val type = object : TypeToken<ArrayList<DeliveryItemResponse>>() {}.type
            savedItems = Gson().fromJson(savedJson, type)
            for (i in savedItems.indices) {
                // The break is needed because removeAt shifts later indices. Only one duplicate is
                // removed.
                if (item.skuCode == savedItems[i].skuCode) {
                    savedItems.removeAt(i)
                    break
                }
            }
        }
        items.clear()
        items.add(item)
        items.addAll(savedItems)
        val updatedJson = Gson().toJson(items)
        AccountManager.getInstance(this).putString("DELIVERY_SAVE_LIST", updatedJson)
        // Besides redrawing, this resumes the scanner that the barcode callback paused before the
        // lookup.
        updateItemView()
    }

    /**
     * decodeContinuous calls this for every decoded result, so each branch that starts work has to
     * pause the view to stop repeat callbacks.
     */
    private val barcodeCallback: BarcodeCallback? = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            if (result.text != null) {
                // QR is told apart from other formats by the prefix of the format's name.
                val isQr = result.barcodeFormat.toString().startsWith("QR")
                scanNo = result.text
                if (isQr) {
                    val resData = result.text
                    // Only QR text that passes isValidUrl ends the activity. Other QR text updates
                    // scanNo but starts no lookup, and decoding carries on.
                    if (AppHelper.isValidUrl(resData!!)) {
                        // URLs with the ISP prefix only pause the scanner, while other URLs are
                        // also opened externally. In both cases the caller then gets ISP=true and
                        // the scanned text as ispurl.
                        if (resData.contains("http://shop.example/ISP")) {
                            binding.barcodeView.pause()
                        } else {
                            binding.barcodeView.pause()
                            LinkHelper.openExternalUrl(activityContext, result.text)
                        }
                        val intent = Intent()
                        intent.putExtra("ISP", true)
                        intent.putExtra("ispurl", resData)
                        setResult(RESULT_OK, intent)
                        finish()
                        return
                    }
                } else if ("I" != jobDiv) {
                    // Pausing first keeps the continuous decoder from sending a second lookup for
                    // the same code while this one is in flight.
                    binding.barcodeView.pause()
                    requestDeliveryInfo()
                }
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }


    /**
     * Checks the response in a fixed order. A resultCode other than "00" shows a message and
     * resumes. Otherwise deliveryYn "Y" saves and shows the item, then ispYn "Y" offers the ISP
     * page, and anything else shows the retry dialog. A null item falls into the first branch and
     * gets the default message.
     */
    private fun requestDeliveryInfo() {
        AppHelper.hideKeyboard(activityContext)
        val url = ServerUrls.getItemIntoUrl() + "?scan_no=" + URLEncoder.encode(scanNo.orEmpty(), "UTF-8") +
                "&store_code=" + storeCode + "&area_code=" + areaCode + "&job_code=" + jobCode

        val barcodeApi = BarcodeApi(activityContext)
        barcodeApi.fetchDeliveryItem(url, object : BarcodeApi.DeliveryItemCallback {
            override fun onSuccess(item: DeliveryItemResponse?) {
                // For an error response, resultMsg is shown when it is present, and otherwise the
                // generic unavailable text.
                if ("00" != item?.resultCode) {
                    val errorMessage = if (item?.resultMsg.isNullOrEmpty()) {
                        getString(R.string.msg_delivery_unavailable)
                    } else {
                        item?.resultMsg
                    }
                    DialogHelper.showTitledMessage(activityContext, null, errorMessage) { dialog, which ->
                        dialog.dismiss()
                        binding.barcodeView.resume()
                    }
                } else if ("Y" == item?.deliveryYn) {
                    saveItem(item)
                    binding.deliveryItemInclude.root.visibility = View.VISIBLE
                } else if ("Y" == item?.ispYn) {
                    // Repeated ISP responses within one resume stop here, so only the first one
                    // shows a dialog.
                    if (ispShown) {
                        return
                    }
                    ispShown = true
                    // The stored relative ispUrl is later joined to the shop base address to make
                    // the URL returned to the caller.
                    ispPath = item.ispUrl
                    val infoMessage = getString(R.string.msg_delivery_unavailable)
                    DialogHelper.showTitledMessage(activityContext, null, infoMessage) { dialog, which ->
                        dialog.dismiss()
                        val intent = Intent()
                        intent.putExtra("ISP", true)
                        intent.putExtra("ispurl", "http://shop.example/" + ispPath)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                } else {
                    showRetryDialog()
                }
            }

            // A network failure gets the same retry dialog as an unrecognised response, and that
            // dialog resumes scanning.
            override fun onFailure() {
                showRetryDialog()
            }
        })
    }

    /**
     * Fills the card from items[0]. An empty cnt is shown as "1", and priceText is visible only
     * for ISP items. With an empty list, subtitleText copies itemList's visibility. The scanner is
     * resumed in both cases.
     */
    private fun updateItemView() {
        if (items.isNotEmpty()) {
            binding.deliveryItemInclude.trackingText.setText(items[0].skuCode)
            binding.deliveryItemInclude.addressText.setText(items[0].skuNm)
            binding.deliveryItemInclude.phoneText.setText(AppHelper.formatNumber(items[0].price))
            if (items[0].cnt.isEmpty()) {
                binding.deliveryItemInclude.nameText.setText("1")
            } else {
                binding.deliveryItemInclude.nameText.setText(items[0].cnt)
            }
            if ("Y" == items[0].ispYn) {
                binding.deliveryItemInclude.priceText.visibility = View.VISIBLE
            } else {
                binding.deliveryItemInclude.priceText.visibility = View.GONE
            }
            adapter?.setItems(items)
            binding.cancelButton.visibility = View.VISIBLE
            binding.subtitleText.visibility = View.GONE
        } else {
            binding.subtitleText.visibility = binding.itemList.visibility
            binding.cancelButton.visibility = View.GONE
        }
        binding.barcodeView.resume()
    }

    /**
     * Swaps in a new list from storage and hands it to the adapter. The ?: fallback covers Gson
     * returning null. It neither fills the summary card nor touches the scanner.
     */
    private fun restoreSavedList() {
        val accountManager = AccountManager.getInstance(this)
        val savedJson = accountManager.getString("DELIVERY_SAVE_LIST")
        if (savedJson != null && savedJson.isNotEmpty() && "[]" != savedJson) {
            val type = object : TypeToken<ArrayList<DeliveryItemResponse>>() {}.type
            items = Gson().fromJson(savedJson, type) ?: ArrayList()
            adapter?.setItems(items)
            binding.cancelButton.visibility = View.VISIBLE
        } else {
            binding.cancelButton.visibility = View.GONE
        }
    }

    private val clickListener = ItemActionHandler()

    /**
     * The Done key looks up the trimmed input. It returns true even when the input is empty, so
     * the IME action is still consumed, and it does not pause the scanner the way a scan does.
     */
    private fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            scanNo = binding.inputField.text.toString().trim()
            if (scanNo != null && scanNo!!.isNotEmpty()) {
                requestDeliveryInfo()
            }
            return true
        }
        return false
    }

    /**
     * Back works in two stages: an open result panel is closed first, and otherwise the activity
     * finishes with isBack, the cancelled flag and ISP_YN "N".
     */
    private fun handleBackPress() {
        TreeLogger.debug("onBackPressedDispatcher addCallback")
        if (panelOpen) {
            panelOpen = false
            binding.groupResult.visibility = View.GONE
            binding.subtitleText.visibility = View.GONE
        } else {
            val intent = Intent()
            intent.putExtra("iscancel", cancelled)
            intent.putExtra("isBack", true)
            intent.putExtra("ISP_YN", "N")
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Shows the request error dialog and resumes scanning once it is dismissed.
     */
    private fun showRetryDialog() {
        DialogHelper.showTitledMessage(activityContext, null, getString(R.string.msg_request_failed), retryDialogClickListener)
    }

    private val retryDialogClickListener = DialogInterface.OnClickListener { dialog, which ->
        resumeScanner(dialog, which)
    }

    /**
     * Closes a dialog and restarts decoding, which the barcode callback paused before the failed
     * request.
     */
    private fun resumeScanner(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        binding.barcodeView.resume()
    }

    /**
     * Reads the intent extras before decoding starts, because the callback and the request URLs
     * rely on jobDiv and the codes.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val intent = getIntent()
        storeCode = intent.getStringExtra("store_code")
        jobDiv = intent.getStringExtra("jobDiv")
        areaCode = intent.getStringExtra("area_code")
        jobCode = intent.getStringExtra("job_code")
        // From here on, every decoded code reaches barcodeCallback until the view is paused.
        binding.barcodeView.decodeContinuous(barcodeCallback)
        binding.barcodeView.getBarcodeView().getCameraSettings().setFocusMode(CameraSettings.FocusMode.CONTINUOUS)
        binding.flashButton.setOnClickListener(clickListener)
        binding.hintText.setOnClickListener(clickListener)
        binding.rightIcon.setOnClickListener(clickListener)
        binding.deliveryItemInclude.root.findViewById<View>(R.id.btn_popup).setOnClickListener(clickListener)
        binding.deliveryItemInclude.root.findViewById<View>(R.id.btn_order).setOnClickListener(clickListener)
        binding.deliveryItemInclude.nameText.setOnClickListener(clickListener)
        binding.deliveryItemInclude.root.findViewById<View>(R.id.btn_cart).setOnClickListener(clickListener)
        binding.deliveryItemInclude.priceText.setOnClickListener(clickListener)
        binding.titleText.setOnClickListener(clickListener)
        binding.leftIcon.setOnClickListener(clickListener)
        binding.priceText.setOnClickListener(clickListener)
        binding.galleryButton.setOnClickListener(clickListener)
        binding.cancelButton.setOnClickListener(clickListener)

        binding.inputField.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }

        // The adapter and every clickable view share the same handler, which tells clicks apart by
        // view id.
        adapter = ItemAdapter(items, clickListener)
        binding.itemList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        binding.itemList.adapter = adapter

        // When jobDiv is "I", the top group, the bottom group and the item card are hidden, and
        // barcode scans trigger no lookups.
        if ("I" == jobDiv) {
            binding.groupBottom.visibility = View.GONE
            binding.deliveryItemInclude.root.visibility = View.GONE
            binding.groupTop.visibility = View.GONE
        }

        onBackPressedDispatcher.addCallback(this) {
            handleBackPress()
        }
        // This has to run after the adapter is created, because restoreSavedList hands the loaded
        // list to it through adapter?.
        restoreSavedList()
    }

    override fun onPause() {
        super.onPause()
        binding.barcodeView.pause()
    }

    /**
     * Resetting ispShown lets an ISP dialog appear again after the user returns to this screen.
     */
    override fun onResume() {
        super.onResume()
        ispShown = false
        binding.barcodeView.resume()
    }

    override fun inflateBinding(inflater: LayoutInflater): ScannerFragmentBinding {
        return ScannerFragmentBinding.inflateScanner(inflater)
    }

    /**
     * View tags hold list positions, parsed with parseIntSafe. Those positions index items
     * directly, so each tag has to match the current list order.
     */
    inner class ItemActionHandler : DebouncedClickListener() {
        override fun onDebouncedClick(view: View?) {
            // Clicks without a view are ignored.
            val viewId = view?.id ?: return
            if (viewId == R.id.thumbnail) {
                onBackPressedDispatcher.onBackPressed()
            } else if (viewId == R.id.btn_flash) {
                toggleTorch()
            } else if (viewId == R.id.input_icon) {
                // The typed value replaces scanNo before the lookup.
                scanNo = binding.inputField.text.toString().trim().toString()
                if (scanNo != null && scanNo!!.isNotEmpty()) {
                    requestDeliveryInfo()
                }
            } else if (viewId == R.id.btn_cart) {
                // The busy gate allows one cart request at a time until a ResponseCallback dialog
                // clears it.
                if (!busy) {
                    busy = true
                    checkItemStatus(AppHelper.parseIntSafe(view!!.tag))
                }
            } else if (viewId == R.id.btn_isp_info) {
                returnIspInfo(AppHelper.parseIntSafe(view!!.tag))
            } else if (viewId == R.id.btn_order) {
                val position = AppHelper.parseIntSafe(view!!.tag)
                // Logged-in users order as members straight away. Guests first choose between
                // member and guest ordering, and both choices return the order details.
                if (LinkHelper.isLoggedIn(activityContext)) {
                    returnOrderDirect(position, true)
                } else {
                    DialogHelper.showFullDialog(
                        activityContext,
                        null,
                        getString(R.string.msg_member_order_confirm),
                        getString(R.string.btn_member_order),
                        { dialog, which -> onConfirmMember(view, dialog, which) },
                        getString(R.string.btn_guest_order)
                    ) { dialog, which ->
                        onDeclineMember(view, dialog, which)
                    }
                }
            } else if (viewId == R.id.manual_icon || viewId == R.id.manual_title_text) {
                // Opening the panel shows subtitleText only when the list is empty.
                panelOpen = true
                binding.groupResult.visibility = View.VISIBLE
                binding.subtitleText.visibility =
                    if (items.isEmpty()) View.VISIBLE else View.GONE
            } else if (viewId == R.id.btn_popup) {
                // Starts MainActivity and then finishes without setting a result.
                openPopup(AppHelper.parseIntSafe(view!!.tag))
                finish()
            } else if (viewId == R.id.clear_button || viewId == R.id.list_title_text) {
                panelOpen = false
                binding.groupResult.visibility = View.GONE
                binding.subtitleText.visibility = View.GONE
            } else if (viewId == R.id.tv_quantity) {
                showQuantityPicker(AppHelper.parseIntSafe(view!!.tag))
            } else if (viewId == R.id.confirm_button) {
                // Clearing the saved list needs the user to confirm in this dialog.
                DialogHelper.showTwoButtonDialog(
                    activityContext,
                    getString(R.string.msg_clear_list_confirm),
                    { dialog, which -> clearSavedList(dialog, which) },
                    { dialog, which -> dismissDialog(dialog, which) }
                )
            }
        }

        /**
         * Handles the cart response for one list position, and every dialog path it opens clears
         * busy. After a success, the first button returns the cart result, and the second marks
         * the session cancelled and keeps the scanner open.
         */
        inner class ResponseCallback(
            private val activity: DeliveryQRCaptureActivity,
            private val handler: ItemActionHandler,
            private val index: Int
        ) : BarcodeApi.DeliveryItemLookupListener {

            override fun onFailure() {
                DialogHelper.showTitledMessage(
                    activityContext,
                    null,
                    getString(R.string.msg_request_failed)
                ) { dialog, which ->
                    onAlertDismissed(dialog, which)
                }
            }

            override fun onSuccess(urlConnection: HttpURLConnection?, response: DeliveryItemResponse?) {
                if ("00" == response?.resultCode) {
                    DialogHelper.showTwoButtonDialog(
                        activityContext,
                        getString(R.string.msg_cart_added),
                        { dialog, which -> onRetryConfirmed(dialog, which) },
                        { dialog, which -> onCancelConfirmed(dialog, which) }
                    )
                    // For guests only, cookies from the response whose names start with QEM_,
                    // QTL_, NON_ or HSD_ followed by storeCode are copied into CookieStore for the
                    // site domain. For example, with storeCode S1, a cookie starting "QEM_S1" is
                    // kept and one starting "QEM_S2" is skipped.
                    if (!LinkHelper.isLoggedIn(activityContext)) {
                        // Guests keep the store-specific cookies set by the response
                        val cookies = urlConnection?.getHeaderFields()?.get("Set-Cookie")
                        if (cookies != null) {
                            val iterator = cookies.iterator()
                            while (iterator.hasNext()) {
                                val next = iterator.next()
                                if (next.startsWith("QEM_" + storeCode) ||
                                    next.startsWith("QTL_" + storeCode) ||
                                    next.startsWith("NON_" + storeCode) ||
                                    next.startsWith("HSD_" + storeCode)
                                ) {
                                    CookieStore.getInstance().setCookie(ServerUrls.getSiteDomain(), next)
                                }
                            }
                        }
                    }
                } else {
                    // Any resultCode other than "00" is reported as unavailable, and the server
                    // message is not shown.
                    DialogHelper.showTitledMessage(
                        activityContext,
                        null,
                        getString(R.string.msg_delivery_unavailable)
                    ) { dialog, which ->
                        onErrorDismissed(dialog, which)
                    }
                }
            }

            /**
             * Only clears busy, so the user can try the cart button again.
             */
            private fun onAlertDismissed(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                busy = false
            }

            private fun onRetryConfirmed(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                returnCartResult(index)
                busy = false
            }

            private fun onCancelConfirmed(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                cancelled = true
                busy = false
            }

            private fun onErrorDismissed(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                busy = false
            }

            /**
             * Delegates to the outer handler, which owns the result Intent and finishes the
             * activity.
             */
            private fun returnCartResult(index: Int) {
                handler.returnCart(index)
            }
        }

        /**
         * Sends the selected item to the cart endpoint.
         */
        private fun checkItemStatus(position: Int) {
            // The URL is built from the item's stored fields, so a quantity picked earlier is sent
            // as orderPrdQty.
            val item = items[position]
            val url =
                ServerUrls.getAddCartUrl() + "?store_code=" + storeCode +
                        "&area_code=" + areaCode + "&skuCode=" + item.skuCode +
                        "&orderPrdQty=" + item.cnt + "&check=" + item.check +
                        "&itemCate=" + item.itemCate + "&price=" + item.price +
                        "&job_code=" + jobCode

            val barcodeApi = BarcodeApi(activityContext)
            // The position is passed along so the success path returns that same item's ISP_YN.
            barcodeApi.lookupDeliveryItem(url, ResponseCallback(this@DeliveryQRCaptureActivity, this, position))
        }

        /**
         * Returns iscart=true with the store and area codes and the cancelled flag, leaving the
         * caller to show the cart.
         */
        private fun returnCart(position: Int) {
            val data = Intent()
            data.putExtra("iscart", true)
            data.putExtra("store_code", storeCode)
            data.putExtra("area_code", areaCode)
            data.putExtra("iscancel", cancelled)
            data.putExtra("ISP_YN", items[position].ispYn)
            setResult(RESULT_OK, data)
            finish()
        }

        /**
         * Returns the item's ISP page URL on the shop base address, with iscancel always false.
         */
        private fun returnIspInfo(position: Int) {
            val item = items[position]
            val data = Intent()
            data.putExtra("ispurl", "http://shop.example/" + item.ispUrl)
            data.putExtra("isinfo", true)
            data.putExtra("iscancel", false)
            data.putExtra("ISP_YN", items[position].ispYn)
            setResult(RESULT_OK, data)
            finish()
        }

        /**
         * Builds an in-app popup link from the web base URL, popupUrl and popupUrlParam. CLEAR_TOP
         * brings an existing MainActivity forward instead of stacking a new one.
         */
        private fun openPopup(position: Int) {
            val item = items[position]
            val intent = Intent(activityContext, MainActivity::class.java)
            intent.putExtra("command", WebpageTarget.Pop.action)
            intent.putExtra("uri", "shopapp://open_pop_webpage/?link=" + ServerUrls.getWebBaseUrl() + item.popupUrl + "?" + item.popupUrlParam)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }

        /**
         * Gives the caller everything it needs to place a direct order. isMember records the
         * member or guest choice under the key spelled "ismemeber".
         */
        private fun returnOrderDirect(position: Int, isMember: Boolean) {
            val item = items[position]
            val data = Intent()
            data.putExtra("iscart", false)
            data.putExtra("store_code", storeCode)
            data.putExtra("skuCode", item.skuCode)
            data.putExtra("orderPrdQty", item.cnt)
            data.putExtra("backUrlType", "orderDirect")
            data.putExtra("itemCate", item.itemCate)
            data.putExtra("price", item.price)
            data.putExtra("area_code", areaCode)
            data.putExtra("ismemeber", isMember)
            data.putExtra("iscancel", cancelled)
            data.putExtra("ISP_YN", items[position].ispYn)
            data.putExtra("job_code", jobCode)
            setResult(RESULT_OK, data)
            finish()
        }

        /**
         * The binding's isEnabled flag holds the torch state, so the flag flips first and the
         * torch then follows it.
         */
        private fun toggleTorch() {
            binding.setEnabled(!binding.isEnabled)
            if (binding.isEnabled) {
                binding.barcodeView.setTorchOn()
            } else {
                binding.barcodeView.setTorchOff()
            }
        }

        /**
         * The position is read again from the tapped view's tag when the dialog closes.
         */
        private fun onConfirmMember(view: View, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            val position = AppHelper.parseIntSafe(view.tag)
            returnOrderDirect(position, true)
        }

        private fun onDeclineMember(view: View, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            val position = AppHelper.parseIntSafe(view.tag)
            returnOrderDirect(position, false)
        }

        /**
         * Empties the list in memory and writes null to storage, so that a later restore finds no
         * saved list and hides cancelButton.
         */
        private fun clearSavedList(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            items.clear()
            val accountManager = AccountManager.getInstance(this@DeliveryQRCaptureActivity)
            accountManager.putString("DELIVERY_SAVE_LIST", null)
            if (adapter != null) {
                adapter?.setItems(items)
            }
            binding.cancelButton.visibility = View.GONE
            binding.subtitleText.visibility = View.VISIBLE
        }

        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        /**
         * Items whose itemCate is "hsd" (any case) are limited to 1 to 5, and others to 1 to 20.
         * The current cnt is preselected, and a value not in the list, such as an empty cnt or 7
         * for an hsd item, preselects "1".
         */
        private fun showQuantityPicker(position: Int) {
            val item = items[position]
            val isHsd = "hsd".equals(items[position].itemCate, ignoreCase = true)
            val maxQuantity = if (isHsd) {
                arrayOf("1", "2", "3", "4", "5")
            } else {
                arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20")
            }
            var selectedIndex = 0
            for (i in maxQuantity.indices) {
                if (maxQuantity[i] == item.cnt) {
                    selectedIndex = i
                    break
                }
            }
            val builder = AlertDialog.Builder(this@DeliveryQRCaptureActivity)
            builder.setSingleChoiceItems(
                maxQuantity,
                selectedIndex
            ) { dialog, which -> onQuantitySelected(position, maxQuantity, dialog, which) }
            builder.show()
        }

        /**
         * Stores the choice as a string in cnt, persists the whole list and redraws.
         * updateItemView redraws the card from items[0], so for any other position the nameText
         * set here is overwritten by the first item's count.
         */
        private fun onQuantitySelected(position: Int, maxQuantity: Array<String>, dialog: DialogInterface, which: Int) {
            items[position].cnt = maxQuantity[which]
            binding.deliveryItemInclude.nameText.setText(maxQuantity[which])
            adapter?.setItems(items)
            val updatedJson = Gson().toJson(items)
            val accountManager = AccountManager.getInstance(this@DeliveryQRCaptureActivity)
            accountManager.putString("DELIVERY_SAVE_LIST", updatedJson)
            // This also resumes the scanner, whatever state it was in.
            updateItemView()
            dialog.dismiss()
        }
    }
}
