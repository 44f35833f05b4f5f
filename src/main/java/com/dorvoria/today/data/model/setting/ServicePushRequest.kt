/*
 * Request body that carries a non-null list of category agreement entries to save.
 */
package com.dorvoria.today.data.model.setting

data class ServicePushRequest (
    val categoryAgreements: List<CategorySaveData>
)
