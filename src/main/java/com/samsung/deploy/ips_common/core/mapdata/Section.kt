/*
 * Holds a named map section with its shape string and coordinate list, as parsed from JSON by
 * DataReadHelper.
 */
package com.samsung.deploy.ips_common.core.mapdata

data class Section (
    val shape: String,
    val coordinates: List<Double>,
    val name: String
)
