@file:JvmName("PayBannerResponseKt")

package com.dorvoria.today.data.model.pay

import android.content.Context

import app.ads.AccountManager

/**
 * 전체 배너 목록을 반환합니다.
 * 조건: [id] 있음, [mallType] 있음, [bannerImageUrl] 있음
 */
fun PayBannerData.getAllBannerList(): List<PopupInfoData>? {
    // A null popupInfo yields null rather than an empty list.
    val popupInfo = this.popupInfo ?: return null

    return popupInfo.toList()
        .filter {
            !it.id.isNullOrEmpty() &&
            !it.mallType.isNullOrEmpty() &&
            !it.bannerImageUrl.isNullOrEmpty()
        }
}

/**
 * 현재 매장 타입(기본값 'E') 또는 'A'에 해당하는 배너 목록을 반환합니다.
 */
fun PayBannerData.getMallBannerList(
    context: Context,
    isExcludeClosedBannerId: Boolean,
    closedPopupBannerId: List<String>?
): List<PopupInfoData>? {
    // Falls back to store type "E" when the preference is unset.
    val pkCurrStoreType = AccountManager.getInstance(context).getStringOr("pk_curr_store_type", "E")

    val bannerList = getAllBannerList()?.filter {
        // Banners with mallType "A" match every store type.
        it.mallType == pkCurrStoreType || it.mallType == "A"
    }

    if (isExcludeClosedBannerId) {
        // A null or empty closed list leaves the mall list unfiltered.
        if (closedPopupBannerId == null || closedPopupBannerId.isEmpty()) {
            return bannerList
        }

        return bannerList?.filter {
            !closedPopupBannerId.contains(it.id)
        }
    } else {
        return bannerList
    }
}

/**
 * 보여줄 수 있는 배너가 존재하는지 여부를 반환합니다.
 * imgUrlFailBannerIdList: 이미지 로딩에 실패한 배너 아이디 목록으로, 해당 배너는 제외합니다.
 */
fun PayBannerData.isExistBannerToShow(
    context: Context,
    closedPopupBannerId: List<String>?,
    imgUrlFailBannerIdList: List<String>
): Boolean {
    val bannerListFiltered: List<PopupInfoData>? = this.getMallBannerList(
        context = context,
        isExcludeClosedBannerId = true,
        closedPopupBannerId = closedPopupBannerId
    )?.filter {
        !imgUrlFailBannerIdList.contains(it.id ?: "")
    }

    // Missing popupInfo and an empty filtered list both give false.
    return bannerListFiltered?.isNotEmpty() == true
}
