package com.samsung.deploy.ips_common.core.helper

/**
 * A point on a floor, in metres (the particle filters' estimate and Multilateration's result).
 */
data class Point(val x: Double, val y: Double)
