/*
 * Fetches the scan history for a registration id and lists it with per-row check flags. The user
 * can select all, delete the checked rows, or send their sku codes to a web page. scanItems is the
 * shared state: the fetch fills it, row taps and select-all flip its checked flags, a delete
 * replaces it with the unchecked rows, and an OK result from the page clears every flag.
 * rightImage's selected state tracks whether every row is checked.
 */
package com.dorvoria.today.ui.activity.pop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DividerItemDecoration
import base.BaseBindingActivity
import app.ui.DebouncedClickListener
import adapter.ScanAdapter
import com.dorvoria.today.R
import com.dorvoria.today.data.model.barcode.ScanDataResponse
import com.dorvoria.today.data.model.barcode.ScanDeleteResponse
import com.dorvoria.today.data.model.barcode.ScanHistoryResponse
import app.ui.support.DialogHelper
import app.databinding.ListBinding
import app.network.ServerUrls
import com.dorvoria.today.data.remote.api.BarcodeApi

class RegistryScanHistoryActivity : BaseBindingActivity<ListBinding>() {
    /**
     * Falls back to "" when the "regs_mtr_id" extra is missing. The same value is used for the
     * fetch and for the add-page url.
     */
    private var registrationId: String = ""
    private var adapter: ScanAdapter? = null
    private var scanItems: List<ScanDataResponse>? = null

    /**
     * Created as a field initializer because result launchers must be registered before the
     * activity starts. An OK result from the add page unchecks every row and turns select-all off.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            binding.rightImage.isSelected = false
            scanItems?.run {
                forEach { it.checked = false }
                adapter?.updateItems(this)
            }
        }
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ListBinding {
        return ListBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        registrationId = intent.extras?.getString("regs_mtr_id") ?: ""

        binding.backButton.setOnClickListener(clickListener)
        binding.rightImage.setOnClickListener(clickListener)
        binding.iconImage.setOnClickListener(clickListener)
        binding.leftImage.setOnClickListener(clickListener)

        val decor = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        binding.itemList.addItemDecoration(decor)

        BarcodeApi(activityContext).fetchScanHistory(registrationId, object : BarcodeApi.ScanHistoryListener {
            override fun onSuccess(response: ScanHistoryResponse) {
                scanItems = response?.itemList
                // A null list and an empty list both show the empty state. Only a non-empty list
                // gets an adapter, so adapter stays null otherwise.
                if (scanItems == null) {
                    binding.setEmpty(true)
                } else if (scanItems!!.isNotEmpty()) {
                    val items = scanItems!!
                    // The row callback flips checked on the list captured here, then recomputes
                    // select-all from scanItems.
                    adapter = ScanAdapter(this@RegistryScanHistoryActivity, items) { pos ->
                        items[pos].checked = !items[pos].checked
                        updateCheckAllState()
                    }
                    binding.itemList.adapter = adapter
                    binding.setEmpty(false)
                } else {
                    binding.setEmpty(true)
                }
            }
            // A failed fetch switches to the empty state and shows the network alert.
            override fun onFailure() {
                showNetworkError(true)
            }
        })
    }

    /**
     * With guided true the empty state is shown as well. The delete failure passes false, so the
     * current list stays visible under the alert.
     */
    private fun showNetworkError(guided: Boolean) {
        if (guided) {
            binding.setEmpty(true)
        }
        DialogHelper.showAlert(activityContext, null, getString(R.string.info_entry_network_empty)) { dialog, _ -> dialog.dismiss() }
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View?) {
            when (v?.id) {
                R.id.button_play -> finish()

                R.id.list_third_image -> {
                    // Every row is set to the opposite of the current select-all state. For
                    // example, when it is off, all rows become checked and the icon turns on.
                    // Nothing changes when scanItems is null.
                    val selected = binding.rightImage.isSelected
                    scanItems?.run {
                        forEach { it.checked = !selected }
                        binding.rightImage.isSelected = !selected
                        adapter?.updateItems(this)
                    }
                }

                R.id.list_second_image -> {
                    // Does nothing on a null or empty list. With no rows checked it shows an
                    // alert. Otherwise it asks for confirmation before deleting.
                    if (scanItems != null && scanItems!!.isNotEmpty()) {
                        val removeSeqs = buildCheckedSeqs()
                        if (removeSeqs.isEmpty()) {
                            DialogHelper.showAlert(activityContext, null, getString(R.string.reg_info_empty_deleting_items)) { dialog, _ -> dialog.dismiss() }
                            return
                        }

                        DialogHelper.showOkCancel(activityContext, getString(R.string.reg_info_delete_scan_history_confirm), { dialog, _ ->
                            dialog.dismiss()
                            deleteScanItems(removeSeqs)
                        }) { dialog, _ -> dialog.dismiss() }
                    }
                }

                R.id.list_first_image -> {
                    if (scanItems != null && scanItems!!.isNotEmpty()) {
                        val skuCodes = buildCheckedSkuCodes()
                        // An empty string here means no row is checked.
                        if (!skuCodes.isNullOrEmpty()) {
                            launchBrowser(skuCodes, registrationId)
                        } else {
                            DialogHelper.showDialogMessage(activityContext, null, getString(R.string.reg_info_empty_adding_items))
                        }
                    }
                }
            }
        }
    }

    private fun deleteScanItems(removeSeqs: String) {
        BarcodeApi(activityContext).deleteScanHistory(removeSeqs, DeleteResultCallback())
    }

    /**
     * Joins the seq of each checked row with commas and drops the trailing comma. For example,
     * checked seqs 3 and 7 give "3,7", and no checks give "".
     */
    private fun buildCheckedSeqs(): String {
        val sb = StringBuilder()
        scanItems?.let { items ->
            for (i in items.indices) {
                if (items[i].checked) {
                    sb.append(items[i].seq).append(',')
                }
            }
            if (sb.isNotEmpty() && sb[sb.length - 1] == ',') {
                sb.deleteCharAt(sb.length - 1)
            }
        }
        return sb.toString()
    }

    /**
     * Same joining as buildCheckedSeqs, using skuCode. For example, checked codes A1 and B2 give
     * "A1,B2".
     */
    private fun buildCheckedSkuCodes(): String {
        val sb = StringBuilder()
        scanItems?.let { items ->
            for (i in items.indices) {
                if (items[i].checked) {
                    sb.append(items[i].skuCode).append(",")
                }
            }
            if (sb.isNotEmpty() && sb[sb.length - 1] == ',') {
                sb.deleteCharAt(sb.length - 1)
            }
        }
        return sb.toString()
    }

    /**
     * Removes deleted rows locally instead of fetching again. This relies on the checked flags
     * still matching the seqs that were sent.
     */
    private inner class DeleteResultCallback : BarcodeApi.ScanDeleteListener {
        override fun onSuccess(response: ScanDeleteResponse) {
            // The server's message is shown only when it is present. The rows are updated either
            // way.
            val msg = response?.resMessage
            if (msg != null) {
                DialogHelper.showAlert(activityContext, null, msg) { dialog, _ -> dialog.dismiss() }
            }
            // Keeps only unchecked rows. For example, 5 rows with 2 checked leave 3. The new list
            // replaces scanItems and the adapter's items, and select-all is turned off.
            scanItems?.run {
                val dataScans = mutableListOf<ScanDataResponse>()
                for (i in indices) {
                    if (!elementAt(i).checked) {
                        dataScans.add(elementAt(i))
                    }
                }
                scanItems = dataScans
                adapter?.updateItems(dataScans)
                binding.rightImage.isSelected = false
            }
        }

        override fun onFailure() {
            showNetworkError(false)
        }
    }

    private fun launchBrowser(skuCodes: String, registrationId: String) {
        // Only called with a non-empty string, so this check only guards other callers.
        if (skuCodes.isNotEmpty()) {
            // skuCodes "A1,B2" and id "R9" give the base url followed by
            // "?skucode=A1,B2&regs_mtr_id=R9".
            val url = ServerUrls.getRegistryScanAddUrl() + "?skucode=" + skuCodes + "&regs_mtr_id=" + registrationId
            val intent = Intent(this@RegistryScanHistoryActivity, RegistryExBrowserActivity::class.java)
            intent.putExtra("url", url)
            resultLauncher.launch(intent)
        }
    }

    /**
     * Counts checked rows; a null scanItems gives 0.
     */
    private fun getCheckedCount(): Int {
        var count = 0
        val items = scanItems
        if (items != null) {
            for (i in items.indices) {
                if (items[i].checked) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Select-all is turned on only when every item is checked and off otherwise.
     */
    private fun updateCheckAllState() {
        val checkedCount = getCheckedCount()
        // Zero is handled first, so an empty list, where 0 equals size, never turns select-all on.
        if (checkedCount == 0) {
            binding.rightImage.isSelected = false
        } else {
            val items = scanItems
            // For example, 3 of 3 checked selects it, while 2 of 3 clears it.
            binding.rightImage.isSelected = items != null && checkedCount == items.size
        }
    }
}
