/*
 * Wraps a TensorFlow Lite interpreter behind the two-input predictor interface, which takes a
 * float array and a long array and returns a float array. The constructor records the output
 * element counts. run() converts the float input to a byte buffer, runs the model into a buffer
 * sized for output tensor 0, and reads it back as floats.
 */
package com.samsung.deploy.ips.core.neuralpdr;

import com.samsung.deploy.ips_common.core.converters.FloatArrayToByteBufferConverter;
import com.samsung.deploy.ips_common.core.data.NeuralNetworkBiPredictor;
import com.samsung.deploy.ips_common.core.fingerprinting.wifi.DLModelPreprocessUtil;

import java.nio.ByteBuffer;

import org.tensorflow.lite.InterpreterApi;

public class TfLiteModulePredictor implements
        NeuralNetworkBiPredictor<float[], long[], float[]>,
        AutoCloseable{

    InterpreterApi interpreter;

    int[] outputSize;

    FloatArrayToByteBufferConverter floatArrayToByteBufferConverter =
            new FloatArrayToByteBufferConverter();

    public TfLiteModulePredictor(InterpreterApi interpreter) {
        this.interpreter = interpreter;
        outputSize = new int[interpreter.getOutputTensorCount()];
        for (int i = 0; i < outputSize.length; i++) {
            outputSize[i] = interpreter.getOutputTensor(i).numElements();
        }
    }

    @Override
    public float[] run(float[] input, long[] length) {
        // Only the float array is fed to the model; the length argument is not passed to the
        // interpreter.
        ByteBuffer inputBuffer = floatArrayToByteBufferConverter.apply(input);

        // Output tensor 0 alone sets the size, at 4 bytes per float.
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
