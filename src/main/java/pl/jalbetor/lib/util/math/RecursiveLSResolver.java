package pl.jalbetor.lib.util.math;

import java.security.InvalidParameterException;

import pl.jalbetor.lib.util.math.algebra.RingMatrix;
import pl.jalbetor.lib.util.math.functions.PolynomialRealFunction;

/**
 * Recursive least-squares solver.
 */
public class RecursiveLSResolver {

    // Denominators with absolute value not above this are treated as zero.
    private static final double NEAR_ZERO = 0.0;

    private final int mSize; // Search space size.
    /**
     * mA and mB together form the normal equations mA·x = mB. Every update changes both, so they
     * must stay in step.
     */
    private final Matrix mA; // Weighted matrix A^T * W * A.
    private final Matrix mB; // Weighted vector A^T * W * b.

    /**
     * Construct least squares solver
     *
     * @param size number of search space dimensions (without constant vector).
     */
    public RecursiveLSResolver(int size) {
        // size is the number of unknowns, and every equation array must hold size + 1 values.
        mSize = size;
        mA = new Matrix(mSize, mSize);
        mB = new Matrix(mSize, 1);
    }

    public RecursiveLSResolver(RecursiveLSResolver other) {
        mSize = other.mSize;
        mA = new Matrix(other.mA);
        mB = new Matrix(other.mB);
    }

    /**
     * Add single linear equation to search space.
     * <p/>
     * Equation parameters are in <code>eq</code> array.
     * Parameters a, b..., x,  c are presented in relation :
     * <pre>
     * <code>a*x + b*y + ... + x*z = c</code></pre>
     *
     * @param eq     array with values of equation parameters.
     *               Table must contains (<I>search space size</i> + 1) elements:
     *               ex. { a, b, ..., x, c },
     * @param weight equations' weight
     */
    public void addEquation(double[] eq, double weight) {
        // A null equation is ignored without error. Only eq[0..mSize] are read; a shorter array
        // throws ArrayIndexOutOfBoundsException.
        if (eq != null) {
            // eq.length must be equal to mSize + 1 (one additional for c value).
            Matrix a = new Matrix(1, mSize);
            for (int i = 0; i < mSize; i++) {
                a.set(0, i, eq[i]);
            }
            Matrix b = new Matrix(1, 1);
            b.set(0, 0, eq[mSize]);
            Matrix wa = a.transpose();
            // A weight of 1 skips the multiply and gives the same result.
            if (weight != 1.) {
                wa.mulThis(weight);
            }
            // The weight is applied once, on aᵀ, so one row adds weight·aᵀa to mA and weight·aᵀc
            // to mB.
            mA.addThis(wa.mul(a));
            mB.addThis(wa.mul(b));
        }
    }

    /**
     * Add matrix of coefficients of linear equations to search space
     *
     * @param eqx    matrix of coefficients of linear equations. Elements in columns 0..(mSize-1) are
     *               values of equation parameters, last column (columnm eqx[searchSpaceSize]) is constant.
     * @param weight equations pack weight
     */
    public void addEquations(double[][] eqx, double weight) {
        if (eqx != null && eqx.length > 0) {
            // Each row of eqx is one equation with the same weight, so this adds the same amounts
            // as calling addEquation on every row.
            Matrix a = new Matrix(eqx, 0, eqx.length - 1, 0, mSize - 1);
            Matrix b = new Matrix(eqx, 0, eqx.length - 1, mSize, mSize);
            Matrix wa = a.transpose();
            if (weight != 1.) {
                wa.mulThis(weight);
            }
            mA.addThis(wa.mul(a));
            mB.addThis(wa.mul(b));
        }
    }

    /**
     * Clear search matrix (forget solver state... )
     */
    public void clear() {
        mA.clear();
        mB.clear();
    }

    /**
     * Multiply penalty weights
     *
     * @param weight common penalty weight
     */
    public void multiplyWeights(double weight) {
        // Scaling both by one factor leaves resolve() unchanged. It does change how much the
        // stored equations count against later equations and against the penalties in
        // resolve(double[][], double[], double).
        mA.mulThis(weight);
        mB.mulThis(weight);
    }

    /**
     * Get current solution for given equations system.
     *
     * @return array with <I>search space size</i> elements.
     */
    public double[] resolve() {
        Matrix result;
        try {
            // If invert throws InvalidParameterException, null is returned instead of the
            // exception.
            result = mA.invert().mul(mB);
        } catch (InvalidParameterException e) {
            result = null;
        }
        return result != null ? result.getColumn(0) : null;
    }

    /**
     * Modified method for solling recursive least squares with added inequality constraints (penalties)
     *
     * @param ac      matrix of penalties'  passed as double[<I>search space size</i>][<I>search space size</i>]
     * @param bc      penalty constanst given as vector, double[<I>search space size</i>]
     * @param minimum ValuePenalty. Method minimizes <b>x<sup>T</sup> *ac* x + x<sup>T</sup> * bc + minimumValuePenalty</b>
     * @return quadratic problem solution, or null on failure.
     */
    public double[] resolve(double[][] ac, double[] bc, double minimum) {
        // Each entry combines the penalty and accumulated terms linearly in one polynomial
        // variable t, so a·x = b describes a family of solutions x(t). For a symmetric ac, halving
        // bc matches the gradient of xᵀ·bc against the 2·ac·x gradient of the quadratic term.
        RingMatrix<PolynomialRealFunction> a = new RingMatrix<PolynomialRealFunction>(mSize, mSize);
        RingMatrix<PolynomialRealFunction> b = new RingMatrix<PolynomialRealFunction>(mSize, 1);
        for (int r = 0; r < mSize; r++) {
            for (int c = 0; c < mSize; c++) {
                a.set(r, c, new PolynomialRealFunction(ac[r][c], mA.get(r, c)));
            }
            b.set(r, 0, new PolynomialRealFunction(-bc[r] / 2., mB.get(r, 0)));
        }
        PolynomialRealFunction det = (PolynomialRealFunction) a.det();
        // x(t) = adj(a)·b / det(a). Keeping numerator and denominator apart keeps every quantity
        // polynomial.
        RingMatrix<PolynomialRealFunction> adj_mul_b = a.adjugate().mul(b);
        RingMatrix<PolynomialRealFunction> adj_mul_b_t = adj_mul_b.transpose();
        // The penalty terms are rebuilt as constant polynomials so the penalty can be evaluated on
        // the polynomial solution.
        a = new RingMatrix<PolynomialRealFunction>(mSize, mSize);
        b = new RingMatrix<PolynomialRealFunction>(mSize, 1);
        for (int r = 0; r < mSize; r++) {
            for (int c = 0; c < mSize; c++) {
                a.set(r, c, new PolynomialRealFunction(ac[r][c]));
            }
            b.set(r, 0, new PolynomialRealFunction(bc[r]));
        }
        // With x = adj_mul_b / det, p = det²·(xᵀ·ac·x + xᵀ·bc + minimum). The quadratic term
        // already carries det², the linear term gets one more det and the constant gets det². Real
        // roots are the t where the penalty expression is zero.
        PolynomialRealFunction p = (PolynomialRealFunction) adj_mul_b_t.mul(a).mul(adj_mul_b).get(0, 0);
        PolynomialRealFunction pp = ((PolynomialRealFunction) adj_mul_b_t.mul(b).get(0, 0)).mul(det);
        // A zero minimum skips building det²·minimum.
        PolynomialRealFunction ppp = (minimum == 0.) ? PolynomialRealFunction.ZERO :
                det.mul(det).mul(minimum);
        p = p.add(pp).add(ppp);
        double[] roots = p.getRealRoots();
        // No real root means no t satisfies the constraint, and null is returned.
        if (roots == null || roots.length == 0) {
            return null;
        }
        double[] e = null;
        double min_e = Double.MAX_VALUE;
        for (double root : roots) {
            double denom_at_root = det.evaluate(root);
            double[] result = new double[mSize];
            // Roots where det is zero are skipped because x is undefined there. If every root is
            // skipped, null is returned.
            if (Math.abs(denom_at_root) > NEAR_ZERO) {
                for (int r = 0; r < mSize; r++) {
                    result[r] = (((PolynomialRealFunction) adj_mul_b.get(r, 0)).evaluate(root) / denom_at_root);
                }
                // Among the candidates, the one with the smallest residual norm of the unpenalized
                // system mA·x − mB is kept.
                Matrix r = mA.mul(new Matrix(result)).sub(mB);
                double n = r.norm();
                if (n < min_e) {
                    e = result;
                    min_e = n;
                }
            }
        }
        return e;
    }
}
