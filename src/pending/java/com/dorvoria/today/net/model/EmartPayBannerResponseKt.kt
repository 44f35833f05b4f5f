/*
 * Filters banner data in stages: allBannerList drops nulls and entries missing an id, mallType or
 * image URL; getMallBannerList narrows that to the current store type or "A" and may drop closed
 * ids; isExistBannerToShow also drops ids whose image failed and returns false when nothing, or
 * null, remains.
 */
@file:JvmName("EmartPayBannerResponseKt")

package com.dorvoria.today.net.model

import android.content.Context
import app.ads.AccountManager as AppServices

/**
 * 배너 정보 중 유효한 배너 목록 반환
 */
val EmartPayBannerData.allBannerList: List<PopupInfoData>?
    get() = popupInfo?.filterNotNull()?.filter { popupInfo ->
        popupInfo.id.isNullOrEmpty().not() &&
                popupInfo.mallType.isNullOrEmpty().not() &&
                popupInfo.bannerImageUrl.isNullOrEmpty().not()
    }

/**
 * 현재 매장 타입에 맞는 배너 목록 반환
 */
fun EmartPayBannerData.getMallBannerList(context: Context,
                                         isFilterByCloseInfo: Boolean,
                                         allCloseId: List<String>?): List<PopupInfoData>? {
    // A banner is kept if its mallType equals this value or is "A"; e.g. a value of "E" keeps "E"
    // and "A" banners and drops every other type.
    val currentAppPlatform = AppServices.getInstance(context)
        .getStoreCnt("pk_curr_store_type", "E")

    // "A"는 모든 매장 타입에 노출
    val mallBannerList = allBannerList?.filterTo(ArrayList()) { popupInfo ->
            popupInfo.mallType == currentAppPlatform || popupInfo.mallType == "A"
        }

    // A null or empty allCloseId skips close filtering even when isFilterByCloseInfo is true.
    if (isFilterByCloseInfo && !allCloseId.isNullOrEmpty()) {
        // For example, banner ids "1", "2" and "3" with closed id "2" yield "1" and "3".
        return mallBannerList?.filterTo(ArrayList()) { popupInfo ->
            !allCloseId.contains(popupInfo.id)
        }
    }
    return mallBannerList
}

/**
 * 보여줄 수 있는 배너가 있는지 체크
 */
fun EmartPayBannerData.isExistBannerToShow(context: Context,
                                           allCloseId: List<String>?,
                                           imgUrlFailBannerIdList: List<String>): Boolean =
    getMallBannerList(context, true, allCloseId)?.filterTo(ArrayList()) { bannerInfo ->
        !imgUrlFailBannerIdList.contains(bannerInfo.id.orEmpty())
    }?.isNotEmpty() ?: false
