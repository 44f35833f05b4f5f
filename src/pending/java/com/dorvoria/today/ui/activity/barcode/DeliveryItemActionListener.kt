/*
 * Routes each click on the delivery scan screen to one action, reading and writing
 * DeliveryQRCaptureActivity's fields directly. Row actions take their index from the clicked
 * view's tag, converted by DeviceUtils.toIntValue, and look the item up in activity.deliveryItems.
 * Buying and the detail link end the screen with RESULT_OK and an Intent of extras for the caller.
 * Adding to the cart goes over the network first and finishes only after the user confirms in
 * CartResponseCallback. Quantity edits and list clears are saved under the "DELIVERY_SAVE_LIST"
 * preference so they outlive the screen.
 */
package com.dorvoria.today.ui.activity.barcode

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.dorvoria.today.R
import model.CommandType
import config.ApiUrls
import network.NetworkRequester
import com.dorvoria.today.ui.activity.MainActivity
import click.BaseClickListener
import app.ads.AccountManager as AppServices
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import app.ui.support.DialogHelper
import com.dorvoria.today.core.util.LinkHelper as MemberCheckHelper
import com.google.gson.Gson

class DeliveryItemActionListener(private val activity: DeliveryQRCaptureActivity) : BaseClickListener() {

    /**
     * Builds the add-cart query from the row's item and the activity's store, area and job codes,
     * with item.cnt sent as orderPrdQty. CartResponseCallback handles the reply and calls
     * finishWithCart with the same position.
     */
    private fun addToCart(position: Int) {
        val item = activity.deliveryItems[position]
        val url = ApiUrls.addCartUrl() +
                "?store_code=" + activity.storeCode +
                "&area_code=" + activity.areaCode +
                "&skuCode=" + item.skuCode +
                "&orderPrdQty=" + item.cnt +
                "&check=" + item.check +
                "&itemCate=" + item.itemCate +
                "&price=" + item.price +
                "&job_code=" + activity.jobCode

        NetworkRequester(activity.context).addToCart(url, CartResponseCallback(activity, this, position))
    }

    /**
     * Called from CartResponseCallback's confirm button after a successful add. "iscart" true
     * tells the caller the item went to the cart, and "iscancel" carries any earlier decline
     * recorded in cancelResult.
     */
    internal fun finishWithCart(position: Int) {
        val intent = Intent()
        intent.putExtra("iscart", true)
        intent.putExtra("store_code", activity.storeCode)
        intent.putExtra("area_code", activity.areaCode)
        intent.putExtra("iscancel", activity.cancelResult)
        intent.putExtra("ISP_YN", activity.deliveryItems[position].ispYn)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Returns to the caller with "isinfo" true and the item's ispUrl appended to the fixed store
     * prefix; "iscancel" is always false on this path.
     */
    private fun openIspInfo(position: Int) {
        val item = activity.deliveryItems[position]
        val intent = Intent()
        intent.putExtra("ispurl", "http://store.example/${item.ispUrl}")
        intent.putExtra("isinfo", true)
        intent.putExtra("iscancel", false)
        intent.putExtra("ISP_YN", activity.deliveryItems[position].ispYn)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Starts MainActivity with a popup command whose link is popupUrlBase, then popupUrl, then
     * "?", then popupUrlParam. CLEAR_TOP drops any activities above an existing MainActivity in
     * the task. No result is set here; onViewClicked finishes the screen right after.
     */
    private fun openPopup(position: Int) {
        val item = activity.deliveryItems[position]
        val intent = Intent(activity.context, MainActivity::class.java)
        intent.putExtra("command", CommandType.Pop.code())
        intent.putExtra("uri", "store-app://open_pop_webpage/?link=" +
                ApiUrls.popupUrlBase() + item.popupUrl + "?" + item.popupUrlParam)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
    }

    /**
     * Returns purchase data to the caller with "iscart" false. The quantity comes from
     * item.orderPrdQty, and isMember is passed through under the "ismemeber" key.
     */
    private fun returnOrder(position: Int, isMember: Boolean) {
        val item = activity.deliveryItems[position]
        val intent = Intent()
        intent.putExtra("iscart", false)
        intent.putExtra("store_code", activity.storeCode)
        intent.putExtra("skuCode", item.skuCode)
        intent.putExtra("orderPrdQty", item.orderPrdQty)
        intent.putExtra("backUrlType", "orderDirect")
        intent.putExtra("itemCate", item.itemCate)
        intent.putExtra("price", item.price)
        intent.putExtra("area_code", activity.areaCode)
        intent.putExtra("ismemeber", isMember)
        intent.putExtra("iscancel", activity.cancelResult)
        intent.putExtra("ISP_YN", activity.deliveryItems[position].ispYn)
        intent.putExtra("job_code", activity.jobCode)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    private fun toggleTorch() {
        // The flag is flipped first, so the branch below applies the new state.
        activity.binding.torchOn = !activity.binding.torchOn
        if (activity.binding.torchOn) {
            activity.binding.barcodeScanner.setTorchOn()
        } else {
            activity.binding.barcodeScanner.setTorchOff()
        }
    }

    /**
     * Lets the user pick a quantity for one row. Items whose itemCate is "hsd" in any letter case
     * allow 1 to 5; all others allow 1 to 20.
     */
    private fun showCountPicker(row: Int) {
        val item = activity.deliveryItems[row]
        val values = if ("hsd".equals(item.itemCate, ignoreCase = true)) {
            arrayOf("1", "2", "3", "4", "5")
        } else {
            arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20")
        }

        // Preselects the entry equal to item.cnt, or the first entry when none matches. For
        // example, an "hsd" item with cnt "8" opens with "1" checked.
        var checked = 0
        for (i in values.indices) {
            if (values[i] == item.cnt) {
                checked = i
                break
            }
        }

        val builder = AlertDialog.Builder(activity)
        builder.setSingleChoiceItems(values, checked) { dialog, which ->
            activity.deliveryItems[row].cnt = values[which]
            // refreshItemView below rewrites this text from deliveryItems[0], so when row is not 0
            // the bottom card ends up showing the first item's count.
            activity.binding.bottomItem.count.text = values[which]
            activity.adapter?.updateItems(activity.deliveryItems)
            // Persists the whole list so the new count survives; loadSavedItems reads it back on
            // the next start.
            val json = Gson().toJson(activity.deliveryItems)
            AppServices.prefs(activity).putString("DELIVERY_SAVE_LIST", json)
            activity.refreshItemView()
            dialog.dismiss()
        }
        builder.show()
    }

    override fun onViewClicked(view: View?) {
        when (view?.id) {
            R.id.btn_close -> activity.onBackPressed()
            R.id.tv_flash_status -> toggleTorch()
            R.id.iv_search -> {
                // Searches by the typed number; blank or spaces-only input is ignored.
                activity.scanNo = activity.binding.etSearch.text.toString().trim()
                if (!activity.scanNo.isNullOrEmpty()) {
                    activity.fetchDeliveryItem()
                }
            }
            R.id.txt_delivery_info -> {
                // openPopup starts MainActivity, and then this screen closes without setting a
                // result.
                openPopup(DeviceUtils.toIntValue(view.tag))
                activity.finish()
            }
            R.id.txt_detail_info -> openIspInfo(DeviceUtils.toIntValue(view.tag))
            R.id.tv_buy -> {
                // Members buy directly. Guests choose in a dialog, where OK passes true and cancel
                // passes false as the member flag; both then return the order.
                if (MemberCheckHelper.isMemberLoggedIn(activity.context)) {
                    returnOrder(DeviceUtils.toIntValue(view.tag), true)
                } else {
                    val msg = activity.getString(R.string.delivery_payment_info_message)
                    val okText = activity.getString(R.string.delivery_payment_ok)
                    val cancelText = activity.getString(R.string.delivery_payment_cancel)
                    DialogHelper.showPaymentDialog(activity.context, null, msg,
                        okText, { dialog, _ ->
                            dialog.dismiss()
                            returnOrder(DeviceUtils.toIntValue(view.tag), true)
                        },
                        cancelText, { dialog, _ ->
                            dialog.dismiss()
                            returnOrder(DeviceUtils.toIntValue(view.tag), false)
                        })
                }
            }
            R.id.tv_scrap -> {
                // isFetching blocks repeat taps while a cart request is running;
                // CartResponseCallback clears it when the user dismisses its dialog.
                if (!activity.isFetching) {
                    activity.isFetching = true
                    addToCart(DeviceUtils.toIntValue(view.tag))
                }
            }
            R.id.tv_bottom_title, R.id.iv_bottom_image -> {
                // While isListOpen is set, onBackPressed closes the list instead of the screen.
                activity.isListOpen = true
                activity.binding.layoutList.visibility = View.VISIBLE
                // The empty hint shows only when there are no items.
                activity.binding.tvEmpty.visibility = if (activity.deliveryItems.isNotEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            R.id.tv_list_close, R.id.btn_list_close -> {
                activity.isListOpen = false
                activity.binding.layoutList.visibility = View.GONE
                activity.binding.tvEmpty.visibility = View.GONE
            }
            R.id.btn_clear -> {
                val msg = activity.getString(R.string.delivery_delete_info_message)
                DialogHelper.showConfirm(activity.context, msg,
                    { dialog, _ ->
                        dialog.dismiss()
                        activity.deliveryItems.clear()
                        // Storing null makes loadSavedItems treat the list as empty on the next
                        // start.
                        AppServices.prefs(activity).putString("DELIVERY_SAVE_LIST", null)
                        activity.adapter?.updateItems(activity.deliveryItems)
                        activity.binding.btnClear.visibility = View.GONE
                        activity.binding.tvEmpty.visibility = View.VISIBLE
                    },
                    { dialog, _ -> dialog.dismiss() })
            }
            // The row index comes from the tapped view's tag.
            R.id.count -> showCountPicker(DeviceUtils.toIntValue(view.tag))
        }
    }
}
