/*
 * Immutable value for one store entry: its identifiers, status, favorite and holiday markers, and
 * shopping hours, all as nullable strings.
 */
package com.dorvoria.today.net.model

data class Favorite(
    val storeTp: String?,
    val favoriteYn: String?,
    val jijumId: String?,       // 점포코드 ID
    val jijumName: String?,     // 점포명
    val jijumStatus: String?,   // 매장 상태값
    val holidayYn: String?,
    val shoppingTime: String?,
    val holiday: String?
)
