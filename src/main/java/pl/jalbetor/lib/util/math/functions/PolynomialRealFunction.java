/*
 * Holds a real polynomial as a coefficient array, leading coefficient first. It offers ring
 * arithmetic, evaluation at real and complex points, differentiation, long division and a greatest
 * common divisor. Each operation builds its result through the varargs constructor, which strips
 * leading coefficients of magnitude up to NEAR_ZERO, so index 0 is nonzero and an empty array is
 * the zero polynomial of degree -1. Root finding dispatches on array length: closed forms up to
 * degree four, an iterative search above that, and a real-root path that keeps complex roots with
 * a near-zero imaginary part.
 */
package pl.jalbetor.lib.util.math.functions;

import java.util.Arrays;

import pl.jalbetor.lib.lang.MathUtils;
import pl.jalbetor.lib.lang.Pair;
import pl.jalbetor.lib.util.math.Complex;
import pl.jalbetor.lib.util.math.algebra.Ring;
import pl.jalbetor.lib.util.math.algorithms.DurandKernerAlgorithm;

public class PolynomialRealFunction implements Ring<PolynomialRealFunction>, RealFunction, ComplexFunction {

    /**
     * Used as the trimming threshold for leading coefficients, the tolerance for calling a complex
     * root real, the smallest x-distance for a line, and the test for a zero Euclid remainder.
     */
    private static final double NEAR_ZERO = 1e-7;
    /**
     * Passed, together with MAX_ITERATIONS, to DurandKernerAlgorithm for polynomials of degree
     * five and above.
     */
    private static final double ACCURACY = 1e-10;
    private static final int MAX_ITERATIONS = 1000;

    /**
     * Built from no coefficients, so its array is empty and its degree is -1; mul and longDivision
     * return this shared instance.
     */
    public static final PolynomialRealFunction ZERO = new PolynomialRealFunction();

    /**
     * Kolejność od najbardziej znaczącego współczynnka, czyli np.
     * mCoefficients[2] odpowiada wsp. przy x^(N-2)
     *
     */
    private final double[] mCoefficients;

    /**
     * Returns (-b - sqrt(d))/2a first, then (-b + sqrt(d))/2a; for a=1, b=-3, c=2, d is 1 and the
     * roots are 1 and 2. A negative discriminant gives an empty array, and a zero one gives the
     * double root twice.
     */
    public static double[] solveQuadratic( double a, double b, double c ) {
        double aa = 2 * a;
        double d = b * b - 4 * a * c;

        if( d < 0 ) {
            return new double[0];
        }

        d = Math.sqrt( d );

        double v = -b;
        return new double[] { ( v - d ) / aa, ( v + d ) / aa };
    }

    /**
     * Always returns two entries, (d - b)/2a then (-d - b)/2a with d = sqrt(b^2 - 4ac), so a
     * repeated root appears twice.
     */
    public static Complex[] solveQuadratic( Complex a, Complex b, Complex c ) {
        Complex d = b.mul(b).sub(a.mul(c).mul(4)).sqrt();

        Complex aa = a.mul(2);

        Complex[] cc = new Complex[2];

        cc[0] = d.sub(b).div(aa);
        cc[1] = d.negate().sub(b).div(aa);

        return cc;
    }

    /**
     * Solves ax^4+bx^3+cx^2+dx+e=0 by the general quartic formula and always returns four entries:
     * u is a cube root built from delta0 and delta1, and the roots are -b/(4a) plus or minus v
     * plus or minus a second half square root.
     */
    public static Complex[] solveQuartic( Complex a, Complex b, Complex c, Complex d, Complex e ) {
        // Coefficients p and q of the depressed quartic
        Complex p = ((a.mul(c).mul(8)).sub(b.sqr().mul(3))).div(( a.sqr().mul(8) ));

        Complex q = (( b.cube().sub(a.mul(b).mul(c).mul(4)).add(a.sqr().mul(d).mul(8)) )).div(( a.cube().mul(8) ));

        // Discriminant helpers: r = delta0, s = delta1
        Complex r = (( c.sqr().sub(b.mul(d).mul(3)).add(a.mul(e).mul(12)) ));

        Complex s = ((c.cube().mul(2).sub(b.mul(c).mul(d).mul(9))).add(b.sqr().mul(e).mul(27)).add(a.mul(d.sqr()).mul(27)).sub(a.mul(c).mul(e).mul(72)));

        Complex u;

        // With s zero, (s + sqrt(s^2 - 4r^3))/2 reduces to sqrt(-r^3), so u is built from sqrt(-r)
        // instead of through pow.
        if (s.isZero()) {
            u = r.negate().sqrt().mul( Complex.nthRoot(3, 1) );
        } else if (r.isZero()) {
            u = s.pow(1.0/3);
        } else {
            // u = cbrt( (s + sqrt(s^2 - 4r^3)) / 2 )
            Complex first = s.sqr();
            Complex second = r.cube().mul(4);
            Complex third = first.sub(second).sqrt();
            Complex fourth = third.add(s).div(2);

            u = fourth.pow(1.0/3);
        }

        // v is half the square root of (u + r/u)/(3a) - 2p/3, with r/u taken as zero when u is
        // zero. The roots below divide q by it, or use zero in place of q/v when it is zero.
        Complex v = ((( u.add(u.isZero() ? u : r.div(u)) ).div(a.mul(3))).sub(p.mul((double) 2/3))).sqrt().div(2);

        Complex[] roots = new Complex[4];

        // st is paired with -v and uses +q/v (roots 0 and 1); nd below is paired with +v and uses
        // -q/v (roots 2 and 3).
        Complex st = v.sqr().mul(-4).sub(p.mul(2)).add(v.isZero() ? v : q.div(v)).sqrt().div(2);

        // Adding -b/(4a) undoes the shift that made the quartic depressed.
        Complex b4a = b.negate().div(a.mul(4));

        roots[0] = b4a.sub(v).add(st);
        roots[1] = b4a.sub(v).sub(st);

        Complex nd = v.sqr().mul(-4).sub(p.mul(2)).sub(v.isZero() ? v : q.div(v)).sqrt().div(2);

        roots[2] = b4a.add(v).add(nd);
        roots[3] = b4a.add(v).sub(nd);

        return roots;
    }

    /**
     * Solves ax^3+bx^2+cx+d=0 over the reals using delta0 = b^2-3ac and delta1 = 2b^3-9abc+27a^2d.
     * It returns three entries when discr is zero or positive, and one otherwise.
     */
    public static double[] solveQubic( double a, double b, double c, double d ) {
        double bb = b * b;
        double aa3 = a * 3;
        double delta0 = bb - aa3 * c;
        double a9 = 9 * a;
        double aa27 = 27 * a * a;
        double delta1 = b * 2 * b * b - a9 * b * c + aa27 * d;

        // This is the cubic discriminant, because 4*delta0^3 - delta1^2 = 27a^2*discr; it is
        // compared with zero exactly.
        double discr = ( delta1 * delta1 - delta0 * 4 * delta0 * delta0 ) / ( -27 * a * a );

        if( discr == 0 ) {
            if( delta0 == 0 ) {
                // Triple root
                double x = -b / aa3;
                return new double[] { x, x, x };
            }

            // Double root and a simple root
            double x = ( a9 * d - b * c ) / ( 2 * delta0 );
            // For (x-1)^2(x-2) = x^3-4x^2+5x-2, delta0 is 1, the double root is (-18+20)/2 = 1 and
            // the simple root is (-80+18+64)/1 = 2.
            return new double[] { x, x, ( a * 4 * b * c - a9 * a * d - bb * b ) / ( a * delta0 ) };
        }

        // Depressed cubic t^3 + p t + q = 0, where x = t - b / (3a)
        double p = -delta0 / ( aa3 * a );
        double q = delta1 / ( aa27 * a );

        if( discr > 0 ) {
            // Three distinct real roots (trigonometric method)
            double sqrt = Math.sqrt( -p / 3 );
            // For x^3 - x: delta0 = 3, delta1 = 0, discr = 4, p = -1, q = 0, sqrt ≈ 0.577 and
            // theta = PI/6, so the loop yields 1, 0 and -1.
            double theta = Math.acos( q * 3 / ( p * 2 * sqrt ) ) / 3;

            double[] roots = new double[3];

            for( int i = 0; i <= 2; i++ ) {
                // 2.0943951023931953 = 2 * PI / 3
                roots[i] = sqrt * 2 * Math.cos( theta - i * 2.0943951023931953 ) - b / aa3;
            }

            return roots;
        }

        // Single real root
        if( p == 0 ) {
            // Math.pow gives NaN for a negative base with a fractional exponent, so the sign of q
            // is handled outside the cube root; the root is t = -cbrt(q) shifted by -b/3a.
            return new double[] { ( q >= 0 ? -Math.pow( q, 1.0 / 3 ) : Math.pow( -q, 1.0 / 3 ) ) - b / aa3 };
        }

        // Hyperbolic-sine form of the single real root when p > 0.
        if( p > 0 ) {
            double sqrt = Math.sqrt( p / 3 );
            return new double[] { -2 * sqrt * Math.sinh( MathUtils.asinh( q * 3 / ( p * 2 * sqrt ) ) / 3 ) - b / aa3 };
        }

        // The remaining case, p < 0 with one real root, uses the hyperbolic-cosine form signed by
        // q.
        double sqrt = Math.sqrt( -p / 3 );
        return new double[] { Math.signum( q ) * -2 * sqrt
                * Math.cosh( MathUtils.acosh( -Math.abs( q ) * 3 / ( p * 2 * sqrt ) ) / 3 ) - b / aa3 };
    }

    /**
     * The slope is (y2-y1)/dx and the intercept (y1*x2-y2*x1)/dx; the points (0,1) and (2,5) give
     * 2x+1. When |dx| is at most NEAR_ZERO, the points share one x-value and the mean of y1 and y2
     * is returned as a constant.
     */
    public static PolynomialRealFunction createLinearFunction( double x1, double y1, double x2, double y2 ) {
        double dx = x2 - x1;

        if( Math.abs(dx) > NEAR_ZERO ) {
            double cross = y1 * x2 - y2 * x1;
            double y1y2 = y2 - y1;

            return new PolynomialRealFunction(y1y2 / dx, cross / dx);
        } else {
            return createConstFunction((y1 + y2) / 2);
        }
    }

    public static PolynomialRealFunction createConstFunction( double c ) {
        return new PolynomialRealFunction(c);
    }

    /**
     * Stores the given array itself when it is empty or its first entry is above NEAR_ZERO.
     * Otherwise it copies the array without the leading near-zero entries, so (1e-9, 2, 3) becomes
     * [2, 3] and input that is all near zero becomes the zero polynomial.
     */
    public PolynomialRealFunction( double... coefficients ) {
        int firstNonZero = 0;
        int size = coefficients.length;

        // True when no trimming is needed.
        boolean nearZero = size == 0 || (Math.abs( coefficients[ firstNonZero ] ) > NEAR_ZERO);

        if( nearZero ) {
            this.mCoefficients = coefficients;
        } else {
            while( firstNonZero < size && (Math.abs( coefficients[ firstNonZero ] ) <= NEAR_ZERO) ) {
                firstNonZero++;
            }

            this.mCoefficients = Arrays.copyOfRange(coefficients, firstNonZero, size);
        }
    }

    /**
     * The entry at index i multiplies x^(degree-i), so it becomes (degree-i)*c[i]; 3x^2+2x+1 gives
     * [6, 2], and a constant gives an empty array, which is zero.
     */
    public PolynomialRealFunction derivative() {
        int degree = getDegree();

        // The zero polynomial is its own derivative
        if( degree < 0 ) return this;

        double[] ds = new double[ degree ];

        for( int i = 0; i < degree; i++ ) {
            ds[i] = ( degree - i) * mCoefficients[i];
        }

        return new PolynomialRealFunction(ds);
    }

    /**
     * Horner's scheme starting from the leading coefficient; the zero polynomial evaluates to 0.
     */
    @Override
    public double evaluate( double x ) {
        double v = 0;
        int size = mCoefficients.length;

        for( int i = 0; i < size; i++ ) {
            v *= x;
            v += mCoefficients[i];
        }

        return v;
    }

    /**
     * Returns null for the zero polynomial and an empty array for a nonzero constant. Degrees one
     * to four use the closed forms, each returning as many entries as the degree, with repeats.
     * Higher degrees go to DurandKernerAlgorithm.
     */
    public Complex[] getComplexRoots() {
        switch( mCoefficients.length ) {
            case 0:
                return null;
            case 1:
                return new Complex[0];
            case 2:
                return solveLinear( Complex.valueOf(mCoefficients[0]), Complex.valueOf(mCoefficients[1]));
            case 3:
                return solveQuadratic(
                        Complex.valueOf( mCoefficients[0] ),
                        Complex.valueOf( mCoefficients[1] ),
                        Complex.valueOf( mCoefficients[2] )
                );
            case 4:
                return solveQubic(
                        Complex.valueOf( mCoefficients[0] ),
                        Complex.valueOf( mCoefficients[1] ),
                        Complex.valueOf( mCoefficients[2] ),
                        Complex.valueOf( mCoefficients[3] )
                );
            case 5:
                return solveQuartic(
                        Complex.valueOf( mCoefficients[0] ),
                        Complex.valueOf( mCoefficients[1] ),
                        Complex.valueOf( mCoefficients[2] ),
                        Complex.valueOf( mCoefficients[3] ),
                        Complex.valueOf( mCoefficients[4] )
                );
            default:
                return new DurandKernerAlgorithm(Complex.valueOf(mCoefficients)).findRoots(ACCURACY, MAX_ITERATIONS);
        }
    }

    /**
     * Coefficient of x^i, read from the end of the array; an i outside 0..degree throws
     * ArrayIndexOutOfBoundsException.
     */
    public double getCoefficient( int i ) {
        return mCoefficients[ mCoefficients.length - 1 - i ];
    }

    public int getDegree() {
        return mCoefficients.length - 1;
    }

    /**
     * Runs Euclid's algorithm on monic copies, with the higher-degree input as the first dividend;
     * if one input is zero, the monic form of the other is returned.
     */
    public PolynomialRealFunction getGreatestCommonDivisor( PolynomialRealFunction that ) {
        PolynomialRealFunction f1, f2;

        if( this.getDegree() >= that.getDegree() ) {
            f1 = this.monic();
            f2 = that.monic();
        } else {
            f1 = that.monic();
            f2 = this.monic();
        }

        if( f2.getDegree() < 0 ) {
            return f1;
        } else if( f1.getDegree() < 0 ) {
            return f2;
        }

        // Choose a variable scaling that keeps the coefficients bounded
        double expand = 1.0;
        double inverse = 1.0;

        for( int i = 1, s = f1.mCoefficients.length; i < s; i++ ) {
            expand *= inverse;

            double absp = Math.abs( f1.mCoefficients[ i ] );

            if( expand * absp > 1.0 ) {
                expand = 1.0 / absp;
                inverse = Math.pow( expand, (double) 1 / i );
            }
        }

        expand = 1.0;

        for( int i = 1, s = f2.mCoefficients.length; i < s; i++ ) {
            expand *= inverse;

            double absp = Math.abs( f2.mCoefficients[ i ] );

            if( expand * absp > 1.0 ) {
                expand = 1.0 / absp;
                inverse = Math.pow( expand, (double) 1 / i );
            }
        }

        // scale(1/inverse) followed by monic maps c_i to c_i*inverse^i and multiplies the roots by
        // inverse: x^2+100x gets inverse 0.01 and becomes x^2+x.
        f1 = f1.scale(1.0 / inverse).monic();
        f2 = f2.scale(1.0 / inverse).monic();

        while( true ) {
            Pair<PolynomialRealFunction, PolynomialRealFunction> divisionResult = f1.longDivision(f2);

            PolynomialRealFunction remainder = divisionResult.getSecond();
            // When the largest quotient coefficient is above 1, the remainder is divided by it
            // before the near-zero test.
            double ratio = divisionResult.getFirst().max();
            double scale = 1 / Math.max(1.0, ratio);

            PolynomialRealFunction nextFunction = remainder.mul(scale);

            // Each remainder is shorter than its divisor, so once f2 is a constant the remainder
            // is empty and this test succeeds.
            if( nextFunction.isZero(NEAR_ZERO) ) {
                // scale(inverse) undoes the variable substitution, and the division makes the
                // result monic.
                PolynomialRealFunction rescaled = f2.scale(inverse);
                return rescaled.mul( 1 / rescaled.getCoefficient( rescaled.getDegree() ) );
            }

            f1 = f2;
            f2 = nextFunction;
        }
    }

    /**
     * Returns null for the zero polynomial and an empty array for a constant; a quadratic gives
     * zero or two entries and a cubic one or three. Higher degrees keep the complex roots whose
     * imaginary part is within NEAR_ZERO: they are counted first to size the array, then their
     * real parts are copied.
     */
    public double[] getRealRoots() {
        switch( mCoefficients.length ) {
            case 0:
                return null;
            case 1:
                return new double[0];
            case 2:
                return solveLinear( mCoefficients[ 0 ], mCoefficients[ 1 ] );
            case 3:
                return solveQuadratic(
                        mCoefficients[ 0 ],
                        mCoefficients[ 1 ],
                        mCoefficients[ 2 ]
                );
            case 4:
                return solveQubic(
                        mCoefficients[ 0 ],
                        mCoefficients[ 1 ],
                        mCoefficients[ 2 ],
                        mCoefficients[ 3 ]
                );
            default:
                Complex[] result = getComplexRoots();

                if( result == null ) {
                    return null;
                } else {
                    int size = 0;

                    for( Complex c : result ) {
                        if( Math.abs( c.getImaginary() ) <= NEAR_ZERO ) {
                            size++;
                        }
                    }

                    double[] real = new double[size];
                    int j = 0;

                    for( Complex c : result ) {
                        if( Math.abs( c.getImaginary() ) <= NEAR_ZERO ) {
                            real[j] = c.getReal();
                            j++;
                        }
                    }

                    return real;
                }
        }
    }

    /**
     * An empty zero polynomial passes, since no coefficient reaches epsilon.
     */
    public boolean isZero( double epsilon ) {
        for( double v : mCoefficients ) {
            if( Math.abs(v) >= epsilon ) return false;
        }

        return true;
    }

    /**
     * Returns (quotient, remainder) by sliding a window the length of the divisor over this
     * polynomial: each step takes a quotient entry from the window's lead, subtracts, shifts left
     * and brings down the next coefficient. For (x^2-1)/(x-1) the window goes [1,0], [1,-1],
     * [0,-1], giving quotient x+1 and remainder [0], which trims to zero.
     */
    public Pair<PolynomialRealFunction, PolynomialRealFunction> longDivision( PolynomialRealFunction divisor ) {
        if( divisor.getDegree() < 0 ) {
            throw new RuntimeException("Division by 0");
        }

        if( this.getDegree() < divisor.getDegree() ) {
            return Pair.create( ZERO, this );
        }

        double[] second = divisor.mCoefficients;

        int size = this.getDegree() - divisor.getDegree() + 1;
        double[] first = new double[ size ];

        size = second.length;

        double[] remainder = new double[ size ];

        for( int j = 0; j < size; j++ ) {
            remainder[ j ] = mCoefficients[ j ];
        }

        // Nonzero, because the constructor keeps the leading entry of a nonzero divisor above
        // NEAR_ZERO.
        double normalisationFactor = second[ 0 ];

        for( int j = 0, s = first.length; j < s; j++ ) {
            first[ j ] = remainder[ 0 ] / normalisationFactor;

            for( int k = 1; k < size; k++ ) {
                remainder[ k - 1 ] = remainder[ k ] - second[ k ] * first[ j ];
            }

            int filler = j;

            // The next unused coefficient of this polynomial sits at index size + j; after the
            // last step nothing remains to bring down.
            if( filler < mCoefficients.length - size ) {
                remainder[ size -1 ] = mCoefficients[ size + filler ];
            }
        }

        // The remainder is the window's first size-1 entries, one fewer than the divisor has.
        PolynomialRealFunction pow1 = new PolynomialRealFunction(first),
                pow2 = new PolynomialRealFunction( Arrays.copyOf( remainder, size - 1 ));

        return Pair.create( pow1, pow2 );
    }

    /**
     * Largest absolute coefficient, or 0 for the zero polynomial.
     */
    public double max() {
        double max = 0;

        for( double v : mCoefficients ) {
            max = Math.max( max, Math.abs( v ) );
        }

        return max;
    }

    /**
     * Divides by the leading coefficient so that it becomes 1; the zero polynomial is returned
     * unchanged.
     */
    public PolynomialRealFunction monic() {
        double c = 0;

        if( mCoefficients.length == 0 ) {
            return this;
        } else {
            c = mCoefficients[ 0 ];
        }

        return mul( 1 / c );
    }

    /**
     * Returns p(s*x): the coefficient of x^k is multiplied by s^k, with pow starting at 1 on the
     * constant term. scale(2) of x^2+x+1 gives 4x^2+2x+1.
     */
    public PolynomialRealFunction scale( double s ) {
        int size = mCoefficients.length;
        double[] zz = new double[size];

        double pow = 1.0;

        for( int i = mCoefficients.length - 1; i >= 0; i-- ) {
            zz[i] = mCoefficients[i] * pow;
            pow *= s;
        }

        return new PolynomialRealFunction(zz);
    }

    /**
     * Aligns the two arrays at their constant terms and copies the longer one's extra leading
     * entries; leading terms that cancel are trimmed by the constructor.
     */
    @Override
    public PolynomialRealFunction add( PolynomialRealFunction that ) {
        double[] ds;
        int thisSize = this.mCoefficients.length;
        int thatSize = that.mCoefficients.length;

        if( thisSize < thatSize ) {
            ds = new double[ thatSize ];

            int b = thatSize - thisSize;

            for ( int i = 0; i < b; i++ ) {
                ds[i] = that.mCoefficients[i];
            }

            for ( int i = b; i < thatSize; i++ ) {
                ds[i] = this.mCoefficients[ i-b ] + that.mCoefficients[i];
            }
        } else {
            ds = new double[ thisSize ];

            int b = thisSize - thatSize;

            for ( int i = 0; i < b; i++ ) {
                ds[ i ] = this.mCoefficients[i];
            }

            for ( int i = b; i < thisSize; i++ ) {
                ds[ i ] = this.mCoefficients[i] + that.mCoefficients[i - b];
            }
        }

        return new PolynomialRealFunction(ds);
    }

    /**
     * The same Horner scheme as the real evaluate, carried out with Complex values.
     */
    @Override
    public Complex evaluate( Complex x ) {
        Complex sum = new Complex( 0.0 );

        for( double c : mCoefficients ) {
            sum = sum.mul( x ).add( c );
        }

        return sum;
    }

    /**
     * Convolves the arrays, with bounds on i that keep both indices in range: [1,1] times [1,-1]
     * gives [1,0,-1], which is x^2-1. A zero factor gives ZERO.
     */
    @Override
    public PolynomialRealFunction mul( PolynomialRealFunction that ) {
        int p = this.getDegree(), q = that.getDegree();

        if( p < 0 || q < 0 ) {
            return ZERO;
        }

        int size = p + q + 1;

        double[] zz = new double[size];

        for( int k = 0; k < size; k++ ) {
            double a = 0.0;

            for( int i = Math.max( 0, k - q ), maxI = Math.min( p, k ); i <= maxI; i++ ) {
                a += this.mCoefficients[i] * that.mCoefficients[k - i];
            }

            zz[k] = a;
        }

        return new PolynomialRealFunction(zz);
    }

    /**
     * A factor of 0 leaves only zeros, which the constructor trims to the zero polynomial.
     */
    public PolynomialRealFunction mul( double factor ) {
        int size = mCoefficients.length;
        double[] zz = new double[size];

        for( int i = 0; i < size; i++ ) {
            zz[i] = mCoefficients[i] * factor;
        }

        return new PolynomialRealFunction(zz);
    }

    @Override
    public PolynomialRealFunction negate() {
        int size = mCoefficients.length;
        double[] zz = new double[size];

        for( int i = 0; i < size; i++ ) {
            zz[i] = - mCoefficients[i];
        }

        return new PolynomialRealFunction(zz);
    }

    /**
     * Works like add but subtracts that, negating its extra leading entries when it is longer;
     * [1,1,0] minus [1,0,0] leaves [0,1,0], which trims to x.
     */
    @Override
    public PolynomialRealFunction sub( PolynomialRealFunction that ) {
        double[] ds;
        int thisSize = this.mCoefficients.length;
        int thatSize = that.mCoefficients.length;

        if( thisSize < thatSize ) {
            ds = new double[ thatSize ];

            int b = thatSize - thisSize;

            for ( int i = 0; i < b; i++ ) {
                ds[i] = - that.mCoefficients[ i ];
            }

            for ( int i = b; i < thatSize; i++ ) {
                ds[i] = this.mCoefficients[ i-b ] - that.mCoefficients[i];
            }
        } else {
            ds = new double[ thisSize ];

            int b = thisSize - thatSize;

            for ( int i = 0; i < b; i++ ) {
                ds[ i ] = this.mCoefficients[i];
            }

            for ( int i = b; i < thisSize; i++ ) {
                ds[ i ] = this.mCoefficients[i] - that.mCoefficients[i - b];
            }
        }

        return new PolynomialRealFunction(ds);
    }

    public static double[] solveLinear( double a, double b ) {
        return new double[] { -b / a };
    }

    public static Complex[] solveLinear( Complex a, Complex b ) {
        return new Complex[]{ b.negate().div(a) };
    }

    /**
     * Cardano's formula with R = delta0 and Q = delta1. When both are zero it returns three copies
     * of -b/3a. Otherwise s is the cube root of (Q+sqrt(Q^2-4R^3))/2, or of Q when R is zero, and
     * each root is -(b + w + R/w)/(3a) with w equal to s times Complex.nthRoot(3, i).
     */
    public static Complex[] solveQubic( Complex a, Complex b, Complex c, Complex d ) {
        Complex R = b.sqr().sub(a.mul(c).mul(3)); // b^2 - 3ac
        Complex Q = (b.cube().mul(2).sub(a.mul(b).mul(c).mul(9)).add(a.sqr().mul(d).mul(27))); // 2b^3 - 9abc + 27a^2d

        Complex[] roots = new Complex[3];

        if( R.isZero() && Q.isZero() ) {
            Complex r = b.negate().div(a.mul(3));

            for( int i = 0; i < 3; i++ ) {
                roots[i] = r;
            }
        } else {
            Complex s;

            if( R.isZero() ) {
                s = Q.pow((double) 1/3);
            } else {
                Complex tmp = Q.sqr().sub(R.cube().mul(4)).sqrt(); // (Q^2 - 4*R^3)^(1/2)
                s = tmp.add(Q).div(2).pow((double) 1/3);
            }

            for( int i = 0; i < 3; i++ ) {
                Complex omega = s.mul( Complex.nthRoot(3, i) );
                Complex z = R.div(omega).add(omega).add(b).negate().div(a.mul(3));
                roots[i] = z;
            }
        }

        return roots;
    }

    /**
     * Produces the class name followed by the coefficients, leading first, for example
     * PolynomialRealFunction[1.0, 0.0, -1.0] for x^2-1.
     */
    @Override
    public String toString() {
        return PolynomialRealFunction.class.getSimpleName() + Arrays.toString(mCoefficients);
    }

}
