/*
 * Category consent entry; agreeYN alone is mutable, so it can change after creation.
 */
package com.dorvoria.today.net.model

data class CategoryData(
    val categoryId: String?,
    var agreeYN: String?,
    val updateDate: String?,
    val categoryName: String?,
    val categoryDescription: String?
)
