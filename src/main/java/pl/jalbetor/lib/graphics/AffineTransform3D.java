/*
 * Holds an immutable 3x4 affine map in row-major form. Each output coordinate is one row of three
 * linear coefficients plus a translation term (mA03, mA13, mA23). Instances come from the
 * constructors, from a least-squares fit of point pairs via resolve, or from invert and
 * postConcat, which return new objects and leave this one unchanged. Point mapping works on flat
 * xyz triples in double, float or int arrays, or on the rows of a 2D array. Accessors export the
 * twelve coefficients, optionally padded with the bottom row 0,0,0,1 to make a 4x4 matrix.
 */
package pl.jalbetor.lib.graphics;

import pl.jalbetor.lib.util.math.LeastSquares;
import pl.jalbetor.lib.util.math.Matrix;

public class AffineTransform3D implements Transform3D {

	/**
	 * Arguments run row by row, four per row with the translation last, so 1,0,0,0 is the x row.
	 */
	public static final AffineTransform3D IDENTITY = new AffineTransform3D(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0);

	/**
	 * Fits the map from corresponding points with LeastSquares.getTransformH. The index mapping
	 * below reads the result with the constant term in row 0, the x, y, z coefficients in rows 1
	 * to 3, and one column per output axis.
	 */
	public static AffineTransform3D resolve(double[][] src, double[][] dst) {
		double[][] m = LeastSquares.getTransformH(src, dst, 1);
		return new AffineTransform3D(m[1][0], m[2][0], m[3][0], m[0][0], m[1][1], m[2][1], m[3][1], m[0][1], m[1][2], m[2][2], m[3][2], m[0][2]);
	}

	/**
	 * Fits the map from flat xyz arrays using the normal equations M = (SᵀS)⁻¹·Sᵀ·d. Only
	 * src.length / 3 points are used, so a trailing partial triple is ignored, and dst must hold
	 * at least that many triples. With fewer than four points, or with all points in one plane,
	 * SᵀS is singular.
	 */
	public static AffineTransform3D resolve(double[] src, double[] dst) {
		double[][] s = new double[src.length / 3][4];
		double[][] d = new double[s.length][3];
		for (int i = 0; i < s.length; i++) {
			s[i][0] = src[i * 3];
			s[i][1] = src[i * 3 + 1];
			s[i][2] = src[i * 3 + 2];
			// The trailing 1 lets the fit solve for translation, which ends up in row 3 of M.
			s[i][3] = 1;

			d[i][0] = dst[i * 3];
			d[i][1] = dst[i * 3 + 1];
			d[i][2] = dst[i * 3 + 2];
		}

		Matrix S = new Matrix(s);
		Matrix St = S.transpose();
		Matrix M = St.mul(S).invert().mul(St).mul(new Matrix(d));
		double[][] m = M.getTable();
		// M is 4x3: m[k][j] is the weight of input axis k (row 3 is the constant) in output j, so
		// it becomes mA_jk.
		return new AffineTransform3D(m[0][0], m[1][0], m[2][0], m[3][0], m[0][1], m[1][1], m[2][1], m[3][1], m[0][2], m[1][2], m[2][2], m[3][2]);
	}

	@Override
	public AffineTransform3D invert() {
		// Computes the determinant of the 3x3 linear part by cofactor expansion along the first
		// row, and divides the adjugate entries by it to get the inverse linear part. A zero
		// determinant, as with a map that flattens an axis, gives infinite or NaN entries rather
		// than an exception.
		double det = mA00 * (mA11 * mA22 - mA12 * mA21) + mA01 * (mA12 * mA20 - mA10 * mA22) + mA02 * (mA10 * mA21 - mA11 * mA20);
		double i00 = (mA11 * mA22 - mA12 * mA21) / det;
		double i01 = (mA02 * mA21 - mA01 * mA22) / det;
		double i02 = (mA01 * mA12 - mA02 * mA11) / det;
		double i10 = (mA12 * mA20 - mA10 * mA22) / det;
		double i11 = (mA00 * mA22 - mA02 * mA20) / det;
		double i12 = (mA02 * mA10 - mA00 * mA12) / det;
		double i20 = (mA10 * mA21 - mA11 * mA20) / det;
		double i21 = (mA01 * mA20 - mA00 * mA21) / det;
		double i22 = (mA00 * mA11 - mA01 * mA10) / det;
		// translation of the inverse is the inverted linear part applied to the negated translation
		return new AffineTransform3D(i00, i01, i02, -i00 * mA03 - i01 * mA13 - i02 * mA23,
				i10, i11, i12, -i10 * mA03 - i11 * mA13 - i12 * mA23,
				i20, i21, i22, -i20 * mA03 - i21 * mA13 - i22 * mA23);
	}

	/**
	 * Linear part: mAij is row i, column j, and row i produces output coordinate i.
	 */
	protected final double mA00, mA01, mA02;
	protected final double mA10, mA11, mA12;
	protected final double mA20, mA21, mA22;
	/**
	 * Translation column, added after the linear part in every mapping.
	 */
	protected final double mA03, mA13, mA23;

	public AffineTransform3D(double a00, double a01, double a02, double a03, double a10, double a11, double a12, double a13, double a20, double a21, double a22,
			double a23) {
		this.mA00 = a00;
		this.mA01 = a01;
		this.mA02 = a02;
		this.mA03 = a03;
		this.mA10 = a10;
		this.mA11 = a11;
		this.mA12 = a12;
		this.mA13 = a13;
		this.mA20 = a20;
		this.mA21 = a21;
		this.mA22 = a22;
		this.mA23 = a23;
	}

	/**
	 * Reads the first twelve entries in the row-major order of getValues, so a 16-element array
	 * round-trips and its last row is ignored. A shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public AffineTransform3D(double[] m) {
		mA00 = m[0];
		mA01 = m[1];
		mA02 = m[2];
		mA03 = m[3];
		mA10 = m[4];
		mA11 = m[5];
		mA12 = m[6];
		mA13 = m[7];
		mA20 = m[8];
		mA21 = m[9];
		mA22 = m[10];
		mA23 = m[11];
	}

	public AffineTransform3D(float[] m) {
		mA00 = m[0];
		mA01 = m[1];
		mA02 = m[2];
		mA03 = m[3];
		mA10 = m[4];
		mA11 = m[5];
		mA12 = m[6];
		mA13 = m[7];
		mA20 = m[8];
		mA21 = m[9];
		mA22 = m[10];
		mA23 = m[11];
	}

	public AffineTransform3D(AffineTransform3D t) {
		mA00 = t.mA00;
		mA01 = t.mA01;
		mA02 = t.mA02;
		mA03 = t.mA03;
		mA10 = t.mA10;
		mA11 = t.mA11;
		mA12 = t.mA12;
		mA13 = t.mA13;
		mA20 = t.mA20;
		mA21 = t.mA21;
		mA22 = t.mA22;
		mA23 = t.mA23;
	}

	/**
	 * Writes column-major order instead: the x, y and z columns, then the translation column, with
	 * no bottom row. Callers must pick the order that matches their consumer.
	 */
	public void getColumnValues(double[] d) {
		d[0] = mA00;
		d[1] = mA10;
		d[2] = mA20;
		d[3] = mA01;
		d[4] = mA11;
		d[5] = mA21;
		d[6] = mA02;
		d[7] = mA12;
		d[8] = mA22;
		d[9] = mA03;
		d[10] = mA13;
		d[11] = mA23;
	}

	public double[] getValues() {
		// Returns a full row-major 4x4 matrix by appending the affine bottom row 0,0,0,1.
		return new double[] { mA00, mA01, mA02, mA03, mA10, mA11, mA12, mA13, mA20, mA21, mA22, mA23, 0, 0, 0, 1 };
	}

	public void getValues(double[] f) {
		f[0] = mA00;
		f[1] = mA01;
		f[2] = mA02;
		f[3] = mA03;
		f[4] = mA10;
		f[5] = mA11;
		f[6] = mA12;
		f[7] = mA13;
		f[8] = mA20;
		f[9] = mA21;
		f[10] = mA22;
		f[11] = mA23;
		// Arrays of length 12 to 15 receive only the 3x4 part; arrays of 16 or more also get the
		// bottom row.
		if (f.length >= 16) {
			f[12] = 0;
			f[13] = 0;
			f[14] = 0;
			f[15] = 1;
		}
	}

	public float[] getFloatValues() {
		// Each cast to float can round the coefficient.
		return new float[] { (float) mA00, (float) mA01, (float) mA02, (float) mA03, (float) mA10, (float) mA11, (float) mA12, (float) mA13, (float) mA20, (float) mA21, (float) mA22,
				(float) mA23, 0, 0, 0, 1 };
	}

	public void getValues(float[] f) {
		f[0] = (float) mA00;
		f[1] = (float) mA01;
		f[2] = (float) mA02;
		f[3] = (float) mA03;
		f[4] = (float) mA10;
		f[5] = (float) mA11;
		f[6] = (float) mA12;
		f[7] = (float) mA13;
		f[8] = (float) mA20;
		f[9] = (float) mA21;
		f[10] = (float) mA22;
		f[11] = (float) mA23;
		if (f.length >= 16) {
			f[12] = 0;
			f[13] = 0;
			f[14] = 0;
			f[15] = 1;
		}
	}

	public double getTranslateX() {
		return mA03;
	}

	public double getTranslateY() {
		return mA13;
	}

	public double getTranslateZ() {
		return mA23;
	}

	/**
	 * Uses exact comparison, so a map that is the identity only up to rounding, such as one
	 * composed with its own inverse, reports false.
	 */
	public boolean isIdentity() {
		return mA00 == 1 && mA01 == 0 && mA02 == 0 && mA03 == 0 && mA10 == 0 && mA11 == 1 && mA12 == 0 && mA13 == 0 && mA20 == 0 && mA21 == 0 && mA22 == 1 && mA23 == 0;
	}

	@Override
	public double mapPointX(double x, double y, double z) {
		return mA00 * x + mA01 * y + mA02 * z + mA03;
	}

	@Override
	public double mapPointY(double x, double y, double z) {
		return mA10 * x + mA11 * y + mA12 * z + mA13;
	}

	@Override
	public double mapPointZ(double x, double y, double z) {
		return mA20 * x + mA21 * y + mA22 * z + mA23;
	}

	@Override
	public void mapPoints(double[] src) {
		mapPoints(src, src);
	}

	@Override
	public void mapPoints(double[] src, double[] dst) {
		// n = length − 2 stops before an incomplete trailing triple, so 1 or 2 leftover values
		// stay unchanged in dst. Each triple is read before it is written, which allows src and
		// dst to be the same array.
		for (int i = 0, n = src.length - 2; i < n; i += 3) {
			final double x = src[i];
			final double y = src[i + 1];
			final double z = src[i + 2];
			dst[i] = mA00 * x + mA01 * y + mA02 * z + mA03;
			dst[i + 1] = mA10 * x + mA11 * y + mA12 * z + mA13;
			dst[i + 2] = mA20 * x + mA21 * y + mA22 * z + mA23;
		}
	}

	@Override
	public void mapPoints(double[] src, double[] dst, int len) {
		// len bounds the loop directly, so i + 2 must stay inside both arrays for every i below
		// len in steps of 3; otherwise the last pass throws ArrayIndexOutOfBoundsException.
		for (int i = 0, n = len; i < n; i += 3) {
			final double x = src[i];
			final double y = src[i + 1];
			final double z = src[i + 2];
			dst[i] = mA00 * x + mA01 * y + mA02 * z + mA03;
			dst[i + 1] = mA10 * x + mA11 * y + mA12 * z + mA13;
			dst[i + 2] = mA20 * x + mA21 * y + mA22 * z + mA23;
		}
	}

	@Override
	public void mapPoints(float[] points) {
		mapPoints(points, points);
	}

	@Override
	public void mapPoints(float[] src, float[] dst) {
		for (int i = 0, n = src.length - 2; i < n; i += 3) {
			// Inputs are widened to double, so the arithmetic matches the double overloads before
			// narrowing.
			final double x = src[i];
			final double y = src[i + 1];
			final double z = src[i + 2];
			dst[i] = (float) (mA00 * x + mA01 * y + mA02 * z + mA03);
			dst[i + 1] = (float) (mA10 * x + mA11 * y + mA12 * z + mA13);
			dst[i + 2] = (float) (mA20 * x + mA21 * y + mA22 * z + mA23);
		}
	}
	
	public void mapPoints(double[][] points) {
		mapPoints(points, points);
	}
	
	/**
	 * Each row needs at least three entries; any extra entries in dst, such as a w component, are
	 * left as they were.
	 */
	public void mapPoints(double[][] src, double[][] dst) {
		for(int i = 0, len = src.length; i < len; i++) {
			final double x = src[i][0];
			final double y = src[i][1];
			final double z = src[i][2];
			dst[i][0] = mA00 * x + mA01 * y + mA02 * z + mA03;
			dst[i][1] = mA10 * x + mA11 * y + mA12 * z + mA13;
			dst[i][2] = mA20 * x + mA21 * y + mA22 * z + mA23;
		}
	}

	@Override
	public void mapPoints(int[] points) {
		mapPoints(points, points);
	}

	@Override
	public void mapPoints(int[] src, int[] dst) {
		for (int i = 0, n = src.length - 2; i < n; i += 3) {
			final double x = src[i];
			final double y = src[i + 1];
			final double z = src[i + 2];
			// The (int) cast truncates toward zero, so 2.7 becomes 2 and −2.7 becomes −2. Values
			// beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
			dst[i] = (int) (mA00 * x + mA01 * y + mA02 * z + mA03);
			dst[i + 1] = (int) (mA10 * x + mA11 * y + mA12 * z + mA13);
			dst[i + 2] = (int) (mA20 * x + mA21 * y + mA22 * z + mA23);
		}
	}

	/**
	 * Computes other·this: this map is applied first, then other. Each translation is other's
	 * linear part applied to this translation, plus other's own translation. Example: if this adds
	 * 1 to x and other doubles every axis, the result maps x to 2x + 2.
	 */
	public AffineTransform3D postConcat(AffineTransform3D other) {
		return new AffineTransform3D(//
				other.mA00 * mA00 + other.mA01 * mA10 + other.mA02 * mA20, //
				other.mA00 * mA01 + other.mA01 * mA11 + other.mA02 * mA21, //
				other.mA00 * mA02 + other.mA01 * mA12 + other.mA02 * mA22, //
				other.mA00 * mA03 + other.mA01 * mA13 + other.mA02 * mA23 + other.mA03, //
				other.mA10 * mA00 + other.mA11 * mA10 + other.mA12 * mA20, //
				other.mA10 * mA01 + other.mA11 * mA11 + other.mA12 * mA21, //
				other.mA10 * mA02 + other.mA11 * mA12 + other.mA12 * mA22, //
				other.mA10 * mA03 + other.mA11 * mA13 + other.mA12 * mA23 + other.mA13, //
				other.mA20 * mA00 + other.mA21 * mA10 + other.mA22 * mA20, //
				other.mA20 * mA01 + other.mA21 * mA11 + other.mA22 * mA21, //
				other.mA20 * mA02 + other.mA21 * mA12 + other.mA22 * mA22, //
				other.mA20 * mA03 + other.mA21 * mA13 + other.mA22 * mA23 + other.mA23 //
		);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		// The simple class name lets subclasses print their own name.
		b.append(getClass().getSimpleName());
		b.append("[");
		b.append("a00=").append(mA00);
		b.append(", a01=").append(mA01);
		b.append(", a02=").append(mA02);
		b.append(", a03=").append(mA03);
		b.append(", a10=").append(mA10);
		b.append(", a11=").append(mA11);
		b.append(", a12=").append(mA12);
		b.append(", a13=").append(mA13);
		b.append(", a20=").append(mA20);
		b.append(", a21=").append(mA21);
		b.append(", a22=").append(mA22);
		b.append(", a23=").append(mA23);
		b.append("]");
		return b.toString();
	}
}
