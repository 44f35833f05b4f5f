/*
 * Stand-in for org.tensorflow.lite.Interpreter (artifact org.tensorflow:tensorflow-lite), whose
 * native runtime can't run on this machine. It implements the served Java API (InterpreterApi,
 * Tensor of org.tensorflow:tensorflow-lite-api) in plain Java and runs a plain dense model instead
 * of a .tflite flat buffer. Model buffer (little endian):
 *   "TFLS", int32 input count, per input int32 element count, int32 output count,
 *   per output: int32 rows, float32[rows * cols] weights (row major), float32[rows] bias,
 *   int32 activation (0 none, 1 softmax); cols = sum of the input element counts.
 * Each output is activation(W . concat(inputs) + b), all tensors float32.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Inputs and outputs must be ByteBuffers of float32 values; TensorFlow Lite also accepts Java
 * arrays, which here fail the ByteBuffer cast.
 */
public class Interpreter implements InterpreterApi {
    private final int[] inputSizes;
    private final float[][] weights;
    private final float[][] biases;
    private final int[] activations;
    private final int columns;
    private boolean closed;

    public Interpreter(ByteBuffer model) {
        ByteBuffer in = model.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        in.rewind();
        byte[] magic = new byte[4];
        in.get(magic);
        if (!"TFLS".equals(new String(magic, java.nio.charset.StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("The model is not a model of this interpreter");
        }
        inputSizes = new int[in.getInt()];
        int cols = 0;
        for (int i = 0; i < inputSizes.length; i++) {
            inputSizes[i] = in.getInt();
            cols += inputSizes[i];
        }
        columns = cols;
        int outputs = in.getInt();
        weights = new float[outputs][];
        biases = new float[outputs][];
        activations = new int[outputs];
        for (int o = 0; o < outputs; o++) {
            int rows = in.getInt();
            weights[o] = new float[rows * cols];
            in.asFloatBuffer().get(weights[o]);
            in.position(in.position() + 4 * rows * cols);
            biases[o] = new float[rows];
            in.asFloatBuffer().get(biases[o]);
            in.position(in.position() + 4 * rows);
            activations[o] = in.getInt();
        }
    }

    @Override
    public void run(Object input, Object output) {
        Map<Integer, Object> outputs = new HashMap<>();
        outputs.put(0, output);
        runForMultipleInputsOutputs(new Object[]{input}, outputs);
    }

    @Override
    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (closed) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
        if (inputs.length != inputSizes.length) {
            throw new IllegalArgumentException("Expected " + inputSizes.length + " inputs, got " + inputs.length);
        }
        float[] x = new float[columns];
        int at = 0;
        for (int i = 0; i < inputs.length; i++) {
            FloatBuffer buffer = ((ByteBuffer) inputs[i]).duplicate().order(((ByteBuffer) inputs[i]).order()).asFloatBuffer();
            if (buffer.remaining() < inputSizes[i]) {
                throw new IllegalArgumentException("Input " + i + " holds " + buffer.remaining() + " floats, expected " + inputSizes[i]);
            }
            buffer.get(x, at, inputSizes[i]);
            at += inputSizes[i];
        }
        for (Map.Entry<Integer, Object> entry : outputs.entrySet()) {
            int o = entry.getKey();
            float[] y = new float[biases[o].length];
            for (int r = 0; r < y.length; r++) {
                float sum = biases[o][r];
                for (int c = 0; c < columns; c++) {
                    sum += weights[o][r * columns + c] * x[c];
                }
                y[r] = sum;
            }
            if (activations[o] == 1) {
                float max = Float.NEGATIVE_INFINITY;
                for (float v : y) max = Math.max(max, v);
                float total = 0;
                for (int r = 0; r < y.length; r++) {
                    y[r] = (float) Math.exp(y[r] - max);
                    total += y[r];
                }
                for (int r = 0; r < y.length; r++) y[r] /= total;
            }
            ByteBuffer out = (ByteBuffer) entry.getValue();
            FloatBuffer view = out.duplicate().order(out.order()).asFloatBuffer();
            view.put(y);
        }
    }

    /**
     * Does nothing here, unlike TensorFlow Lite, where it allocates the tensor memory; here the
     * arrays are sized when the model is parsed.
     */
    @Override
    public void allocateTensors() {
    }

    /**
     * TensorFlow Lite resizes the input tensor; this stub always throws.
     */
    @Override
    public void resizeInput(int idx, int[] dims) {
        throw new UnsupportedOperationException("The stand-in interpreter has fixed input shapes");
    }

    @Override
    public void resizeInput(int idx, int[] dims, boolean strict) {
        resizeInput(idx, dims);
    }

    @Override
    public int getInputTensorCount() {
        return inputSizes.length;
    }

    /**
     * Always throws, as getOutputIndex does, whereas TensorFlow Lite returns the index of the
     * tensor with that name.
     */
    @Override
    public int getInputIndex(String opName) {
        throw new IllegalArgumentException("The stand-in interpreter's tensors have no names");
    }

    @Override
    public Tensor getInputTensor(int inputIndex) {
        return new FloatTensor(inputIndex, inputSizes[inputIndex]);
    }

    @Override
    public int getOutputTensorCount() {
        return biases.length;
    }

    @Override
    public int getOutputIndex(String opName) {
        throw new IllegalArgumentException("The stand-in interpreter's tensors have no names");
    }

    @Override
    public Tensor getOutputTensor(int outputIndex) {
        return new FloatTensor(outputIndex, biases[outputIndex].length);
    }

    /**
     * Always null here; TensorFlow Lite gives null only before the first inference.
     */
    @Override
    public Long getLastNativeInferenceDurationNanoseconds() {
        return null;
    }

    @Override
    public void close() {
        closed = true;
    }

    /** A one-dimensional float32 tensor. */
    private static final class FloatTensor implements Tensor {
        private final int index;
        private final int elements;

        FloatTensor(int index, int elements) {
            this.index = index;
            this.elements = elements;
        }

        @Override public DataType dataType() { return DataType.FLOAT32; }
        @Override public int numDimensions() { return 1; }
        @Override public int numBytes() { return 4 * elements; }
        @Override public int numElements() { return elements; }
        @Override public int[] shape() { return new int[]{elements}; }
        @Override public int[] shapeSignature() { return shape(); }
        @Override public int index() { return index; }
        @Override public String name() { return "tensor" + index; }
        @Override public QuantizationParams quantizationParams() { return new QuantizationParams(0f, 0); }
        /**
         * An empty buffer here, where TensorFlow Lite gives a read-only view of the tensor's data.
         */
        @Override public ByteBuffer asReadOnlyBuffer() { return ByteBuffer.allocate(0).asReadOnlyBuffer(); }
    }
}
