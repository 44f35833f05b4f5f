/*
 * Gson type token for reading an ArrayList of DeliveryItemResponse from JSON.
 */
package com.dorvoria.today.ui.activity.barcode

import com.dorvoria.today.net.model.DeliveryItemResponse
import com.google.gson.reflect.TypeToken

class DeliveryItemsTypeToken : TypeToken<ArrayList<DeliveryItemResponse>>()
