/*
 * Runs an optional network over a sample buffer and turns its output into a step length and
 * heading. The output is read as alternating x and y velocities, and each one is integrated over a
 * fixed time step.
 */
package com.samsung.deploy.ips_common.core.data.neuralpdr

import com.samsung.deploy.ips_common.core.data.NeuralNetworkBiPredictor
import com.samsung.deploy.ips_common.core.data.NeuralPDR
import kotlin.math.atan2
import kotlin.math.min
import kotlin.math.sqrt

class NeuralLSTMPDR(val module: NeuralNetworkBiPredictor<FloatArray, LongArray, FloatArray>?) : NeuralPDR {
    val DELTA_TIME = 0.005f
    val MAXIMUM_WALKING_SPEED = 1.8f

    override fun predict(inputData: FloatArray, sampleCount: Int): Pair<Float, Float> {
        // With 600 samples, the shape array is {1, 100, 6}. Integer division drops leftover
        // samples.
        val x = LongArray(3)
        x[0] = 1
        x[1] = sampleCount.toLong() / 6
        x[2] = 6

        val prediction = module?.run(inputData, x)
        var displacementX = 0.0f
        var displacementY = 0.0f
        var time = 0.0f
        var stepIndex = 0
        // Model output alternates between x and y components
        prediction?.run {
            for (sampleValue in this) {
                if (stepIndex % 2 == 0) {
                    displacementX += sampleValue * DELTA_TIME
                } else {
                    displacementY += sampleValue * DELTA_TIME
                }
                time += DELTA_TIME
                stepIndex++
            }
        }
        // Each x/y pair adds one time step. For an output of [2, 4], dx=0.01, dy=0.02 and
        // stride=0.005. The speed 0.0224/0.005≈4.47 is capped to 1.8, giving length 0.009. With a
        // null module or empty output, stride is 0, so the result is (0, 0).
        val stride = time / 2
        val distance = sqrt(displacementX * displacementX + displacementY * displacementY)
        val averageSpeed = if (stride != 0f) min(distance / stride, MAXIMUM_WALKING_SPEED) else 0f
        // The heading is measured from the y axis, because x is passed as atan2's first argument.
        val heading = atan2(displacementX, displacementY)
        val length = averageSpeed * stride
        return Pair(length, heading)
    }
}
