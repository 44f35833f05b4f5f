package pl.jalbetor.ips.supportmanager.statistics;

import java.util.List;
import java.util.Set;

public interface StatisticalError {

    /**
     * Percentile levels on a 0–100 scale for getPercentile. The sigma notes give the
     * normal-distribution coverage each level matches, which is why CEP68, CEP95 and CEP99 are not
     * round numbers.
     */
    double CEP50 = 50; // P(x+-0.6745\sigma)
    double CEP68 = 68.27; // 1 sigma
    double CEP80 = 80; // 1.28 sigma
    double CEP85 = 85;
    double CEP90 = 90; // 1.65 sigma
    double CEP95 = 95.45; // 2 sigma
    double CEP99 = 99.73; // 3 sigma

    /**
     * @return summary length distance of collected real positions
     */
    double getRealPathDistance();

    /**
     * @return summary length distance of collected calculated positions
     */
    double getCalculatedDistance();

    public List<Long> getRealFloorIdsOrder();

    public List<Long> getCalculatedFloorIdsOrder();

    /**
     * @return count of positions detected on the correct floor
     */
    public long getCorrectlyDetectedFloorCount();

    /**
     * @return collected errors count
     */
    public int getCount();

    /**
     * @return collected errors for outliers statistics
     */
    public List<Double> getErrors();

    /**
     * @return set of all detected floors
     */
    public Set<Long> getFloorIDs();

    /**
     * @return mean error value
     */
    public double getMean();

    /**
     * @return mean 2 error value
     */
    public double getMean2();

    /**
     * @param percentile
     * @return determined percentile
     */
    public double getPercentile(double percentile);

    /**
     * @return standard deviation error value
     */
    public double getStandardDeviation();

    /**
     * clears collected members
     */
    public void clear();

}
