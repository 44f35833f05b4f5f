/*
 * Holds one index paired with a double value, both fixed at construction.
 */
package pl.jalbetor.lib.util.math;

public class SparseMatrixElement {

    public final int mIndex;
    public final double mValue;

    public SparseMatrixElement(final int index, final double value) {
        this.mIndex = index;
        this.mValue = value;
    }

}
