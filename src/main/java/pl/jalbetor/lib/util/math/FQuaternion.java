/*
 * Immutable single-precision quaternion [w, i, j, k]. Every arithmetic method returns a new
 * instance. Vectors are passed as three-element float or double arrays: rotate treats a vector as
 * a pure quaternion, forms q·v·q* and reads back the vector part, while invertRotate forms q*·v·q.
 * Factories build quaternions from an exponential map or from roll/pitch/yaw. Getters turn one
 * back into angles, an axis, an axis·angle vector or a 3×3 matrix. The rotation results assume a
 * unit quaternion, and nothing here normalizes on its own.
 */
package pl.jalbetor.lib.util.math;

import pl.jalbetor.lib.lang.MathUtils;

public class FQuaternion {
	private final float w;
	private final float i;
	private final float j;
	private final float k;

	/**
	 * Real quaternion with a zero vector part; new FQuaternion(1f) is the identity rotation that
	 * exp returns for a zero vector.
	 */
	public FQuaternion(float w) {
		this.w = w;
		i = 0f;
		j = 0f;
		k = 0f;
	}

	public FQuaternion(FQuaternion o) {
		w = o.w;
		i = o.i;
		j = o.j;
		k = o.k;
	}

	/**
	 * Pure quaternion with w = 0, the form that mul(float[]) and rotate give a vector.
	 */
	public FQuaternion(float i, float j, float k) {
		w = 0f;
		this.i = i;
		this.j = j;
		this.k = k;
	}

	public FQuaternion(float w, float i, float j, float k) {
		this.w = w;
		this.i = i;
		this.j = j;
		this.k = k;
	}

	public FQuaternion(float[] table) {
		if (table.length != 3) throw new IllegalArgumentException("Length of table is " + table.length + ", 3 is expected");
		w = 0f;
		i = table[0];
		j = table[1];
		k = table[2];
	}

	/**
	 * When rotation is true, table is the vector part of a unit quaternion and w is the
	 * non-negative root sqrt(1 − i² − j² − k²); e.g. [0.6, 0, 0] gives w = 0.8. A squared length
	 * above 1 makes w NaN.
	 */
	public FQuaternion(float[] table, boolean rotation) {
		if (table.length != 3) throw new IllegalArgumentException("Length of table is " + table.length + ", 3 is expected");
		i = table[0];
		j = table[1];
		k = table[2];
		w = rotation ? (float) Math.sqrt(1f - i * i - j * j - k * k) : 0f;
	}

	/**
	 * Converts pure quaternion to exponential form
	 * <p/>
	 * exp([x, y, z]) = [cos(angle), r / angle * sin(angle)], where r = [x, y, z], angle = norm(r)
	 */
	public static FQuaternion exp(float[] r) {
		if (r.length != 3) throw new IllegalArgumentException("Length of table is " + r.length + ", 3 is expected");
		// Example: r = [π/2, 0, 0] gives angle π/2, cos 0 and sin(angle)/angle = 2/π, so the
		// result is [0, 1, 0, 0].
		final float angle = MathUtils.length(r);
		// Exact zero length returns the identity instead of computing sin(0)/0, which would give
		// NaN.
		if (angle == 0d) return new FQuaternion(1f);
		final float sinAngle = ((float) Math.sin(angle)) / angle;
		return new FQuaternion((float) Math.cos(angle), r[0] * sinAngle, r[1] * sinAngle, r[2] * sinAngle);
	}

	/**
	 * Combines the half-angle sines and cosines so that roll lands in i, pitch in j and yaw in k.
	 * Any single angle round-trips through getRoll, getPitch or getYaw, and all-zero angles give
	 * [1, 0, 0, 0].
	 */
	public static FQuaternion fromEulerAngles(float roll, float pitch, float yaw) {
		final float cosYawDiv2 = (float) Math.cos(yaw / 2f);
		final float sinYawDiv2 = (float) Math.sin(yaw / 2f);
		final float cosPitchDiv2 = (float) Math.cos(pitch / 2f);
		final float sinPitchDiv2 = (float) Math.sin(pitch / 2f);
		final float cosRollDiv2 = (float) Math.cos(roll / 2f);
		final float sinRollDiv2 = (float) Math.sin(roll / 2f);
		
		final float cosYawMulcosPitch = cosYawDiv2 * cosPitchDiv2;
		final float sinYawMulsinPitch = sinYawDiv2 * sinPitchDiv2;
		final float cosYawMulsinPitch = cosYawDiv2 * sinPitchDiv2;
		final float sinYawMulcosPitch = sinYawDiv2 * cosPitchDiv2;

		return new FQuaternion(
			cosYawMulcosPitch * cosRollDiv2 + sinYawMulsinPitch * sinRollDiv2,
			cosYawMulcosPitch * sinRollDiv2 - sinYawMulsinPitch * cosRollDiv2,
			cosYawMulsinPitch * cosRollDiv2 + sinYawMulcosPitch * sinRollDiv2,
			sinYawMulcosPitch * cosRollDiv2 - cosYawMulsinPitch * sinRollDiv2
		);
	}

	public FQuaternion add(FQuaternion o) {
		return new FQuaternion(w + o.w, i + o.i, j + o.j, k + o.k);
	}

	public FQuaternion conjugate() {
		return new FQuaternion(w, -i, -j, -k);
	}

	public FQuaternion exp() {
		// Uses exp(w + v) = e^w · exp(v): the static pure-vector exponential is scaled by e raised
		// to the scalar part.
		return exp(getVector()).mul((float) Math.exp(getScalar()));
	}

	public float getI() {
		return i;
	}

	public float getJ() {
		return j;
	}

	public float getK() {
		return k;
	}

	public float getPitch() {
		// The result lies in [−π/2, π/2]; Math.asin returns NaN if 2(jw − ki) falls outside [−1,
		// 1].
		return (float) Math.asin(2f * (j * w - k * i));
	}

	/**
	 * Return rotation axis vector; [1, 0, 0] when the vector part is zero.
	 * The vector returned is normalized.
	 */
	public float[] getRotationAxis() {
		if (i == 0f && j == 0f && k == 0f) return new float[]{1f, 0f, 0f};
		// invNorm holds the vector-part length itself, so [w, 0, 3, 4] gives [0, 0.6, 0.8]
		// whatever w is.
		float invNorm = (float) Math.sqrt(i * i + j * j + k * k);
		return new float[]{i / invNorm, j / invNorm, k / invNorm};
	}

	/** Return rotation matrix equivalent to quaternion */
	public float[] getRotationMatrix() {
		// Products are doubled once here and reused. The nine entries are the 3×3 matrix in
		// row-major order, and [1, 0, 0, 0] yields the identity matrix.
		float qxx2 = 2f * i * i;
		float qxy2 = 2f * i * j;
		float qxz2 = 2f * i * k;
		float qz02 = 2f * i * w;
		float qyy2 = 2f * j * j;
		float qyz2 = 2f * j * k;
		float qy02 = 2f * j * w;
		float qzz2 = 2f * k * k;
		float qz02_ = 2f * k * w;
		final float[] invQuad = new float[9];
		invQuad[0] = 1f - qyy2 - qzz2;
		invQuad[1] = qxy2 - qz02_;
		invQuad[2] = qxz2 + qy02;
		invQuad[3] = qxy2 + qz02_;
		invQuad[4] = 1f - qxx2 - qzz2;
		invQuad[5] = qyz2 - qz02;
		invQuad[6] = qxz2 - qy02;
		invQuad[7] = qyz2 + qz02;
		invQuad[8] = 1f - qxx2 - qyy2;
		return invQuad;
	}

	public float[] getRotationVector() {
		float angle = 0f;
		// Scales the vector part to length 2·acos(w); e.g. [cos(π/4), sin(π/4), 0, 0] gives [π/2,
		// 0, 0]. A zero vector part keeps angle 0 and avoids dividing by zero.
		if (i != 0f || j != 0f || k != 0f) angle = getRotationAngle() / ((float) Math.sqrt(i * i + j * j + k * k));
		return new float[]{i * angle, j * angle, k * angle};
	}

	public float getRoll() {
		return (float) Math.atan2(2f * (w * i + j * k), 1f - 2f * (i * i + j * j));
	}

	public float getRotationAngle() {
		// Math.acos returns NaN for w outside [−1, 1]; otherwise the angle is in [0, 2π].
		return (float) (2d * Math.acos(w));
	}

	public float getYaw() {
		return (float) Math.atan2(2f * (i * j + w * k), 1f - 2f * (j * j + k * k));
	}

	public float getScalar() {
		return w;
	}

	public float[] getVector() {
		return new float[]{i, j, k};
	}

	public float[] invertRotate(float[] table) {
		// Applies q*·v·q, which undoes rotate for a unit quaternion.
		return conjugate().mul(table).mul(this).getVector();
	}

	/**
	 * Right-multiplies by the pure quaternion [0, r]; this is the general product with o.w = 0, so
	 * no temporary quaternion is built.
	 */
	public FQuaternion mul(float[] r) {
		if (r.length != 3) throw new IllegalArgumentException("Length of table is " + r.length + ", 3 is expected");
		return new FQuaternion(
			-i * r[0] - j * r[1] - k * r[2],
			 w * r[0] + j * r[2] - k * r[1],
			 w * r[1] + k * r[0] - i * r[2],
			 w * r[2] + i * r[1] - j * r[0]
		);
	}

	/**
	 * Each component is computed in double arithmetic and then narrowed to float.
	 */
	public FQuaternion mul(double[] r) {
		if (r.length != 3) throw new IllegalArgumentException("Length of table is " + r.length + ", 3 is expected");
		return new FQuaternion(
			(float) (-i * r[0] - j * r[1] - k * r[2]),
			(float) ( w * r[0] + j * r[2] - k * r[1]),
			(float) ( w * r[1] + k * r[0] - i * r[2]),
			(float) ( w * r[2] + i * r[1] - j * r[0])
		);
	}

	/**
	 * Hamilton product this·o, which is not commutative.
	 */
	public FQuaternion mul(FQuaternion o) {
		return new FQuaternion(
			w * o.w - i * o.i - j * o.j - k * o.k,
			w * o.i + i * o.w + j * o.k - k * o.j,
			w * o.j - i * o.k + j * o.w + k * o.i,
			w * o.k + i * o.j - j * o.i + k * o.w
		);
	}

	public FQuaternion mul(float s) {
		return new FQuaternion(w * s, i * s, j * s, k * s);
	}

	public float norm() {
		return (float) Math.sqrt(w * w + i * i + j * j + k * k);
	}

	public FQuaternion normalize() {
		// A zero quaternion gives a zero norm, and 0/0 makes every component NaN.
		float norm = norm();
		return new FQuaternion(w / norm, i / norm, j / norm, k / norm);
	}

	public float[] rotate(float[] r) {
		// Example: q = [cos(π/4), 0, 0, sin(π/4)], a 90° turn about k, maps [1, 0, 0] to about [0,
		// 1, 0].
		return mul(r).mul(conjugate()).getVector();
	}

	/** Rotate vector by quaternion */
	public float[] rotate(double[] r) {
		return mul(r).mul(conjugate()).getVector();
	}

	public FQuaternion sub(FQuaternion o) {
		return new FQuaternion(w - o.w, i - o.i, j - o.j, k - o.k);
	}

	public @Override String toString() {
		return  "[" + w + ", " + i + ", " + j + ", " + k + "]";
	}

	public FQuaternion add(float o) {
		return new FQuaternion(w + o, i, j, k);
	}

	public FQuaternion sub(float o) {
		return new FQuaternion(w - o, i, j, k);
	}
}
