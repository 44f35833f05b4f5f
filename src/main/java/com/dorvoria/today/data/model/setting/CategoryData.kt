/*
 * One settings category: id, agreement flag, update date, name and description; only agreeYN is
 * mutable.
 */
package com.dorvoria.today.data.model.setting

data class CategoryData(
    val categoryId: String?,
    var agreeYN: String?,
    val updateDate: String?,
    val categoryName: String?,
    val categoryDescription: String?
)
