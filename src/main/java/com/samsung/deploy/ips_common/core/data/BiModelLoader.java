/*
 * Creates a two-input predictor on demand; loading can fail with an IOException.
 */
package com.samsung.deploy.ips_common.core.data;

import java.io.IOException;

public interface BiModelLoader<I1, I2, O> {
    NeuralNetworkBiPredictor<I1, I2, O> load() throws IOException;
}
