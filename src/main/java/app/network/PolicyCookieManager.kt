package app.network

import java.net.CookieManager
import java.net.CookiePolicy

/** The process's java.net cookie handler, with an in-memory store and the given policy. */
class PolicyCookieManager(policy: CookiePolicy) : CookieManager(null, policy)
