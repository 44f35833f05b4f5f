package com.samsung.catcha_foreground.network

import gh.b_2
import gh.l_2

import lc.d_2

/**
 * Blocks the calling thread; makes up to maxRetries + 1 attempts, one second apart, and returns
 * the last response whatever its result.
 */
fun <T> b_2<T>.executeWithRetry(maxRetries: Int = 3): l_2<T> {
    var response = a()
    var retryCount = 0

    while (!response.f() && retryCount < maxRetries) {
        retryCount++
        Thread.sleep(1000) // 1초 대기 후 재시도
        d_2.a.g("HTTP_RETRY", "Retrying request ${this.b()}, retryCnt = $retryCount")
        response = clone().a()
    }

    return response
}
