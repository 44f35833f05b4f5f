/*
 * Wraps a nullable result code and message around a nullable list of FarmCategoryData entries.
 */
package com.dorvoria.today.data.model.push

data class FcmPushListResponse(
    val resultCode: Int?,
    val resultMsg: String?,
    val data: List<FarmCategoryData>?
)
