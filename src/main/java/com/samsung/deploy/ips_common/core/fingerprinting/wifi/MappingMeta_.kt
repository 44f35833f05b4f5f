/*
 * An integer index paired with a name, held as an immutable data class.
 */
package com.samsung.deploy.ips_common.core.fingerprinting.wifi

data class MappingMeta_(val idx: Int, val name: String)
