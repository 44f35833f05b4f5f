package com.samsung.deploy.ips_common.data

/**
 * The pair type of FloorMapEntity's scaling factor and map origin (no field of it is read).
 */
class Pair
