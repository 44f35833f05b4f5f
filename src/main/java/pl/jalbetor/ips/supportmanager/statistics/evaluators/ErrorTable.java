/*
 * Fixed-capacity array of doubles filled in order; index is both the next free slot and the
 * element count.
 */
package pl.jalbetor.ips.supportmanager.statistics.evaluators;

import java.util.Arrays;

import lombok.Data;

/**
 * General table for collecting errors
 */
@Data
public class ErrorTable {

    double[] table;
    int index = 0;

    public ErrorTable(int size) {
        table = new double[size];
    }

    /**
     * Only rewinds index; old values stay in the array until they are overwritten.
     */
    public void clear() {
        index = 0;
    }

    public int elements() {
        return index;
    }

    public void update(Double value) {
        table[index++] = value;
    }

}
