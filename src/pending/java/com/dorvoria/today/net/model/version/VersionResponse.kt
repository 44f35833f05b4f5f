package com.dorvoria.today.net.model.version

import y9.c_2

/**
 * Every field except resultCode is nullable and starts null; resultCode starts false.
 */
class VersionResponse {

    @c_2("resultCode")
    var resultCode = false
    @c_2("latestVersion")
    var latestVersion: String? = null
    @c_2("latestVersionString")
    var latestVersionString: String? = null
    @c_2("updateTitle")
    var updateTitle: String? = null
    @c_2("updateMessage")
    var updateMessage: String? = null
    /**
     * Flags such as updateForcibly and the is_* values are raw strings, not booleans, so any check
     * must handle null as well as the text value.
     */
    @c_2("updateForcibly")
    var updateForcibly: String? = null

    @c_2("is_bluetooth")
    var isBluetooth: String? = null
    @c_2("is_bluetooth_date")
    var isBluetoothDate: String? = null
    @c_2("is_postninform_date")
    var isPostninformDate: String? = null
    @c_2("is_postninform")
    var isPostninform: String? = null
    @c_2("is_gps")
    var isGps: String? = null
    @c_2("is_widget")
    var isWidget: String? = null

    @c_2("csPhone")
    var csPhone: String? = null
    @c_2("inquiryEmail")
    var inquiryEmail: String? = null

    @c_2("systemCheckList")
    var systemCheckList: List<SystemTime>? = null

    @c_2("cacheDate") // 캐시 정리 후 저장되는 날짜
    var cacheDate: String? = null

    @c_2("seasonAniInfo")
    var seasonAniInfo: SeasonAniInfo? = null

    @c_2("siteDomain")
    var siteDomain: String? = null

    @c_2("barcodeSearchUrl")
    var barcodeSearchUrl: String? = null

    // 응용형 배너
    @c_2("gpsAreaAtOnDpFlag")
    var gpsAreaAtOnDpFlag: String? = null //GPS 지역 설정시
    @c_2("bluetoothAtOnDpFlag")
    var bluetoothAtOnDpFlag: String? = null //블루투스 켜져있음
    @c_2("bluetoothAtOffDpFlag")
    var bluetoothAtOffDpFlag: String? = null //블루투스 꺼져있음

    // 탑, 바텀 post.n 노출 금지 패턴
    @c_2("topBottomSkipPath")
    var topBottomSkipPath: Array<String>? = null

    // 종전 refresh false 패턴을 나타낸다. refresh true로 변경된 패턴
    @c_2("addRefreshPath")
    var addRefreshPath: Array<String>? = null

    // 종전 refresh true 패턴을 나타낸다. refresh false로 변경된 패턴
    @c_2("addNotRefreshPath")
    var addNotRefreshPath: Array<String>? = null

    /**
     * Dates here are raw strings under upper-case keys, unlike the camel-case keys elsewhere.
     */
    class SystemTime {
        @c_2("START_DATE")
        var startDate: String? = null
        @c_2("END_DATE")
        var endDate: String? = null
    }

    /**
     * Numeric settings are kept as strings; each must be parsed and may be null or malformed.
     */
    class SeasonAniInfo {
        @c_2("interval")
        var interval: String? = null
        @c_2("duration")
        var duration: String? = null
        @c_2("maxRatio")
        var maxRatio: String? = null
        @c_2("minRatio")
        var minRatio: String? = null
        @c_2("maxOpacity")
        var maxOpacity: String? = null
        @c_2("minOpacity")
        var minOpacity: String? = null
        @c_2("imgUrlDefault")
        var imgUrlDefault: String? = null
    }
}
