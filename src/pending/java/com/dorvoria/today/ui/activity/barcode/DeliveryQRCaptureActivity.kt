/*
 * Runs a camera screen that scans barcodes and QR codes, or takes a typed number, and looks up
 * delivery items on the server. A plain barcode or a search calls fetchDeliveryItem. Its reply
 * either puts the item at the front of a saved list, finishes the screen with an ISP result, or
 * shows an alert. The list lives in deliveryItems and as JSON under the "DELIVERY_SAVE_LIST"
 * preference. DeliveryItemActionListener and CartResponseCallback read and change these fields
 * directly. The scanner pauses when a code is handled and resumes from refreshItemView, the alert
 * dialogs or onResume.
 */
package com.dorvoria.today.ui.activity.barcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.DividerItemDecoration
import com.dorvoria.today.R
import databinding.DeliveryQrCaptureBinding
import config.ApiUrls
import network.NetworkRequester
import com.dorvoria.today.net.model.DeliveryItemResponse
import adapters.DeliveryItemAdapter
import base.BaseBindingActivity
import app.ads.AccountManager as AppServices
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import app.ui.support.DialogHelper
import com.dorvoria.today.core.util.LinkHelper as MemberCheckHelper
import com.google.gson.Gson
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import com.google.zxing.ResultPoint

class DeliveryQRCaptureActivity : BaseBindingActivity<DeliveryQrCaptureBinding>() {

    internal var adapter: DeliveryItemAdapter? = null
    internal var storeCode: String? = null
    internal var jobDiv: String? = null
    internal var scanNo: String? = null
    internal var jobCode: String? = null
    internal var areaCode: String? = null
    /**
     * Set by the cart button and cleared by each CartResponseCallback dialog, so only one cart
     * request runs at a time.
     */
    internal var isFetching = false
    internal var isListOpen = false
    /**
     * Set when the user declines the cart confirmation; every exit that builds a result Intent
     * sends it as "iscancel", except openIspInfo, which sends false.
     */
    internal var cancelResult = false
    /**
     * Limits the ISP alert to one per resume; onResume resets it.
     */
    internal var ispDialogShown = false
    internal var ispUrl: String? = null
    /**
     * Ordered newest first, and index 0 feeds the bottom card. The adapter gets this same list
     * object in initView, until loadSavedItems assigns a new one and passes it on.
     */
    internal var deliveryItems = ArrayList<DeliveryItemResponse>()

    private val actionListener = DeliveryItemActionListener(this)

    /**
     * Uses scanNo, set either by barcodeCallback or by the search field.
     */
    internal fun fetchDeliveryItem() {
        DeviceUtils.hideKeyboard(context)
        val url = ApiUrls.deliveryCheckUrl() + "?scan_no=" + scanNo +
                "&store_code=" + storeCode + "&area_code=" + areaCode + "&job_code=" + jobCode

        NetworkRequester(context).fetchItem(url, object : NetworkRequester.ItemCallback {
            override fun onResult(result: DeliveryItemResponse?) {
                // A "00" reply with deliveryYn "Y" saves the item and shows the bottom card. A
                // "00" reply with ispYn "Y" shows the ISP alert. Any other "00" reply gets the
                // network-empty alert, and any non-"00" reply shows the server message.
                if (result?.resultCode == "00") {
                    if ("Y" == result.deliveryYn) {
                        saveDeliveryItem(result)
                        binding.bottomItem.root.visibility = View.VISIBLE
                    } else if ("Y" == result.ispYn) {
                        // The ISP dialog is shown only once until the screen resumes again
                        if (ispDialogShown) return
                        ispDialogShown = true
                        ispUrl = result.ispUrl
                        DialogHelper.showAlert(context, null,
                            getString(R.string.delivery_not_item_message)) { dialog, _ ->
                            dialog.dismiss()
                            val intent = Intent()
                            intent.putExtra("ISP", true)
                            // Finishing with "ISP" true hands the stored ispUrl, appended to the
                            // store prefix, to the caller; the scanner is not resumed on this
                            // path.
                            intent.putExtra("ispurl", "http://store.example/$ispUrl")
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    } else {
                        showNetworkEmptyDialog()
                    }
                } else {
                    // A null result or a blank resultMsg falls back to the not-found string. The
                    // scanner resumes after dismiss so scanning can continue.
                    val msgRes = result?.resultMsg
                    val msg = if (!msgRes.isNullOrEmpty()) result?.resultMsg
                              else getString(R.string.delivery_not_item_message)
                    DialogHelper.showAlert(context, null, msg) { dialog, _ ->
                        dialog.dismiss()
                        binding.barcodeScanner.resume()
                    }
                }
            }

            override fun onError() {
                showNetworkEmptyDialog()
            }
        })
    }

    private fun showNetworkEmptyDialog() {
        DialogHelper.showAlert(context, null,
            getString(R.string.info_entry_network_empty)) { dialog, _ ->
            dialog.dismiss()
            binding.barcodeScanner.resume()
        }
    }

    /**
     * Merges the new item into the saved list newest first. For example, a saved list [B, A] and a
     * new scan of A gives [A, B]. Only the first entry with the same skuCode is removed.
     */
    private fun saveDeliveryItem(result: DeliveryItemResponse) {
        val savedJson = AppServices.prefs(context).getString("DELIVERY_SAVE_LIST")
        val items = if (!savedJson.isNullOrEmpty() && "[]" != savedJson) {
            val type = DeliveryItemsTypeToken().type
            Gson().fromJson<ArrayList<DeliveryItemResponse>>(savedJson, type)
        } else {
            ArrayList()
        }

        for (i in items.indices) {
            if (result.skuCode == items[i].skuCode) {
                items.removeAt(i)
                break
            }
        }

        // Clearing and refilling keeps the same ArrayList object that the adapter was given.
        deliveryItems.clear()
        deliveryItems.add(result)
        deliveryItems.addAll(items)

        val json = Gson().toJson(deliveryItems)
        AppServices.prefs(this).putString("DELIVERY_SAVE_LIST", json)
        refreshItemView()
    }

    /**
     * A missing value, an empty string or "[]" all count as no list, and a null parse result
     * becomes an empty list.
     */
    private fun loadSavedItems() {
        val prefs = AppServices.prefs(this)
        val savedJson = prefs.getString("DELIVERY_SAVE_LIST")
        if (!savedJson.isNullOrEmpty() && "[]" != savedJson) {
            val type = SavedItemsTypeToken().type
            deliveryItems = Gson().fromJson(savedJson, type) ?: ArrayList()
            adapter?.updateItems(deliveryItems)
            binding.btnClear.visibility = View.VISIBLE
        } else {
            binding.btnClear.visibility = View.GONE
        }
    }

    /**
     * Shows element 0, the newest item, in the bottom card; an empty cnt is shown as "1".
     */
    internal fun refreshItemView() {
        if (deliveryItems.isNotEmpty()) {
            binding.bottomItem.tvCode.text = deliveryItems[0].skuCode
            binding.bottomItem.tvName.text = deliveryItems[0].skuNm
            binding.bottomItem.tvPrice.text = DeviceUtils.formatPrice(deliveryItems[0].price)
            if (deliveryItems[0].cnt.isEmpty()) {
                binding.bottomItem.count.text = "1"
            } else {
                binding.bottomItem.count.text = deliveryItems[0].cnt
            }
            if ("Y" == deliveryItems[0].ispYn) {
                binding.bottomItem.txtDetailInfo.visibility = View.VISIBLE
            } else {
                binding.bottomItem.txtDetailInfo.visibility = View.GONE
            }
            adapter?.updateItems(deliveryItems)
            binding.btnClear.visibility = View.VISIBLE
            binding.tvEmpty.visibility = View.GONE
        } else {
            // With no items, the empty hint copies rvList's visibility, so it appears only while
            // the list is showing.
            binding.tvEmpty.visibility = binding.rvList.visibility
            binding.btnClear.visibility = View.GONE
        }
        // Runs in both branches, which restarts decoding after barcodeCallback paused it.
        binding.barcodeScanner.resume()
    }

    override fun inflateBinding(inflater: LayoutInflater): DeliveryQrCaptureBinding {
        return DeliveryQrCaptureBinding.inflate(inflater)
    }

    override fun initView(params: Bundle?) {
        super.initView(params)
        val intent = intent
        // Extras are read before anything that builds request URLs or checks jobDiv below.
        storeCode = intent.getStringExtra("store_code")
        jobDiv = intent.getStringExtra("jobDiv")
        areaCode = intent.getStringExtra("area_code")
        jobCode = intent.getStringExtra("job_code")

        // Every decode goes to barcodeCallback, which pauses the scanner so the same code is not
        // handled again before a resume.
        binding.barcodeScanner.decodeContinuous(barcodeCallback)
        binding.barcodeScanner.barcodeView.cameraSettings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS)
        binding.btnClose.setOnClickListener(actionListener)
        binding.tvFlashStatus.setOnClickListener(actionListener)
        binding.ivSearch.setOnClickListener(actionListener)
        binding.bottomItem.tvBuy.setOnClickListener(actionListener)
        binding.bottomItem.tvScrap.setOnClickListener(actionListener)
        binding.bottomItem.count.setOnClickListener(actionListener)
        binding.bottomItem.txtDeliveryInfo.setOnClickListener(actionListener)
        binding.bottomItem.txtDetailInfo.setOnClickListener(actionListener)
        binding.tvBottomTitle.setOnClickListener(actionListener)
        binding.ivBottomImage.setOnClickListener(actionListener)
        binding.tvListClose.setOnClickListener(actionListener)
        binding.btnListClose.setOnClickListener(actionListener)
        binding.btnClear.setOnClickListener(actionListener)

        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                scanNo = binding.etSearch.text.toString().trim()
                if (!scanNo.isNullOrEmpty()) {
                    fetchDeliveryItem()
                }
                true
            } else {
                false
            }
        }

        // The adapter must exist before loadSavedItems, which hands it the saved list.
        adapter = DeliveryItemAdapter(deliveryItems, actionListener)
        binding.rvList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        binding.rvList.adapter = adapter

        // jobDiv "I" hides the guide, bottom card and header; barcodeCallback also skips lookups
        // for non-QR codes in this mode.
        if ("I" == jobDiv) {
            binding.deliveryGuide.visibility = View.GONE
            binding.bottomItem.root.visibility = View.GONE
            binding.deliveryHeader.visibility = View.GONE
        }
        loadSavedItems()
    }

    private val barcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            if (result.text == null) return
            // A code counts as QR when its format name contains "QR".
            val isQr = result.barcodeFormat.toString().contains("QR")
            scanNo = result.text
            if (isQr) {
                val qrData = result.text
                // Invalid QR text is ignored and the scanner keeps running. Text with the ISP
                // prefix only pauses the scanner; any other valid text is also opened through
                // MemberCheckHelper.openUrl. Both cases then finish with "ISP" true and the raw QR
                // text.
                if (DeviceUtils.isValidScan(qrData)) {
                    if (qrData.startsWith("http://store.example/ISP")) {
                        binding.barcodeScanner.pause()
                    } else {
                        binding.barcodeScanner.pause()
                        MemberCheckHelper.openUrl(context, result.text)
                    }
                    val intent = Intent()
                    intent.putExtra("ISP", true)
                    intent.putExtra("ispurl", qrData)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            } else if ("I" != jobDiv) {
                binding.barcodeScanner.pause()
                fetchDeliveryItem()
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    /**
     * Back first closes the list panel if it is open. Otherwise it finishes with RESULT_OK, isBack
     * true and ISP_YN "N".
     */
    override fun onBackPressed() {
        if (isListOpen) {
            isListOpen = false
            binding.layoutList.visibility = View.GONE
            binding.tvEmpty.visibility = View.GONE
        } else {
            val intent = Intent()
            intent.putExtra("iscancel", cancelResult)
            intent.putExtra("isBack", true)
            intent.putExtra("ISP_YN", "N")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        binding.barcodeScanner.pause()
    }

    override fun onResume() {
        super.onResume()
        // Resetting here allows the ISP alert again after the screen returns to the foreground.
        ispDialogShown = false
        binding.barcodeScanner.resume()
    }
}
