/*
 * Builds every endpoint as a string from hosts read from ServerConfig on each access, so a changed
 * server setting shows up in the next URL requested without rebuilding anything. Each host has its
 * trailing slashes trimmed before a fixed path starting with "/" is appended. The only state kept
 * here is siteDomain, which stays null until setSiteDomain is called; until then getSiteDomain
 * falls back to the web host. Arguments are interpolated into paths and queries unencoded, so a
 * null argument becomes the text "null".
 */
package app.network

import app.ads.ServerConfig

/**
 * Every server URL the app calls or opens, built from the hosts in ServerConfig (the web host,
 * the API host, pay, points and messaging hosts) and the site domain the version check reports.
 */
object ServerUrls {
    /**
     * getInstance and instance both return the object itself for Java callers; the property's JVM
     * getter is renamed to instanceValue because it would otherwise clash with getInstance.
     */
    @JvmStatic
    fun getInstance() = this
    val instance @JvmName("instanceValue") get() = this

    /**
     * Domain given by the version check; null until set, and setting null again restores the
     * web-host fallback.
     */
    private var siteDomain: String? = null

    /**
     * These getters re-read ServerConfig on every use, and trimEnd drops all trailing slashes, so
     * a host ending in "//" still joins with a path through exactly one slash.
     */
    private val api get() = ServerConfig.calyxServerUrl.trimEnd('/')
    private val pay get() = ServerConfig.ssgPayServerUrl.trimEnd('/')
    private val points get() = ServerConfig.sPointServerUrl.trimEnd('/')
    private val message get() = ServerConfig.messageServerUrl.trimEnd('/')

    /** The web host: the custom one on the CUSTOM server type, else the chosen server's. */
    fun getWebBaseUrl(): String =
        (if (ServerConfig.webServerType == "CUSTOM") ServerConfig.customWebServerUrl else ServerConfig.webServerUrl).trimEnd('/')
    /**
     * Property form of getWebBaseUrl, its JVM getter renamed to webBaseUrlValue so it does not
     * clash with the function of the same JVM name.
     */
    val webBaseUrl: String @JvmName("webBaseUrlValue") get() = getWebBaseUrl()

    /** The cookie domain of the web pages: the one the version check gave, else the web host. */
    fun getSiteDomain(): String = siteDomain ?: getWebBaseUrl()
    /**
     * Stored as given, with no checking.
     */
    fun setSiteDomain(domain: String?) {
        siteDomain = domain
    }

    /**
     * Like every web page URL here, this follows the CUSTOM switch in getWebBaseUrl.
     */
    fun mainUrl() = "${getWebBaseUrl()}/main.do"
    /**
     * command is appended raw, so it must already be safe to place in a query string.
     */
    fun getUrl(command: String) = "${getWebBaseUrl()}/app/link.do?cmd=$command"

    // bootstrap
    fun getAppVersionUrl() = "$api/app/version.do"
    val deviceRegistrationUrl get() = "$api/app/device.do"
    val fidoInstallUrl get() = "$api/app/firstInstall.do"
    fun getServersUrl() = "$api/app/servers.do"
    fun getDummyUrl(useSsl: Boolean) = "$api/app/action.do"
    val terminateAppUrl get() = "$api/app/terminate.do"
    fun getPopupListUrl() = "$api/app/popups.do"
    fun getCommonFilesUrl() = "$api/common/files.do"
    // splash
    val splashUrl get() = "$api/app/splash.do"
    val splashesUrl get() = "$api/app/splashes.do"
    // push
    val pushRegistrationUrl get() = "$api/app/push.do"
    fun getSetMessageReadUrl(useSsl: Boolean) = "$api/app/messageRead.do"
    val pushRegisterTokenUrl get() = "$message/push/token"
    val pushReadUrl get() = "$message/push/read"
    val farmPushSettingsUrl get() = "$message/push/farm/categories"
    val villagePushSettingsUrl get() = "$message/push/village/categories"
    fun getCategoryAgreementsUrl() = "$message/push/agreements"
    // widgets
    val widgetRefreshUrl get() = "$api/app/widget.do"
    val widgetRemoveUrl get() = "$api/app/widgetImpression.do"
    /**
     * Same login page as getLoginUrl but with widget=Y in place of a return command.
     */
    val widgetLoginUrl get() = "${getWebBaseUrl()}/login.do?widget=Y"
    // barcode
    val emoneyYnUrl get() = "$api/barcode/emoney.do"
    fun getEmoneyQrUrl() = "$api/barcode/emoneyQr.do"
    fun getSavingProcessUrl() = "$api/barcode/savePoint.do"
    fun getGifticonScanUrl() = "$api/barcode/gifticon.do"
    fun getDlvScanUrl() = "$api/barcode/deliveryScan.do"
    fun getScanHistoryUrl() = "$api/barcode/scanHistory.do"
    fun getDeleteScanHistoryUrl() = "$api/barcode/scanHistoryDelete.do"
    fun getRegistryScanAddUrl() = "${getWebBaseUrl()}/registry/scanAdd.do"
    /**
     * The sku becomes a path segment, so a null sku yields a path ending in "/wine/null".
     */
    fun getWineItemValidUrl(sku: String?) = "$api/barcode/wine/$sku"
    fun getBarcodeUrl(barcode: String?, storeType: String?) = "${getWebBaseUrl()}/barcode.do?barcode=$barcode&storeType=$storeType"
    // pay
    val paymentOptionsUrl get() = "$pay/pay/options"
    /**
     * The JVM getter is renamed because getPaymentBarcodeUrl below already uses that JVM name; the
     * property points at the pay host, the function at the web host.
     */
    val paymentBarcodeUrl @JvmName("paymentBarcodeApiUrl") get() = "$pay/pay/barcode"
    /**
     * pg goes in through its toString, so for a pg of "abc" the URL ends in "/pay/abc/method";
     * getPayUrl builds the same prefix ending in "/token".
     */
    fun getPayMethodUrl(pg: Any?) = "$pay/pay/$pg/method"
    fun getPayUrl(pg: Any?) = "$pay/pay/$pg/token"
    fun getPaymentPgTypeUrl() = "$api/pay/pgType.do"
    val paymentExitUrl get() = "$api/pay/exitBanners.do"
    fun getPaymentBarcodeUrl() = "${getWebBaseUrl()}/pay/barcode.do"
    /** Pay home, opened with the store type (E or T) appended. */
    fun getPayHomeUrl() = "${getWebBaseUrl()}/pay/home.do?mallType="
    fun getPaySupportUrl() = "${getWebBaseUrl()}/pay/support.do"
    fun getPayHelpUrl() = "${getWebBaseUrl()}/pay/help.do"
    fun getCardRegisterUrl() = "$pay/pay/card/register"
    /**
     * The access token sits in the query string as given, as it does in getInfoRcvAgreeUrl.
     */
    fun getWithdrawalPasswordUrl(accessToken: String?) = "$pay/pay/password?accessToken=$accessToken"
    fun getInfoRcvAgreeUrl(accessToken: String?) = "$pay/pay/agree?accessToken=$accessToken"
    // fido
    fun getFidoTermsUrl() = "$api/fido/terms.do"
    fun getFidoSubstitutionUrl() = "$api/fido/changed.do"
    fun getFidoAgreementApiUrl() = "$api/fido/agreement.do"
    fun getFidoAuthenticationUrl() = "$api/fido/authentication"
    fun getFidoRequestUrl() = "$api/fido/request"
    fun getFidoRegistrationUrl() = "$api/fido/registration"
    fun getFidoAgreementPageUrl() = "${getWebBaseUrl()}/fido/agreement.do"
    // points, settings
    fun getDisplayUrl(custId: String?) = "$points/points/display/$custId"
    fun getGroupTokenUrl() = "$points/points/groupToken"
    fun getNotificationUrl(custId: String?) = "$points/points/notification/$custId"
    fun getFirstLoginDateUrl() = "$api/member/firstLoginDate.do"
    // farm / village missions
    val farmMissionsUrl get() = "$message/farm/missions"
    val farmMissionsExistsUrl get() = "$message/farm/missions/exists"
    val farmMissionsStatusUrl get() = "$message/farm/missions/status"
    val villageMissionsUrl get() = "$message/village/missions"
    val villageMissionsExistsUrl get() = "$message/village/missions/exists"
    val villageMissionsStatusUrl get() = "$message/village/missions/status"
    /**
     * The trailing slash lets callers append a topic name directly; sseSubscribeUrl below follows
     * the same pattern.
     */
    val topicPublishUrl get() = "$message/topics/publish/"
    val sseTopicUrl get() = "$message/sse/topic"
    val sseSubscribeUrl get() = "$message/sse/subscribe/"
    /**
     * These return paths without a host so they can be used on their own; the auth-check
     * properties below prefix them with the current web host.
     */
    fun getFarmAuthCheckPath() = "/farm/authCheck.do"
    fun getVillageAuthCheckPath() = "/village/authCheck.do"
    val farmAuthCheckUrl get() = getWebBaseUrl() + getFarmAuthCheckPath()
    val villageAuthCheckUrl get() = getWebBaseUrl() + getVillageAuthCheckPath()
    val farmUrl get() = "${getWebBaseUrl()}/farm/main.do"
    val villageUrl get() = "${getWebBaseUrl()}/village/main.do"
    // web pages
    fun getLoginUrl(returnCommand: String?) = "${getWebBaseUrl()}/login.do?retCmd=$returnCommand"
    fun getCheckplusUrl() = "${getWebBaseUrl()}/member/checkplus.do"
    fun getMarketingConsentPopup1Url() = "${getWebBaseUrl()}/member/marketingConsent.do"
    fun getBranchMainUrl(storeType: Any?) = "${getWebBaseUrl()}/branch/main.do?storeType=$storeType"
    fun getBranchViewUrl(branchId: String?, storeType: Any?) = "${getWebBaseUrl()}/branch/view.do?jijumId=$branchId&storeType=$storeType"
    fun getItemIntoUrl() = "${getWebBaseUrl()}/item/itemInfo.do"
    fun getAddCartUrl() = "${getWebBaseUrl()}/cart/add.do"
    fun getJournalV3Url() = getWebBaseUrl() + journalPath
    val journalPath get() = "/journal/v3/main.do"
    val journalUrl get() = getWebBaseUrl() + journalPath
    /**
     * Path and full-URL pairs such as this one and parkingCarInfoPath share one path string, so
     * changing the path updates both values.
     */
    val couponPath get() = "/coupon/main.do"
    val couponUrl get() = getWebBaseUrl() + couponPath
    val parkingCarInfoPath get() = "/parking/carInfo.do"
    val parkingCarInfoUrl get() = getWebBaseUrl() + parkingCarInfoPath
    val moreInfoUrl get() = "${getWebBaseUrl()}/more.do"
    val quickHistoryUrl get() = "${getWebBaseUrl()}/quick_v2/history.do"
}
