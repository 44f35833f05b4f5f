/*
 * Holds one shared, mutable set of string settings, each empty until assigned.
 */
package com.dorvoria.today.net.model

class SeasonResponse {

    var imgUrlDefault: String = ""

    var maxRatio: String  = ""
    var minRatio: String = ""

    var minOpacity: String = ""
    var maxOpacity: String = ""
    var interval: String = ""
    var duration: String = ""
    var imgString: String = ""

    companion object {
        @Volatile
        private var instance: SeasonResponse? = null

        fun getInstance(): SeasonResponse =
                instance ?: synchronized(this) {
                    instance ?: SeasonResponse().also { instance = it }
                }
    }
}
