/*
 * Runs a model on one input. Because it extends AutoCloseable, callers can release it with
 * try-with-resources.
 */
package com.samsung.deploy.ips_common.core.data;

public interface NeuralNetworkPredictor<I, O> extends AutoCloseable {
    O run(I input);
}
