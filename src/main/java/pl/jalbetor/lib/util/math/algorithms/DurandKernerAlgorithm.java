/*
 * Finds all complex roots of a polynomial whose coefficients run from the highest power down, so
 * the constructor argument order matters. Every root estimate is refined at once with Weierstrass
 * corrections. Updated estimates feed later ones in the same sweep. Sweeps stop when the
 * corrections become small or the iteration cap is hit.
 */
package pl.jalbetor.lib.util.math.algorithms;

import pl.jalbetor.lib.util.math.Complex;

/**
 * Durand–Kerner algorithm.
 *
 */
public class DurandKernerAlgorithm {

    private static final boolean LOGD = false;

    private final Complex[] mCoefficients;
    private final int mSize;

    private boolean printIt = false;

    public DurandKernerAlgorithm(Complex... coeffs) {
        this.mCoefficients = coeffs;
        // Degree of the polynomial and number of roots returned, e.g. three coefficients give two
        // roots.
        this.mSize = coeffs.length - 1;
    }

    /**
     * Calculates polynomial for a given x.
     */
    private Complex evaluate(Complex x) {
        // Horner's scheme; for coefficients {1, -3, 2} at x=1: 1, then 1*1-3=-2, then -2*1+2=0.
        Complex res = mCoefficients[0];
        for (int i = 1; i <= mSize; i++) {
            res = res.mul(x).add(mCoefficients[i]);
        }
        return res;
    }

    public Complex[] findRoots(double EPSILON, int MAX_ITERATIONS) {

        Complex[] x = new Complex[mSize];

        // Successive powers of this non-real point give distinct starting estimates.
        Complex begin = Complex.valueOf(0.4, 0.9);

        for (int i = 0; i < mSize; i++) {
            x[i] = begin.pow(i + 1);
        }

        int iter = 0;
        double maxCorrection;
        double maxZi;
        do {
            maxCorrection = 0.0;
            maxZi = 0.0;

            for (int i = 0; i < mSize; i++) {
                // Leading coefficient times the product of differences to the other estimates;
                // p(x_i) divided by this is the correction.
                Complex newBottom = mCoefficients[0];
                for (int j = 0; j < mSize; j++) {
                    if (j != i) {
                        newBottom = newBottom.mul(x[i].sub(x[j]));
                    }
                }

                Complex diff = evaluate(x[i]).div(newBottom);
                maxCorrection = Math.max(maxCorrection, diff.abs());

                x[i] = x[i].sub(diff);
                maxZi = Math.max(maxZi, x[i].abs());

            }

        }
        // convergence is tested relative to the largest root magnitude
        while (maxCorrection > maxZi * EPSILON && ++iter < MAX_ITERATIONS);

        //x contains solutions
        return x;
    }

}
