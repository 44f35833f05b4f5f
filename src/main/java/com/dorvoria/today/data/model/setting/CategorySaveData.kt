/*
 * Pairs a category id with its agreement flag; only the flag is mutable.
 */
package com.dorvoria.today.data.model.setting

data class CategorySaveData(
    val categoryId : String?,
    var agreeYN : String?
)
