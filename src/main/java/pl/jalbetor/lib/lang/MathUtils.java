/*
 * Static numeric helpers: inverse hyperbolic functions from their log formulas, floor division and
 * modulo, vector lengths and distances, sign and square overloads, an approximate error function
 * and a search over a sorted array. erfc and the two-argument erf both go through the one-argument
 * erf, so its constants affect all three.
 */
package pl.jalbetor.lib.lang;

import org.apache.commons.math3.util.FastMath;

public final class MathUtils {
	private static final double B1 = 1d/12d;
	private static final double B2 = 7d/480d;
	private static final double B3 = 5d/896d;
	
	private static final double B4 = 0.0028464988425925927;
	private static final double ERF_SCALE = 1.1189982116704547;
	/**
	 * 2*PI
	 */
	public static final double TWO_PI = 2 * Math.PI;
	/**
	 * Bound that the two-argument erf uses to pick which difference form to evaluate.
	 */
	private static final double X_CRIT = 0.4769362762044697;
	public static double acosh( final double x ) {
		return Math.log( x + Math.sqrt( x * x - 1 ) );
	}

	public static double asinh( final double x ) {
		return Math.log( x + Math.sqrt( x * x + 1 ) );
	}

	public static double atanh( final double x ) {
		return 0.5 * Math.log( ( 1 + x ) / ( 1 - x ) );
	}

	/**
	 * IEEEremainder subtracts the nearest multiple of 2π, so the result lies in [-π, π]; for
	 * example 3π/2 becomes -π/2.
	 */
	public static double correctAngle( double angle ) {
		return Math.IEEEremainder( angle, TWO_PI );
	}

	/**
	 * Floor division for b > 0: removing the non-negative remainder first makes the division
	 * exact, so div(-7, 3) = (-7 - 2)/3 = -3, whereas -7/3 alone gives -2.
	 */
	public static int div( int a, int b ) {
		return mod( a, b ) == 0 ? a/b : ( a - mod(a, b) )/b;
	}

	public static double dLength( double... vec ) {
		double result = 0;
		for ( double x : vec )
			result += x * x;
		return FastMath.sqrt(result);
	}

	/**
	 * Divides by the largest magnitude so the squares neither overflow nor underflow, then scales
	 * back: {3e200, 4e200} gives 0.5625 + 1, sqrt 1.25 and result 5e200. An all-zero or empty
	 * input returns 0 before any division.
	 */
	public static double dLengthOv( double... vec ) {
		double maxV = maxAbs( vec );
		if ( maxV == 0 )
			return 0.0;
		double result = 0;
		for ( double x : vec ) {
			double norm = x / maxV;
			result += norm * norm;
		}
		return maxV * Math.sqrt( result );
	}

	public static float distance( float[] vector1, float[] vector2 ) {
		float sum = 0;
		// Only the first min(length) components are used; extra components of the longer array are
		// ignored.
		for ( int i = 0, min = Math.min( vector1.length, vector2.length ); i < min; i++ ) {
			float diff = vector1[i] - vector2[i];
			sum += diff * diff;
		}
		return (float)Math.sqrt( sum );
	}

	public static double distance( double[] vector1, double[] vector2 ) {
		double sum = 0;
		for ( int i = 0, min = Math.min( vector1.length, vector2.length ); i < min; i++ ) {
			double diff = vector1[i] - vector2[i];
			sum += diff * diff;
		}
		return FastMath.sqrt( sum );
	}

	/**
	 * Multiplies sqrt(1 - e^(-z²)) by a polynomial in t built from the B constants, caps the
	 * magnitude at 1 and copies the sign of z, so erf(-z) = -erf(z) and erf(0) = 0.
	 */
	public static double erf( final double z ) {
		final double z2 = z * z;
		final double t = 1 - Math.exp( -z2 );
		final double ux = 1 - t * ( B1 + t * ( B2 + t * ( B3 + B4 * t ) ) );
		return Math.signum( z ) * Math.min( 1, Math.sqrt( t ) * ERF_SCALE * ux );
	}

	/**
	 * Całkuje z rozkładu normalnego a do b.
	 * @param a Poczatek.
	 * @param b Koniec.
	 * @return Rezultat całki.
	 */
	public static double erf( final double a, final double b ) {
		if ( a > b )
			return -erf( b, a );

		final double result;
		// Each branch equals erf(b) - erf(a) algebraically, using erfc(x) = 1 - erf(x) and erf(-x)
		// = -erf(x). The final max with 0 drops small negative results caused by rounding.
		if ( a < -X_CRIT )
			if ( b < 0 )
				result = erfc( -b ) - erfc( -a );
			else
				result = erf( b ) - erf( a );
		else if ( b > X_CRIT && a > 0 )
			result = erfc( a ) - erfc( b );
		else
			result = erf( b ) - erf( a );
		return Math.max( 0, result );
	}

	public static double erfc( final double x ) { return 1 - erf( x ); }

	public static float length( float... vec ) {
		float result = 0;
		for ( float x : vec )
			result += x * x;
		return (float)Math.sqrt( result );
	}

	public static long max( final long... l ) {
		long max = Long.MIN_VALUE;
		for ( long v : l )
			if ( v > max )
				max = v;
		return max;
	}

	public static double maxAbs( double... vec ) {
		double maxV = 0;
		for ( double x : vec ) {
			double v = Math.abs( x );
			if ( v > maxV )
				maxV = v;
		}
		return maxV;
	}

	public static long min( long... l ) {
		long min = Long.MAX_VALUE;
		for ( long v : l )
			if ( v < min )
				min = v;
		return min;
	}

	/**
	 * Obliczanie modulo przy zalozeniu, ze b>0<br>
	 * <code>A mod B to: r = A - B * floor (A/B)</code>
	 *
	 * @param a liczba naturalna 1
	 * @param b liczba naturalna 2
	 * @return modulo
	 * @see Math.IEEEremainder
	 */
	public static int mod( int a, int b ) {
		// Java's % keeps the sign of a, so a negative remainder is shifted up by b: mod(-7, 3) =
		// -1 + 3 = 2.
		int mod = a % b;
		return mod < 0 ? mod + b : mod;
	}

	public static int signum( final double v ) {
		return v == 0 ? 0 : ( v < 0 ? -1 : 1 );
	}

	public static int signum( final float v ) {
		return v == 0 ? 0 : ( v < 0 ? -1 : 1 );
	}

	public static int signum( final int v ) {
		return v == 0 ? 0 : ( v < 0 ? -1 : 1 );
	}

	public static int signum( final long v ) {
		return v == 0 ? 0 : ( v < 0 ? -1 : 1 );
	}

	public static double sqr( final double x ) { return x * x; }

	public static float sqr( final float x ) { return x * x; }

	public static int sqr( final int x ) { return x * x; }

	/**
	 * values must be non-empty and sorted ascending. Returns the index of the last element not
	 * greater than x, or -1 when x is below the first element. The loop keeps values[start] <= x <
	 * values[end]; for {1, 3, 5, 7} and x = 4 it returns 1.
	 */
	public static int binarySearch( double[] values, double x ) {
		if ( x < values[0] )
			return -1;
		if ( x >= values[values.length - 1] )
			return values.length - 1;
		int start = 0, end = values.length - 1;
		while ( start + 1 < end ) {
			final int mid = ( start + end ) / 2;
			if ( values[mid] > x )
				end = mid;
			else
				start = mid;
		}
		return start;
	}

	private MathUtils() { }

}
