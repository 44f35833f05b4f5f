/*
 * Wraps a push as a type tag plus a raw JSON body, which getDataEntity decodes into whatever
 * payload class the caller names; one shared empty instance stands for no message.
 */
package com.samsung.catcha_foreground.push

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject

data class PushMessage(
    val type: PushMessageType,
    val data: JsonElement
) {
    /**
     * Uses data-class equality, so any message with EMPTY_MESSAGE and an empty JSON object counts
     * as empty.
     */
    val isEmpty: Boolean
        get() = this == emptyMessage

    /**
     * Reified 수신 함수
     */
    inline fun <reified T> getDataEntity(): T {
        // Unannotated fields map to snake_case keys, e.g. completedAt reads completed_at.
        val dataGson by lazy {
            GsonBuilder().setFieldNamingPolicy(
                FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES
            ).create()
        }
        return dataGson.fromJson(data, T::class.java)
    }

    companion object {
        private val emptyMessage = PushMessage(PushMessageType.EMPTY_MESSAGE, JsonObject())
        fun getEmptyMessage(): PushMessage = emptyMessage

        internal val gson: Gson by lazy {
            GsonBuilder().setFieldNamingPolicy(
                FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES
            ).create()
        }
    }
}
