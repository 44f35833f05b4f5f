package com.samsung.deploy.ips_common.core.filters

/**
 * State of a single particle in a particle filter
 * @param heading_direction heading direction of the particle (in radians)
 * @param x x coordinate of the particle
 * @param y y coordinate of the particle
 * @param weight the probability of the particles
 */
data class ParticleState(
        var heading_direction: Double,
        var x: Double,
        var y: Double,
        var weight: Double)
