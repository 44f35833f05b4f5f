/*
 * Wraps the P-square streaming estimator from Apache Commons Math, which tracks a percentile with
 * a fixed set of markers instead of storing every value.
 */
package pl.jalbetor.ips.supportmanager.statistics.evaluators;

import org.apache.commons.math3.stat.descriptive.rank.PSquarePercentile;

public class PSquarePercentileEvaluator implements Evaluator<Double> {

    PSquarePercentile percentileCalculator;

    public PSquarePercentileEvaluator(double percentile) {
        // percentile is given on the 0–100 scale.
        percentileCalculator = new PSquarePercentile(percentile);
    }

    @Override
    public Double getResult() {
        return percentileCalculator.getResult();
    }

    @Override
    public void update(Double value) {
        percentileCalculator.increment(value);
    }

    @Override
    public void clear() {

    }

}
