/*
 * Holds one step's length with its headings and phone position; only stepLength is fixed, and the
 * other fields have defaults and can be reassigned later.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.pdr

import com.samsung.deploy.ips_common.core.sensordataprocessor.phoneposition.Positions

data class StepData(
    val stepLength: Double,
    var heading: Double = 0.0,
    var gameRotationHeading: Double = 0.0,
    var phonePosition: Positions = Positions.HAND,
    var neuralHeading: Double = 0.0
) : StateData
