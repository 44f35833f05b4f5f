package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter;

import java.util.Random;

import org.apache.commons.math3.util.FastMath;

public class NormalDistribution {
    public static final double DOUBLE_PI = Math.PI * 2;
    public static final double COEF = 1. / Math.sqrt(DOUBLE_PI);
    double _mean;
    double _stdDev;
    double _coeff;
    boolean stdDevZero;

    Random random;

    /**
     * With no std dev, draw always returns the mean 0 and getProbability tests for a match within
     * DEFAULT_EPSILON, until setStdDev is called.
     */
    public NormalDistribution() {
        _mean = 0;
        _stdDev = 0;
        _coeff = 0;

        stdDevZero = true;

        random = new Random();
    }

    /**
     * Draw random number using Box-Muller transformation
     *
     * @return random from normal distribution
     */
    public double draw() {
        if (stdDevZero)
            return _mean;

        // 1 - nextDouble() lies in (0, 1], so Math.log(u1) is never given 0.
        final double u1 = 1 - random.nextDouble();
        final double u2 = 1 - random.nextDouble();
        final double randStdNormal = FastMath.sqrt(-2.0 * Math.log(u1)) *
                FastMath.sin(DOUBLE_PI * u2);

        return _mean + _stdDev * randStdNormal;
    }

    /**
     * Return probability density function for normal distribution.
     *
     * @param x value at which the density is evaluated
     * @return probability density function for normal distribution
     */
    public double getProbability(double x) {
        if (stdDevZero) {
            if (MathUtils.isEqual(x, _mean)) {
                return 1;
            } else return 0;
        }


        // Example: x lying 0.4 from the mean with stdDev 0.2 gives exp = -2.
        double exp = ((x - _mean) / _stdDev);
        exp *= exp;
        exp /= -2;

        // _coeff is COEF / stdDev, the density at the mean. For stdDev 0.2 it is about 1.995.
        return _coeff * FastMath.exp(exp);
    }

    /**
     * Set new standard deviation for distribution
     *
     * @param stdDev standard deviation
     */
    public void setStdDev(double stdDev) {
        // Clears the zero flag for any value. _coeff depends only on the std dev, so it is
        // recomputed here and setMean leaves it alone.
        _stdDev = stdDev;
        stdDevZero = false;
        _coeff = COEF / _stdDev;
    }

    public NormalDistribution(Random random, double mean, double stdDev) {
        _mean = mean;
        _stdDev = stdDev;
        stdDevZero = false;
        _coeff = COEF / _stdDev;

        this.random = random;
    }

    public double getMean() {
        return _mean;
    }

    /**
     * Return current standard deviation of distribution
     *
     * @return current standard deviation of distribution
     */
    public double getStdDev() {
        return _stdDev;
    }

    public double getVariance() {
        return _stdDev * _stdDev;
    }

    public double nextRandDouble() {
        return random.nextDouble();
    }

    public void setMean(double _mean) {
        this._mean = _mean;
    }

    public void setRandom(Random random) {
        this.random = random;
    }
}
