/*
 * Wraps one height value so it can be passed wherever StateData is expected.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.pdr

data class VerticalStepData(val height: Double) : StateData
