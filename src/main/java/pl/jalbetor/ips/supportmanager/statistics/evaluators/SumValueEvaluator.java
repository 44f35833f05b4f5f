/*
 * Sums every value added since the last clear.
 */
package pl.jalbetor.ips.supportmanager.statistics.evaluators;

public class SumValueEvaluator implements Evaluator<Double>{

    Double sum = 0.0;
    long N = 0;

    @Override
    public void clear() {
        sum = 0.0;
        N = 0;
    }

    @Override
    public Double getResult() {
        // NaN signals that nothing was added, distinguishing that case from a genuine sum of zero.
        if (N == 0) return Double.NaN;
        return sum;
    }

    @Override
    public void update(Double value) {
        sum += value;
        N++;
    }

}
