/*
 * Adapts a Disturbance to both the Evaluator and StatisticalError interfaces. update adds a value
 * to the disturbance, getResult reports its mean, and the other statistics, including path
 * distances and floor orders, are delegated to it. Floor ids and the correctly detected floor
 * count are held here instead and change only through their setters.
 */
package pl.jalbetor.ips.supportmanager.statistics.evaluators;

import java.util.List;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import pl.jalbetor.ips.supportmanager.statistics.Disturbance;
import pl.jalbetor.ips.supportmanager.statistics.StatisticalError;

/**
 * Lombok derives equality, hash code and string form from all three fields.
 */
@EqualsAndHashCode
@ToString
public class StatisticalErrorEvaluator implements Evaluator<Double>, StatisticalError {

    @Getter @Setter Disturbance disturbance = new Disturbance();
    /**
     * Stays null until setFloorIds is called, and getFloorIDs returns null until then.
     */
    @Setter Set<Long> floorIds = null;
    @Getter @Setter long correctlyDetectedFloorCount = 0;

    @Override
    public void clear() {
        // Only the disturbance is reset; floorIds and correctlyDetectedFloorCount keep their
        // values.
        disturbance.clear();
    }

    @Override
    public double getPercentile(double percentile) {
        return disturbance.getPercentile(percentile);
    }

    @Override
    public List<Double> getErrors() {
        return disturbance.getErrors();
    }

    @Override public double getRealPathDistance() {
        return disturbance.getRealPathDistance();
    }

    @Override public double getCalculatedDistance() {
        return disturbance.getCalculatedDistance();
    }

    @Override public List<Long> getRealFloorIdsOrder() {
        return disturbance.getRealFloorIdsOrder();
    }

    @Override public List<Long> getCalculatedFloorIdsOrder() {
        return disturbance.getCalculatedFloorIdsOrder();
    }

    @Override
    public void update(Double value) {
        disturbance.add(value);
    }

    @Override public double getMean() {
        return disturbance.getMean();
    }

    @Override public double getStandardDeviation() {
        return disturbance.getStandardDeviation();
    }

    @Override
    public Double getResult() {
        return disturbance.getMean();
    }

    @Override
    public int getCount() {
        return disturbance.getCount();
    }

    @Override
    public double getMean2() {
        return disturbance.getMean2();
    }

    @Override
    public Set<Long> getFloorIDs() {
        return floorIds;
    }
}
