package pl.jalbetor.ips.supportmanager.positioning.filter;

import org.apache.commons.math3.stat.descriptive.moment.Mean;

/**
 * Returns the running mean of the last size samples, kept in a circular buffer. Until the buffer
 * first fills, only the written prefix is averaged.
 */
public class AverageFilter {
    int size;
    int index;
    boolean ready;
    double[] array;
    Mean mean;

    public AverageFilter(int size) {
        index = 0;
        this.size = size;
        array = new double[size];
        ready = false;
        mean = new Mean();
    }

    public float filter(float dataIn) {
        array[index++] = dataIn;
        if (index >= size) {
            ready = true;
            index = 0;
        }
        // With size 3 and inputs 3 then 6, index is 2, so the result is the mean of array[0..2),
        // which is 4.5.
        return (float) (ready ? mean.evaluate(array) : mean.evaluate(array, 0, index));
    }
}
