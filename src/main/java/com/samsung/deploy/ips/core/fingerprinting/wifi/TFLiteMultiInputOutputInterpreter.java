/*
 * Wraps a TensorFlow Lite interpreter for a model with several float inputs and several float
 * outputs. The constructor records the element count of each output tensor. run() turns each input
 * array into a byte buffer and allocates one output buffer per output tensor from those counts. It
 * then runs the model once and reads every buffer back into a float array. close() releases the
 * interpreter.
 */
package com.samsung.deploy.ips.core.fingerprinting.wifi;

import com.samsung.deploy.ips_common.core.converters.FloatArrayToByteBufferConverter;
import com.samsung.deploy.ips_common.core.data.NeuralNetworkPredictor;
import com.samsung.deploy.ips_common.core.fingerprinting.wifi.DLModelPreprocessUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.tensorflow.lite.InterpreterApi;

public class TFLiteMultiInputOutputInterpreter implements
        NeuralNetworkPredictor<List<float[]>, List<float[]>>, AutoCloseable{

    InterpreterApi interpreter;

    int[] outputSize;

    FloatArrayToByteBufferConverter floatArrayToByteBufferConverter =
            new FloatArrayToByteBufferConverter();

    public TFLiteMultiInputOutputInterpreter(InterpreterApi interpreter) {
        this.interpreter = interpreter;
        // The counts are captured once here, and every run() reuses them to size its output
        // buffers.
        outputSize = new int[interpreter.getOutputTensorCount()];
        for (int i = 0; i < outputSize.length; i++) {
            outputSize[i] = interpreter.getOutputTensor(i).numElements();
        }
    }

    @Override
    public List<float[]> run(List<float[]> input) {
        // List order must match the model's input tensor order, because array slot i feeds input
        // tensor i.
        ByteBuffer[] inputBuffers = new ByteBuffer[input.size()];
        for(int i = 0; i < input.size(); i++) {
            inputBuffers[i] = floatArrayToByteBufferConverter.apply(input.get(i));
        }

        // Keys are output tensor indices. Each buffer is requested for outputSize[i] elements at 4
        // bytes each (32 / 8), so an output of 10 floats asks for 40 bytes.
        Map<Integer, Object> outputBuffers = new HashMap<>();
        for (int i = 0; i < outputSize.length; i++) {
            ByteBuffer outputBuffer =
                    DLModelPreprocessUtil.Companion.createBuffer(outputSize[i], Float.SIZE / Byte.SIZE);
            outputBuffers.put(i, outputBuffer);

        }

        this.interpreter.runForMultipleInputsOutputs(inputBuffers, outputBuffers);


        List<float[]> outputs = new ArrayList<>();

        // The returned list keeps tensor order, so element i is output tensor i.
        for (int i = 0; i < outputSize.length; i++) {
            outputs.add(DLModelPreprocessUtil.Companion.getFloatArray(
                    Objects.requireNonNull((ByteBuffer) outputBuffers.get(i)), outputSize[i]));
        }
    return outputs;
    }

    @Override
    public void close() {
        interpreter.close();
    }
}
