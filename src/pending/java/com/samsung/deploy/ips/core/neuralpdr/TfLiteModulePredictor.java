package com.samsung.deploy.ips.core.neuralpdr;

import com.samsung.deploy.ips_common.core.converters.FloatArrayToByteBufferConverter;
import com.samsung.deploy.ips_common.core.data.NeuralNetworkBiPredictor;
import com.samsung.deploy.ips_common.core.fingerprinting.wifi.DLModelPreprocessUtil;

import java.nio.ByteBuffer;

import org.tensorflow.lite.b_2;

/**
 * Takes a float array plus a long array and returns the first output as floats.
 */
public class TfLiteModulePredictor implements
        NeuralNetworkBiPredictor<float[], long[], float[]>,
        AutoCloseable{

    b_2 interpreter;

    int[] outputSize;

    FloatArrayToByteBufferConverter floatArrayToByteBufferConverter =
            new FloatArrayToByteBufferConverter();

    /**
     * Counts are read once here; run() needs at least one entry, since it indexes outputSize[0].
     */
    public TfLiteModulePredictor(b_2 interpreter) {
        this.interpreter = interpreter;
        outputSize = new int[interpreter.o()];
        for (int i = 0; i < outputSize.length; i++) {
            outputSize[i] = interpreter.b(i).p();
        }
    }

    /**
     * New input and output buffers are made on every call, so calls share nothing but the
     * interpreter.
     */
    @Override
    public float[] run(float[] input, long[] length) {
        ByteBuffer inputBuffer = floatArrayToByteBufferConverter.apply(input);

        // outputSize[0] elements at 4 bytes each (Float.SIZE / Byte.SIZE = 32 / 8).
        ByteBuffer outputBuffer =
                DLModelPreprocessUtil.Companion.createBuffer(outputSize[0], Float.SIZE / Byte.SIZE);

        this.interpreter.A(inputBuffer, outputBuffer);

        return DLModelPreprocessUtil.Companion.getFloatArray(outputBuffer, outputSize[0]);
    }

    @Override
    public void close() {
        interpreter.close();
    }
}
