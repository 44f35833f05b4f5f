/*
 * Holds an access point's feature index, mean and variance for normalization.
 */
package com.samsung.deploy.ips_common.core.fingerprinting.wifi

data class DLAPMeta(val idx: Int, val mean_: Double = 0.0, val var_: Double = 1.0)
