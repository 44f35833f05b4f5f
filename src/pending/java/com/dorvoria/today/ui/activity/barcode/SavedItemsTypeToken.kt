/*
 * Gson type token for an ArrayList of DeliveryItemResponse, used by loadSavedItems.
 */
package com.dorvoria.today.ui.activity.barcode

import com.dorvoria.today.net.model.DeliveryItemResponse
import com.google.gson.reflect.TypeToken

class SavedItemsTypeToken : TypeToken<ArrayList<DeliveryItemResponse>>()
