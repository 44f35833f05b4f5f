package pl.jalbetor.ips.supportmanager.positioning.filter;

import org.apache.commons.math3.stat.descriptive.moment.Mean;

/**
 * Smooths a sample stream with a fixed 15-point weighted window. Each call shifts the window left,
 * appends the new sample at the end and returns the weighted sum divided by 1105. The weights are
 * symmetric and sum to 1105, so a steady input is returned unchanged once the window is full.
 */
public class SavitzkyGolayFilter15 {
    int size;
    int index;
    boolean ready;
    double[] array;
    double[] coefArray;
    Mean mean;

    public SavitzkyGolayFilter15() {
        index = 0;
        this.size = 15;
        array = new double[size];
        coefArray = new double[size];
        coefArray[0] = -78;
        coefArray[1] = -13;
        coefArray[2] = 42;
        coefArray[3] = 87;
        coefArray[4] = 122;
        coefArray[5] = 147;
        coefArray[6] = 162;
        coefArray[7] = 167;
        coefArray[8] = 162;
        coefArray[9] = 147;
        coefArray[10] = 122;
        coefArray[11] = 87;
        coefArray[12] = 42;
        coefArray[13] = -13;
        coefArray[14] = -78;
        ready = false;
        mean = new Mean();
    }

    public float filter(float dataIn) {
        index++;
        if (index >= size) {
            ready = true;
            index = 0;
        }
        // Shifting drops the oldest sample. The window starts as zeros, so outputs are pulled
        // toward 0 until 15 samples have arrived.
        for (int i = 1; i < size; i++) {
            array[i - 1] = array[i];
        }
        array[size - 1] = dataIn;
        double out = 0.0;
        for (int i = 0; i < size; i++) {
            out += array[i] * coefArray[i];
        }
        // With a constant input of 2.0, after 15 calls the sum is 2.0 × 1105, so 2.0 is returned.
        return (float) out / 1105.0f;
    }
}
