/*
 * Copies a float array into a newly created byte buffer, which is the form the interpreters above
 * use for model input.
 */
package com.samsung.deploy.ips_common.core.converters;

import com.samsung.deploy.ips_common.core.fingerprinting.wifi.DLModelPreprocessUtil;

import java.nio.ByteBuffer;
import java.util.function.Function;

public class FloatArrayToByteBufferConverter implements Function<float[], ByteBuffer> {
    @Override
    public ByteBuffer apply(float[] input) {
        ByteBuffer inputBuffer =
                DLModelPreprocessUtil.Companion.createBuffer(input.length, Float.SIZE / Byte.SIZE);
        // Writing through a float view advances only the view's position, so the byte buffer stays
        // at position zero and can be read from its start.
        inputBuffer.asFloatBuffer().put(input);
        return inputBuffer;
    }
}
