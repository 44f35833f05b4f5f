package com.samsung.deploy.ips_common.core.mapdata

/**
 * A walk line of the map information file (read by DataReadHelper; no field of it is read).
 */
class WalkLine
