/*
 * Lists the carry positions that light-based estimation can assign, including an undecided state.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.phoneposition

enum class Positions {
    HAND,
    POCKET,
    UNDETERMINED,
}
