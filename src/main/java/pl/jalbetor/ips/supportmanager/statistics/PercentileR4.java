/*
 * Apache Commons Math percentile set to the R-4 estimation type, removing NaN values and selecting
 * order statistics with median-of-three pivoting; q is the percentile on the 0–100 scale.
 */
package pl.jalbetor.ips.supportmanager.statistics;

import org.apache.commons.math3.stat.ranking.NaNStrategy;

import org.apache.commons.math3.util.KthSelector;
import org.apache.commons.math3.util.MedianOf3PivotingStrategy;

import org.apache.commons.math3.stat.descriptive.rank.Percentile;

/**
 * Percentile with interpolation R4.
 */

public class PercentileR4 extends Percentile {

    public PercentileR4(double q) {
        super(q, EstimationType.R_4, NaNStrategy.REMOVED, new KthSelector(new MedianOf3PivotingStrategy()));
    }

}
