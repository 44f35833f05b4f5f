/*
 * A predictor that turns a sample buffer into a pair of floats.
 */
package com.samsung.deploy.ips_common.core.data

interface NeuralPDR {
    fun predict(inputData: FloatArray, sampleCount: Int): Pair<Float, Float>
}
