/*
 * Holds a category id and a changeable agreement flag, both nullable.
 */
package com.dorvoria.today.net.model

data class CategorySaveData (
        val categoryId: String?,
        var agreeYN: String?
)
