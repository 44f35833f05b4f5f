/*
 * Streaming accumulator: feed values with update, read getResult, reset with clear.
 */
package pl.jalbetor.ips.supportmanager.statistics.evaluators;

public interface Evaluator<T> {

    void update(T value);
    T getResult();

    void clear();

}
