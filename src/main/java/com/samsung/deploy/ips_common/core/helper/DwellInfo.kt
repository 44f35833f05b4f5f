/*
 * A mutable pair of a step count and a dwell time stored as a Long.
 */
package com.samsung.deploy.ips_common.core.helper

data class DwellInfo(
    var steps: Int,
    var dwelltime: Long
)
