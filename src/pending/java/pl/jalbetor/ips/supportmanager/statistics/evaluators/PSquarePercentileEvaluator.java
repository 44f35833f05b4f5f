package pl.jalbetor.ips.supportmanager.statistics.evaluators;

import org.apache.commons.math3.stat.descriptive.rank.a_2;

public class PSquarePercentileEvaluator implements Evaluator<Double> {

    a_2 percentileCalculator;

    public PSquarePercentileEvaluator(double percentile) {
        percentileCalculator = new a_2(percentile);
    }

    @Override
    public Double getResult() {
        return percentileCalculator.d();
    }

    @Override
    public void update(Double value) {
        percentileCalculator.e(value);
    }

    @Override
    public void clear() {

    }

}
