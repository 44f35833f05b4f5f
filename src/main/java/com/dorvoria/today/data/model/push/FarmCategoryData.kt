/*
 * Holds one category entry; only agreeYN is a var, so it alone can change after construction.
 */
package com.dorvoria.today.data.model.push

data class FarmCategoryData(
    val categoryId: String?,
    var agreeYN: String?,
    val title: String?,
    val description: String?
)
