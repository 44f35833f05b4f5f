/*
 * Runs a model on two inputs. Because it extends AutoCloseable, callers can release it with
 * try-with-resources.
 */
package com.samsung.deploy.ips_common.core.data;

public interface NeuralNetworkBiPredictor<T, U, O> extends AutoCloseable {
    O run(T input1, U input2);
}
