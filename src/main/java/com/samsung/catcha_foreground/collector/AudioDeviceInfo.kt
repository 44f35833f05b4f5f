/*
 * Holds an integer device type code and its product name.
 */
package com.samsung.catcha_foreground.collector

data class AudioDeviceInfo(
    val type: Int,
    val productName: String
)
