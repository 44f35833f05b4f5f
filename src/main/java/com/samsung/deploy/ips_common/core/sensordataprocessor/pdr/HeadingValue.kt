/*
 * Pairs a sensor timestamp with one heading angle in radians.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.pdr

data class HeadingValue(
    val timestamp: Long,
    val value: Float
)
