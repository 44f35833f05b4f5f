package com.samsung.deploy.ips_common.core.mapdata

/**
 * A blockage of the map information file (read by DataReadHelper; no field of it is read).
 */
class blockage
