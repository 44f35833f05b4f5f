/*
 * Holds push-setting data: cid, eventPushYN flag text and nullable category agreement list.
 */
package com.dorvoria.today.data.model.setting

data class ServicePushData (
    val cid: String?,
    val eventPushYN: String?,
    val categoryAgreements: List<CategoryData>?
)
