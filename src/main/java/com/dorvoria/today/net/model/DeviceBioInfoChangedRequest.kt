/*
 * Wraps one non-null device id; a value is required to construct it.
 */
package com.dorvoria.today.net.model

data class DeviceBioInfoChangedRequest (
        val deviceId: String
)
