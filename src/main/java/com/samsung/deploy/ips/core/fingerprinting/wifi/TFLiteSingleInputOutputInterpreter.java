/*
 * Wraps a TensorFlow Lite interpreter for a model with one float input and one float output. The
 * constructor records element counts for all output tensors. run() converts the input array to a
 * byte buffer, runs the model into a buffer sized for output tensor 0, and reads that buffer back
 * as floats.
 */
package com.samsung.deploy.ips.core.fingerprinting.wifi;

import com.samsung.deploy.ips_common.core.converters.FloatArrayToByteBufferConverter;
import com.samsung.deploy.ips_common.core.data.NeuralNetworkPredictor;
import com.samsung.deploy.ips_common.core.fingerprinting.wifi.DLModelPreprocessUtil;

import java.nio.ByteBuffer;

import org.tensorflow.lite.InterpreterApi;

public class TFLiteSingleInputOutputInterpreter implements
        NeuralNetworkPredictor<float[], float[]>,
        AutoCloseable{

    InterpreterApi interpreter;

    int[] outputSize;

    FloatArrayToByteBufferConverter floatArrayToByteBufferConverter =
            new FloatArrayToByteBufferConverter();

    public TFLiteSingleInputOutputInterpreter(InterpreterApi interpreter) {
        this.interpreter = interpreter;
        // Every output tensor is counted here, but run() uses only the first count.
        outputSize = new int[interpreter.getOutputTensorCount()];
        for (int i = 0; i < outputSize.length; i++) {
            outputSize[i] = interpreter.getOutputTensor(i).numElements();
        }
    }

    @Override
    public float[] run(float[] input) {
        ByteBuffer inputBuffer = floatArrayToByteBufferConverter.apply(input);

        // The buffer is sized from output tensor 0 at 4 bytes per float (32 / 8), so 8 outputs ask
        // for 32 bytes.
        ByteBuffer outputBuffer =
                DLModelPreprocessUtil.Companion.createBuffer(outputSize[0], Float.SIZE / Byte.SIZE);

        this.interpreter.run(inputBuffer, outputBuffer);

        return DLModelPreprocessUtil.Companion.getFloatArray(outputBuffer, outputSize[0]);
    }

    @Override
    public void close() {
        interpreter.close();
    }
}
