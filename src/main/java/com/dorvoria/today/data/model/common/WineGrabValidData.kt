/*
 * Holds a nullable SKU code and store type, carried as WineGrabValidResponse's data payload.
 */
package com.dorvoria.today.data.model.common

data class WineGrabValidData(
    val skuCode: String?,
    val storeType: String?
)
