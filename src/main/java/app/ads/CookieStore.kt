package app.ads

import android.content.Context
import android.webkit.CookieManager
import app.network.ServerUrls
import logging.TreeLogger

class CookieStore {
    companion object {
        @Volatile
        private var INSTANCE: CookieStore? = null
        val instance: CookieStore
            @JvmName("instanceValue") get() = INSTANCE ?: synchronized(this) {
                INSTANCE ?: CookieStore().also { INSTANCE = it }
            }

        @JvmStatic
        fun getInstance() = instance
    }

    private val cookieManager: CookieManager = CookieManager.getInstance()

    init {
        // Turns on cookie acceptance for the app's WebView cookie store on first access of the
        // singleton.
        CookieManager.getInstance().setAcceptCookie(true)
    }

    /**
     * 쿠키정리
     */
    fun removeCookiesExcept(context: Context, exceptKeys: List<String?>?, action: (() -> Unit)?) {
        val cookieManager = CookieManager.getInstance()

        // When the server gives no domain list, nothing is removed, but flush and the action still
        // run.
        val targetUrlList = AccountManager.getInstance(context).getVersionResponse()?.delCookieDomainList

        // A null list keeps nothing. Only entries with an empty name are skipped.
        val paramList = exceptKeys?.toSet() ?: emptySet()

        TreeLogger.log("removeCookieForDomains > keepNames : $paramList")

        if (targetUrlList != null) {
            for (i in targetUrlList.indices) {

                val url = targetUrlList[i]

                TreeLogger.log("삭제할 도메인 리스트 url = $url")

                val cookies = cookieManager.getCookie(url)

                if (cookies != null) {
                    for (cookieStr in cookies.split(";")) {

                        // Only the cookie name is kept. The value is ignored, so "a=b=c" gives
                        // "a".
                        val paramName = cookieStr.split("=")
                            .map { it.trim() }
                            .firstOrNull()

                        if (paramName.isNullOrEmpty() || paramName in paramList) {
                            TreeLogger.log("유지할 cookieName : $paramName")
                            continue
                        }

                        TreeLogger.log("삭제할 cookieName : $paramName")

                        // URL 도메인과 동일하게 1차 삭제
                        cookieManager.setCookie(url, "$paramName=; Path=/; Max-Age=0")

                        // 서브도메인 기준으로 2차 삭제
                        val domain = url.removePrefix("https://")
                            .removePrefix("http://")
                            .split("/")

                        val hostParts = domain[0].split(".")

                        if (hostParts.size >= 2) {
                            for (start in 0..hostParts.size - 2) {
                                val rootDomain = hostParts
                                    .drop(start)
                                    .joinToString(".")

                                // The first expiry only matches a cookie scoped to this host.
                                // These, with a Domain attribute for each enclosing domain, match
                                // a cookie scoped to a parent domain.
                                cookieManager.setCookie(
                                    url,
                                    "$paramName=; Domain=.$rootDomain; Path=/; Max-Age=0"
                                )
                            }
                        }
                    }
                }
            }
        }

        // Writes the removals to storage before the caller's action runs.
        cookieManager.flush()

        // Runs even when nothing was removed.
        action?.invoke()
    }

    /**
     * 넘겨받은 cookieName 을 가져온다.
     *
     * 없을경우 null 반환.
     *
     * @param cookieName  쿠키명
     */
    private fun findCookieValue(url: String, cookieName: String?): String? {

        val cookies = CookieManager.getInstance().getCookie(url)

        cookies ?: return null

        // Splitting with limit 2 keeps "=" inside values: "k=a=b" gives "a=b". If a name appears
        // more than once, the first match is returned.
        return cookies
            .split("; ")
            .map { it.split("=", limit = 2) }
            .filter { pair ->
                pair.size == 2 && pair[0].trim { it <= ' ' } == cookieName
            }
            .map { pair -> pair[1].trim { it <= ' ' } }
            .firstOrNull()
    }

    /**
     * 현재 접속한 Domain Url 반환
     * @return domain url
     */
    private val domain: String
        get() = ServerUrls.instance.getSiteDomain()

    /**
     * 고객 정보중 CID(APP_CID Cookie 값)를 반환.
     *
     * not null
     */
    val customerId: String
        get() = getCookie("APP_CID")

    /**
     * a_login 값에 따른 로그인 여부 (Y or N)
     *
     * @return 로그인 여부
     *
     */
    var isLoggedIn: Boolean
        set(value) = setCookie(domain, "a_login=" + if (value) "Y" else "N")
        get() {
            val loginCookie = getCookie("a_login")
            // Only "Y", in any case, counts as logged in. A missing cookie gives false.
            return if (loginCookie.isNotEmpty()) {
                loginCookie.equals("Y", ignoreCase = true)
            } else false
        }

    /**
     * 특정 url 의 cookie String
     * @param url URL
     * @return cookies String
     */
    /**
     * 현재 접속한 Domain Url 의 cookie String
     * @return cookies String
     */
    @JvmOverloads
    fun getRawCookie(url: String? = domain): String {
        val cookies = cookieManager.getCookie(url)
        // Returns an empty string, never null, when the URL has no cookies.
        return cookies ?: ""
    }

    /**
     * 넘겨받은 cookieName 을 가져온다.
     *
     * 없는경우 default return = ''.
     *
     * @param cookieName 쿠키명
     */
    fun getCookie(cookieName: String?): String {
        // Always reads from the current site domain, and returns an empty string when the cookie
        // is absent.
        return findCookieValue(ServerUrls.instance.getSiteDomain(), cookieName) ?: ""
    }

    val hasCustomerId: Boolean
        get() = customerId.isNotEmpty()

    /**
     * 지정한 url 에 쿠키를 저장한다.
     * @param url URL
     * @param value 쿠키값
     */
    fun setCookie(url: String?, value: String?) {
        cookieManager.setCookie(url, value)
    }
}
