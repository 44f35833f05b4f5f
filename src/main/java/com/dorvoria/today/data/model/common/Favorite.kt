/*
 * Describes one store entry; its yes/no flags, status and times are all nullable strings.
 */
package com.dorvoria.today.data.model.common

data class Favorite(
    val storeTp: String?,
    val favoriteYn: String?,
    val jijumId: String?,
    val jijumName: String?,
    val jijumStatus: String?,
    val holidayYn: String?,
    val shoppingTime: String?,
    val holiday: String?

)
