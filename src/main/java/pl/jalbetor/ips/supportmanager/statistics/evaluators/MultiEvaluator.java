/*
 * Fans every value out to several Double evaluators and reports the sum of their results.
 */
package pl.jalbetor.ips.supportmanager.statistics.evaluators;

public class MultiEvaluator implements Evaluator<Double> {

    Evaluator<Double>[] evaluators;

    public MultiEvaluator(Evaluator<Double>... evaluators) {
        this.evaluators = evaluators;
    }

    @Override
    public void clear() {
        for (Evaluator<Double> eval : evaluators) {
            eval.clear();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        for (Evaluator<Double> eval : evaluators) {
            // Lists each evaluator as its simple class name followed by its current result.
            builder.append(eval.getClass().getSimpleName());
            builder.append(" : ");
            builder.append(eval.getResult());
            builder.append(" ");
        }

        return builder.toString();
    }

    @Override
    public Double getResult() {
        // With no evaluators the result is 0.0; a NaN from any evaluator, such as an empty
        // SumValueEvaluator, makes the sum NaN.
        Double result = 0.0;
        for (Evaluator<Double> eval : evaluators) {
            result += eval.getResult();
        }

        return result;
    }

    @Override
    public void update(Double value) {
        for (Evaluator<Double> eval : evaluators) {
            eval.update(value);
        }
    }
}
