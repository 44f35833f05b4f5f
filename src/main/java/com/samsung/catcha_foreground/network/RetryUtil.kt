/*
 * Blocking retry for Retrofit calls: non-2xx responses are retried after a one-second sleep, while
 * thrown exceptions propagate.
 */
package com.samsung.catcha_foreground.network

import logging.Logger
import retrofit2.Call
import retrofit2.Response

fun <T> Call<T>.executeWithRetry(maxRetries: Int = 3): Response<T> {
    var response = execute()
    var retryCount = 0

    // With the default 3, at most four requests go out, and the last response is returned even if
    // it failed.
    while (!response.isSuccessful && retryCount < maxRetries) {
        retryCount++
        Thread.sleep(1000) // 1초 대기 후 재시도
        Logger.debug("HTTP_RETRY", "Retrying request ${this.request()}, retryCnt = $retryCount")
        // A Call can execute only once, so each retry runs a clone.
        response = clone().execute()
    }

    return response
}
