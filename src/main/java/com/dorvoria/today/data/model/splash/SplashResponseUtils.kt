@file:JvmName("SplashResponseKt")

package com.dorvoria.today.data.model.splash

import android.content.Context

import app.config.AdType
import app.config.SplashImageType

import com.dorvoria.today.core.util.DateUtil
import com.dorvoria.today.core.util.DeviceUtil

import app.entity.AdData

// 스플래시 데이터로 스플래시 이미지 항목 별 이미지 체크 Flag 가져오기 (헤더, 본문, 하단)
fun SplashData.getImageCheckFlag(): Triple<Boolean, Boolean, Boolean> = Triple(
    !headerUrl.isNullOrEmpty() || !headerHRUrl.isNullOrEmpty(),
    !contentUrl.isNullOrEmpty() || !contentHRUrl.isNullOrEmpty(),
    !footerUrl.isNullOrEmpty() || !footerHRUrl.isNullOrEmpty()
)

// 스플래시 데이터로 저장되어 있을 이미지 파일명 생성
fun SplashData.generateLocalFilename(context: Context, adPosition: SplashImageType): String? {
    // 스플래시 이미지의 조건 = 고유번호_버전번호_스플래시 항목 별 종류(header, content, footer)
    val condition = "${this.id}_${this.version}_$adPosition"

    // A true flag means at least one of the two URLs is non-empty. So the matching getter returns
    // non-null and the !! below holds. Example: id 7, version 3, header URL ending ".png" gives
    // "7_3_<position>.png".
    return with(this.getImageCheckFlag()) {
        when(adPosition) {
            SplashImageType.Header -> {
                // The extension is the text after the last dot. A URL with no dot puts the whole
                // URL there.
                if (this.first) {
                    "${condition}.${this@generateLocalFilename.getHeaderUrl(context)!!.substringAfterLast(".")}"
                } else null
            }

            // No content image yields null, so there is no file name to look up.
            SplashImageType.Content -> {
                if (this.second) {
                    "${condition}.${this@generateLocalFilename.getContentUrl(context)!!.substringAfterLast(".")}"
                } else null
            }

            // Same rule as the header: the flag guards the !! on getFooterUrl.
            SplashImageType.Footer -> {
                if (this.third) {
                    "${condition}.${this@generateLocalFilename.getFooterUrl(context)!!.substringAfterLast(".")}"
                } else null
            }
        }
    }
}


// 스플래시의 헤더 이미지 사용 여부
fun SplashData.getHeaderUrl(context: Context): String? {
    // 일반 해상도 -- 고 해상도
    // O      -- X  : 일반 해상도 사용
    // X      -- O  : 고 해상도 사용
    // O      -- O  : 해상도에 따라 적용
    return if (this.headerUrl == null) {
        // Only null is checked here, not empty. An empty headerUrl still counts as present and can
        // be returned below.
        this.headerHRUrl
    } else {
        // Only headerUrl exists, so it is used regardless of density.
        if (this.headerHRUrl == null) {
            this.headerUrl
        } else {
            // Both exist: high-density devices get headerHRUrl, others headerUrl.
            return if (DeviceUtil.isHighDensity(context))  {
                // 고 해상도
                this.headerHRUrl
            } else {
                // 일반 해상도
                this.headerUrl
            }
        }
    }
}

// 스플래시의 하단 이미지 사용 여부
fun SplashData.getFooterUrl(context: Context): String? {
    // 일반 해상도 -- 고 해상도
    // O      -- X  : 일반 해상도 사용
    // X      -- O  : 고 해상도 사용
    // O      -- O  : 해상도에 따라 적용
    return if (this.footerUrl == null) {
        // Returns null only when both footer URLs are null.
        this.footerHRUrl
    } else {
        if (this.footerHRUrl == null) {
            this.footerUrl
        } else {
            return if (DeviceUtil.isHighDensity(context))  {
                // 고 해상도
                this.footerHRUrl
            } else {
                // 일반 해상도
                this.footerUrl
            }
        }
    }
}

// 스플래시의 본문 이미지 사용 여부
fun SplashData.getContentUrl(context: Context): String? {
    // 일반 해상도 -- 고 해상도
    // O      -- X  : 일반 해상도 사용
    // X      -- O  : 고 해상도 사용
    // O      -- O  : 해상도에 따라 적용
    return if (this.contentUrl == null) {
        // Returns null only when both content URLs are null.
        this.contentHRUrl
    } else {
        if (this.contentHRUrl == null) {
            this.contentUrl
        } else {
            return if (DeviceUtil.isHighDensity(context))  {
                // 고 해상도
                this.contentHRUrl
            } else {
                // 일반 해상도
                this.contentUrl
            }
        }
    }
}

// 스플래시 종류 확인
fun SplashData.getSplashType(): AdType = when (this.displayType?.lowercase()) {
    "2"     -> AdType.FixedSizeAd
    "3"     -> AdType.FlexibleSizeAd
    "full"  -> AdType.FullscreenAd
    else    -> AdType.NoAd
}


/*********************************
 * 날짜변환
 *********************************/
// API 스플래시 데이터의 시작일자를 형식에 따라 변환한다(시작일자).
fun SplashData.getPlainStartDate(): String =
    DateUtil.formatDate(DateUtil.parseFlexibleDate(this.startDate ?: ""), "yyyyMMddHHmmss")

// API 스플래시 데이터의 종료일자를 형식에 따라 변환한다(종료일자).
fun SplashData.getPlainEndDate(): String =
    DateUtil.formatDate(DateUtil.parseFlexibleDate(this.endDate ?: ""), "yyyyMMddHHmmss")


// SplashData --> 스플래시 엔터티
fun SplashData.toSplashAdEntity(): AdData = AdData(
    // 스플래시 번호
    id = id!!,
    // 스플래시 종류
    displayType = getSplashType(),
    // 스플래시 플레이 시간
    playTime = playTime,
    // 스플래시 애니메이션 시간
    animationTime = animationTime,
    // 스플래시 이미지 파일명(헤더)
    headerImageName = headerFilename,
    // 스플래시 이미지 파일명(본문)
    contentImageName = contentFilename,
    // 스플래시 이미지 파일명(하단)
    footerImageName = footerFilename,
    // 스플래시 버전
    version = version!!,
    // 스플래시 시작일자(yyyyMMddHHmmss)
    startDate = getPlainStartDate(),
    // 스플래시 종료일자(yyyyMMddHHmmss)
    endDate = getPlainEndDate(),
    // 스플래시 배경색상
    bgColor = bgColor
)
