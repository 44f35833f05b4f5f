/*
 * Represents an immutable 2D affine transform stored as a row-major 2x3 matrix with an implied
 * bottom row of 0 0 1, so x' = a00*x + a01*y + a02 and y' = a10*x + a11*y + a12. It can be built
 * from six coefficients, from a centre plus scale and angle, or fitted by least squares to point
 * pairs. postConcat and invert return new instances, and the mapPoints overloads apply mapPointX
 * and mapPointY to points stored in interleaved or nested arrays.
 */
package pl.jalbetor.lib.graphics;

import pl.jalbetor.lib.util.math.LeastSquares;
import pl.jalbetor.lib.util.math.Matrix;

/**
 * A representation of a 2D affine transformation that performs a linear
 * mapping from 2D coordinates to other 2D coordinates. The linear mapping is
 * accomplished using line geometric vectors and a matrix. The arbitrary linear
 * transformations accomplished could be any of these things including rotation,
 * scaling and translation.
 */

public class AffineTransform2D implements Transform2D
{
	/**
	 * The fields are final, so every operation that changes the transform returns a new object
	 * instead of modifying this one.
	 */
	protected final double mA00;
	protected final double mA10;
	protected final double mA01;
	protected final double mA11;
	protected final double mA02;
	protected final double mA12;

	/**
	 * The arguments follow the constructor order a00, a01, a02, a10, a11, a12, which gives the
	 * unit diagonal and a zero translation.
	 */
	public static final AffineTransform2D IDENTITY = new AffineTransform2D(1.0, 0.0,
			0.0, 0.0, 1.0, 0.0);

	public AffineTransform2D(double a00, double a01, double a02, double a10,
			double a11, double a12)
	{
		mA00 = a00;
		mA01 = a01;
		mA02 = a02;
		mA10 = a10;
		mA11 = a11;
		mA12 = a12;
	}

	public AffineTransform2D(final AffineTransform2D other)
	{
		this.mA00 = other.mA00;
		this.mA01 = other.mA01;
		this.mA02 = other.mA02;
		this.mA10 = other.mA10;
		this.mA11 = other.mA11;
		this.mA12 = other.mA12;
	}

	/**
	 * 
	 * @param source
	 *            source points
	 * @param dest
	 *            destination points
	 * @return affine transformation
	 */
	public static AffineTransform2D resolve(final double[] source,
			final double[] dest)
	{
		// Fits the transform with the normal equations X = (A^T A)^-1 A^T B, where each row of A
		// is [x y 1]; A^T A is singular with fewer than three points or with collinear points, and
		// an odd trailing coordinate is ignored.
		int num = source.length / 2;
		double[][] M = new double[num][3];
		double[][] BB = new double[num][2]; 

		for (int i = 0; i < num; i++)
		{
			M[i][0] = source[2 * i];
			M[i][1] = source[2 * i + 1];
			M[i][2] = 1;
			BB[i][0] = dest[2 * i];
			BB[i][1] = dest[2 * i + 1];
		}

		Matrix A = new Matrix(M);
		Matrix AT = A.transpose();
		Matrix ATAInverse = AT.mul(A).invert();
		Matrix mTemp = ATAInverse.mul(AT);

		Matrix B = new Matrix(BB);
		Matrix X = mTemp.mul(B);
		double[][] R = X.getTable();

		// X is 3x2: its column 0 holds a00, a01 and a02, and its column 1 holds a10, a11 and a12.
		return new AffineTransform2D(R[0][0], R[1][0], R[2][0], R[0][1],
				R[1][1], R[2][1]);
	}

	public AffineTransform2D(double cx, double cy, double scale, double angle)
	{
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		mA00 = cos * scale;
		mA10 = sin * scale;
		mA01 = -mA10;
		mA11 = mA00;

		// This translation keeps (cx, cy) fixed, since cx*a00 - cy*a10 + (1 - a00)*cx + cy*a10 =
		// cx; scale 1 with angle 0 gives the identity.
		mA02 = (1 - mA00) * cx + cy * mA10;
		mA12 = (1 - mA00) * cy - cx * mA10;
	}

	public AffineTransform2D(double[] a)
	{
		mA00 = a[0];
		mA01 = a[1];
		mA02 = a[2];
		mA10 = a[3];
		mA11 = a[4];
		mA12 = a[5];
	}

	public AffineTransform2D(float[] a)
	{
		mA00 = a[0];
		mA01 = a[1];
		mA02 = a[2];
		mA10 = a[3];
		mA11 = a[4];
		mA12 = a[5];
	}

	/**
	 * Writes the entries in column-major order, in contrast to getValues.
	 */
	public void getColumnValues(double[] ret)
	{
		ret[0] = mA00;
		ret[1] = mA10;
		ret[2] = mA01;
		ret[3] = mA11;
		ret[4] = mA02;
		ret[5] = mA12;
	}

	public void getValues(double[] ret)
	{
		ret[0] = mA00;
		ret[1] = mA01;
		ret[2] = mA02;
		ret[3] = mA10;
		ret[4] = mA11;
		ret[5] = mA12;

		// A 3x3 array also receives the implied bottom row; a 6-element array receives only the
		// affine part.
		if (ret.length >= 9)
		{
			ret[6] = 0;
			ret[7] = 0;
			ret[8] = 1;
		}
	}

	public void getValues(float[] ret)
	{
		ret[0] = (float) mA00;
		ret[1] = (float) mA01;
		ret[2] = (float) mA02;
		ret[3] = (float) mA10;
		ret[4] = (float) mA11;
		ret[5] = (float) mA12;

		if (ret.length >= 9)
		{
			ret[6] = 0;
			ret[7] = 0;
			ret[8] = 1;
		}
	}

	public double[] getValues()
	{
		return new double[]
		{ mA00, mA01, mA02, mA10, mA11, mA12, 0, 0, 1 };
	}

	public float[] getFloatValues()
	{
		return new float[]
		{ (float) mA00, (float) mA01, (float) mA02, (float) mA10, (float) mA11,
				(float) mA12, 0, 0, 1 };
	}

	@Override
	public double mapPointX(double x, double y)
	{
		return x * mA00 + y * mA01 + mA02;
	}

	@Override
	public double mapPointY(double x, double y)
	{
		return x * mA10 + y * mA11 + mA12;
	}

	public double getTranslateX()
	{
		return mA02;
	}

	public double getTranslateY()
	{
		return mA12;
	}

	/**
	 * Uses exact comparison, so a product that is only close to the identity because of rounding
	 * returns false.
	 */
	public boolean isIdentity()
	{
		return mA00 == 1 && mA01 == 0 && mA02 == 0 && mA10 == 0 && mA11 == 1
				&& mA12 == 0;
	}

	/**
	 * Computes other * this, so the result applies this transform first and then other.
	 */
	public AffineTransform2D postConcat(final AffineTransform2D other)
	{
		return new AffineTransform2D(other.mA00 * this.mA00 + other.mA01
				* this.mA10, other.mA00 * this.mA01 + other.mA01 * this.mA11,
				other.mA00 * this.mA02 + other.mA01 * this.mA12 + other.mA02,
				other.mA10 * this.mA00 + other.mA11 * this.mA10,
				other.mA10 * this.mA01 + other.mA11 * this.mA11,
				other.mA10 * this.mA02 + other.mA11 * this.mA12 + other.mA12);
	}

	@Override
	public AffineTransform2D invert()
	{
		// A zero determinant makes every division yield infinity or NaN rather than throwing.
		double d = mA00 * mA11 - mA01 * mA10;
		double a00 = mA11 / d;
		double a01 = -mA01 / d;
		// The new translation is -A^-1 * t, which undoes the original translation after the linear
		// part is inverted.
		double a02 = -a01 * mA12 - a00 * mA02;

		double a10 = -mA10 / d;
		double a11 = mA00 / d;
		double a12 = -a10 * mA02 - a11 * mA12;

		return new AffineTransform2D(a00, a01, a02, a10, a11, a12);
	}

	@Override
	public void mapPoints(float[] src)
	{
		mapPoints(src, src);
	}

	// dst needs to be the same size lengthwise
	@Override
	public void mapPoints(float[] src, float[] dst)
	{
		// Both coordinates are read before anything is written, so src and dst may be the same
		// array; a trailing odd element is skipped.
		for (int i = 0, e = src.length - 1; i < e; i += 2)
		{
			final float srcX = src[i];
			final float srcY = src[i + 1];
			dst[i] = (float) mapPointX(srcX, srcY);
			dst[i + 1] = (float) mapPointY(srcX, srcY);
		}
	}

	@Override
	public void mapPoints(int[] src)
	{
		mapPoints(src, src);
	}

	@Override
	public void mapPoints(int[] src, int[] dst)
	{
		for (int i = 0, e = src.length - 1; i < e; i += 2)
		{
			final int srcX = src[i];
			final int srcY = src[i + 1];
			// The cast truncates toward zero, so mapping an int point back with the inverse may
			// not return the starting point.
			dst[i] = (int) mapPointX(srcX, srcY);
			dst[i + 1] = (int) mapPointY(srcX, srcY);
		}
	}

	public void mapPoints(double[][] src)
	{
		mapPoints(src, src);
	}

	public void mapPoints(double[][] srcPoints, double[][] dstPoints)
	{
		for (int i = 0; i < srcPoints.length; i++)
		{
			final double srcX = srcPoints[i][0];
			final double srcY = srcPoints[i][1];
			dstPoints[i][0] = mapPointX(srcX, srcY);
			dstPoints[i][1] = mapPointY(srcX, srcY);
		}
	}

	@Override
	public void mapPoints(double[] src, double[] dst, int count)
	{
		// count is a number of array entries, not points; count 4 maps two points.
		for (int i = 0; i < count; i += 2)
		{
			final double srcX = src[i];
			final double srcY = src[i + 1];
			dst[i] = mapPointX(srcX, srcY);
			dst[i + 1] = mapPointY(srcX, srcY);
		}
	}

	@Override
	public void mapPoints(double[] src)
	{
		mapPoints(src, src);
	}

	// dst needs to be the same size lengthwise
	@Override
	public void mapPoints(double[] src, double[] dst)
	{
		for (int i = 0, e = src.length - 1; i < e; i += 2)
		{
			final double srcX = src[i];
			final double srcY = src[i + 1];
			dst[i] = mapPointX(srcX, srcY);
			dst[i + 1] = mapPointY(srcX, srcY);
		}
	}

	public static AffineTransform2D resolve(double[][] source,
			double[][] dest)
	{
		// Reads row 0 of the result as the translation and rows 1 and 2 as the x and y
		// coefficients, with column 0 giving the x output and column 1 giving the y output.
		double[][] arrT = LeastSquares.getTransformH(source, dest, 1);
		AffineTransform2D tr3 = new AffineTransform2D(arrT[1][0],
				arrT[2][0],
				arrT[0][0],
				arrT[1][1],
				arrT[2][1],
				arrT[0][1]);
		return tr3;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[a00=" + mA00 + ", a01=" + mA01
				+ ", a02=" + mA02 + ", a10=" + mA10 + ", a11=" + mA11
				+ ", a12=" + mA12 + "]";
	}

}
