/*
 * Holds a latitude and longitude, both kept as strings, not numbers.
 */
package com.samsung.catcha_foreground.collector

data class GpsData(
    val latitude: String,
    val longitude: String
)
