/*
 * Declares the page-command callbacks as one interface. Every member is abstract except five that
 * have bodies: four forward to another member under a second name, and setCallback by default
 * ignores its argument. A call through a forwarding name lands in the implementer's override of
 * the target member, unless the forwarder is overridden too.
 */
package app.scheme

import android.os.Bundle

/**
 * The commands a web page sends through `emart-today://<command>?<params>` links; BaseWebView parses
 * each link and calls the matching member (app.ui.WebViewBridge implements them).
 */
interface SchemeListener {
    fun refreshHomeWebView()
    fun resetHomeView()
    fun closeAndOpenMainHome(link: String)
    fun applyDisplayMode()
    fun shareLink(link: String)
    fun pickContact()
    fun reloadPrevPage(target: String?, opTime: String?)
    fun handlePrevCountReload(count: String?, gb: String?, opTime: String?)
    /**
     * The nullable parameters here and elsewhere mean the implementer must handle null, while
     * non-null ones such as login's arguments are guaranteed present.
     */
    fun setStoreType(storeType: String?)
    fun openJobCode(jobCode: String?)
    fun openStoreCode(storeCode: String?)
    fun setPlaceInfo(storeCode: String?, jobDiv: String?, areaCode: String?, jobCode: String?)
    fun requestNewMessages(callbackName: String?)
    fun readMessage(regId: String?, callbackName: String?)
    fun checkNewMessages(isWebViewCall: Boolean)
    fun login(callback: String, cid: String, enCid: String, autoLoginYn: String)
    fun setBackPressEnabled(enabled: Boolean)
    fun logout(callback: String, exceptCookie: String?)
    fun trackSelveDexEvent(event: String?, eventName: String, payload: String)
    fun openLinkWithMission(link: String, messageKey: String, naviYn: String, service: String,
                            reconnectTime: String, timeout: String, readTimeout: String)
    fun openLinkAfterPop(url: String, checkMissionYn: Boolean, time: Int)
    fun openPlugin1211()
    fun openFidoUse(regMapkYn: Boolean, service: String)
    fun openFidoServiceAgreement(service: String)
    fun openFidoVerificationExpired(service: String)
    fun openFidoInfoChanged(service: String)
    fun requestEcon(callback: String)
    fun requestEconBarcode(barcodeNo: String, callback: String)
    fun openBrowserLink(link: String)
    fun launchPayWithoutAuth()
    fun openPayServiceType(pgType: String?)
    fun openSmilePay()
    fun openSsgPay()
    fun openRequestUrl(url: String)
    fun openMainHome(link: String)
    fun openUrl(url: String)
    fun openOtherWeb(url: String?, title: String?)
    fun openNestedWebUrl(url: String?)
    fun openNestedWeb(url: String?, title: String?)
    fun setSecureScreen(isSecure: Boolean)
    fun setLifecycleEnabled(isEnabled: Boolean)
    fun setVillageAgreement(funcName: String, category: String, receiveYN: String)
    fun setFarmAgreement(funcName: String, category: String, receiveYN: String)
    fun openBrowser(args: Bundle?)
    fun openBrowserAlt(args: Bundle?)
    fun openSubWeb(args: Bundle?)
    fun openSetting()
    fun showAuthDialog()
    fun captureCameraWithCode(callback: String?)
    fun captureCameraFor(callback: String?, mode: String?)
    fun openWriteSettings(link: String)
    fun openPlugin(callCode: Int)
    fun showImageSourceDialog(useCameraApi: Boolean, camData: String?, galData: String?)
    fun openRegistryScanHistory(registrySeseq: String?)
    fun storeType(callback: String)
    fun openWebPay(data: String?)
    fun checkPermission()
    fun requestLocationPermission(reloadUrl: String?, alertRsp: String?)

    // The main screen's intent commands (MainActivity.handleWebViewCommand) reach the page through these.
    fun openMainWebpage(link: String) = openUrl(link)
    /**
     * openPopWebpage is openBrowserLink under another name, so overriding openBrowserLink changes
     * both.
     */
    fun openPopWebpage(link: String) = openBrowserLink(link)
    /**
     * callCode reaches openPlugin unchanged, and nothing here checks its value.
     */
    fun openQrAndSearch(callCode: Int) = openPlugin(callCode)
    /**
     * A null Bundle passes straight through to openBrowserAlt.
     */
    fun openMarginPopWebpage(args: Bundle?) = openBrowserAlt(args)

    /**
     * The default body drops the callback, so an implementer that doesn't override this never
     * invokes it. Null is accepted.
     */
    fun setCallback(callback: (() -> Unit)?) {}
}
