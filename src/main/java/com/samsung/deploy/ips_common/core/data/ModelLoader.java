/*
 * Creates a single-input predictor on demand; loading can fail with an IOException.
 */
package com.samsung.deploy.ips_common.core.data;

import java.io.IOException;

public interface ModelLoader<I, O> {
    NeuralNetworkPredictor<I, O> load() throws IOException;
}
