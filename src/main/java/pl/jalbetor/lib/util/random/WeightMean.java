package pl.jalbetor.lib.util.random;

public class WeightMean {

    private double mMeanWeight, mWeight;

    /** Add weighted date.
     * @param weight weight taken in account for mean
     * @param value measured value 
     */
    public void add(final double weight, final double value) {
        mWeight += weight;
        mMeanWeight += value * weight;
    }

    /** @return mean */
    public double getMean() {
        // With no weight added, or weights summing to 0, returns 0 instead of dividing. For
        // example, add(1, 2) and add(3, 6) give 20/4 = 5.
        return mWeight != 0 ? mMeanWeight / mWeight : 0;
    }

    /** @return total weight */
    public double getWeight() {
        return mWeight;
    }
}
