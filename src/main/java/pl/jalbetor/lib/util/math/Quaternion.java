package pl.jalbetor.lib.util.math;

import org.apache.commons.math3.util.FastMath;

import pl.jalbetor.lib.lang.HashUtils;
import pl.jalbetor.lib.lang.MathUtils;
import pl.jalbetor.lib.util.math.algebra.Field;

/**
 * A quaternion is a four-dimensional vector that can be used to represent
 * rotations. A quaternion has the format <code>ai + bj + ck + d</code>, where
 * <code>a</code>, <code>b</code>, <code>c</code> and <code>d</code> are real
 * numbers.
 */
public class Quaternion implements Field<Quaternion> {

    /**
     * Multiplicative identity
     */
    public static final Quaternion ONE = new Quaternion(1.0);
    /**
     * Unit basis vector for <i>i</i>
     */
    public static final Quaternion I = new Quaternion(0.0, 1.0, 0.0, 0.0);
    /**
     * Unit basis vector for <i>j</i>
     */
    public static final Quaternion J = new Quaternion(0.0, 0.0, 1.0, 0.0);
    /**
     * Unit basis vector for <i>k</i>
     */
    public static final Quaternion K = new Quaternion(0.0, 0.0, 0.0, 1.0);
    /**
     * Additive identity
     */
    public static final Quaternion ZERO = new Quaternion(0.0);

    /**
     * Creates a new quaternion from an exponential map representation of a
     * quaternion. The exponential map representation of a quaternion has the
     * scalar set to zero.
     *
     * @param exp
     *            an exponential map representation of a quaternion
     * @return the said quaternion
     * @throws NullPointerException
     *             if <code>exp</code> is <code>null</code>
     * @throws ArrayIndexOutOfBoundsException
     *             if <code>exp.length < 3</code>
     * @see #getVector()
     * @see #exp()
     */
    public static Quaternion exp(double[] exp) {
        // Only the first three elements are read; any extra elements are ignored.
        return exp(exp[0], exp[1], exp[2]);
    }

    /**
     * Exponentiates the pure vector quaternion <code>xi + yj + zk</code>.
     */
    public static Quaternion exp(double x, double y, double z) {
        /*
         * q = ai + bj + ck exp(q) = cos(R) + (ai + bj + ck) / R * sin(R)
         * where R = sqrt(a^2 + b^2 + c^2)
         */
        double len = MathUtils.dLength(x, y, z);
        // A zero vector has no direction. Returning ONE here keeps the division below from using a
        // zero len, and it is exp of zero.
        if (len == 0.0)
            return ONE;
        // len is nonzero here, so dividing by it uses only the direction of (x, y, z).
        double sin = FastMath.sin(len) / len;
        return new Quaternion(FastMath.cos(len), x * sin, y * sin, z * sin);
    }

    /**
     * Create a quaternion from given Euler angles.
     * Euler angles are in radians, applied according to ZYX rotation order.
     *
     * @param x
     *            angle around the Z axis (yaw)
     * @param y
     *            angle around the Y axis (pitch)
     * @param z
     *            angle around the X axis (roll)
     * @return quaternion representing resulting rotation
     */
    public static Quaternion fromEulerAngles(double x, double y, double z) {
        // Each angle is halved because a rotation quaternion holds half the rotation angle.
        // Example: x = π, y = z = 0 gives cos1 ≈ 0 and sin1 = 1, so the result is about (0, 0, 0,
        // 1), which is K.
        double hx = x / 2;
        double hy = y / 2;
        double hz = z / 2;
        double cos1 = Math.cos(hx);
        double sin1 = Math.sin(hx);
        double cos2 = Math.cos(hy);
        double sin2 = Math.sin(hy);
        double cos3 = Math.cos(hz);
        double sin3 = Math.sin(hz);
        // Arguments are in (w, i, j, k) order. i takes the roll (z), j the pitch (y) and k the yaw
        // (x), so the parameter letters do not match the component axes.
        return new Quaternion(
                cos1 * cos2 * cos3 + sin1 * sin2 * sin3,
                cos1 * cos2 * sin3 - sin1 * sin2 * cos3,
                cos1 * sin2 * cos3 + sin1 * cos2 * sin3,
                sin1 * cos2 * cos3 - cos1 * sin2 * sin3);
    }

    /**
     * Create a quaternion from a given rotation vector.
     *
     * @param x
     *            rotation around the X axis
     * @param y
     *            rotation around the Y axis
     * @param z
     *            rotation around the Z axis
     * @return quaternion representing resulting rotation
     */
    public static Quaternion fromRotationVector(double x, double y, double z) {
        // The vector is halved for the same half-angle reason. A vector of length θ becomes a pure
        // quaternion of length θ/2 before exponentiation.
        return exp(x / 2, y / 2, z / 2);
    }

    /**
     * Creates a Quaternion from a three-dimensional rotation vector. The norm corresponds
     * to the rotation amount (rad) and the direction to rotation axis.
     *
     * @param array
     *            the source array
     * @return the said quaternion
     * @throws NullPointerException
     *             if <code>array</code> is <code>null</code>
     * @throws IllegalArgumentException
     *             if <code>array.length < 3</code>
     * @see #fromRotationVector(double, double, double)
     */
    public static Quaternion fromRotationVector(double[] array) {
        // This check throws IllegalArgumentException where exp(double[]) would throw
        // ArrayIndexOutOfBoundsException for a short array.
        if (array.length < 3) {
            throw new IllegalArgumentException("Length of table is "
                    + array.length + ", minimum 3 is expected");
        }
        return fromRotationVector(array[0], array[1], array[2]);
    }

    /**
     * The first component of the vector part (imaginary part)
     */
    private final double i;
    /**
     * The second component of the vector part (imaginary part)
     */
    private final double j;
    /**
     * The third component of the vector part (imaginary part)
     */
    private final double k;
    /**
     * The scalar part (real part)
     */
    private final double w;

    /**
     * Creates a quaternion with the given vector elements <code>i, j, k</code>
     * and the scalar <code>w</code>.
     *
     * @param w
     *            the scalar
     * @param i
     *            the imaginary <i>i</i>
     * @param j
     *            the imaginary <i>j</i>
     * @param k
     *            the imaginary <i>k</i>
     */
    public Quaternion(double w, double i, double j, double k) {
        this.w = w;
        this.i = i;
        this.j = j;
        this.k = k;
    }

    /**
     * Creates a quaternion with the given scalar and a zero vector part.
     *
     * @param w
     *            the scalar
     */
    public Quaternion(double w) {
        this.w = w;
        i = 0.0;
        j = 0.0;
        k = 0.0;
    }

    /**
     * Creates a quaternion with the given vector elements <code>i, j, k</code>
     * and zero for the scalar.
     *
     * @param i
     *            the imaginary <i>i</i>
     * @param j
     *            the imaginary <i>j</i>
     * @param k
     *            the imaginary <i>k</i>
     */
    public Quaternion(double i, double j, double k) {
        w = 0.0;
        this.i = i;
        this.j = j;
        this.k = k;
    }

    /**
     * Creates a quaternion from the <code>sample</code> dimensions of an array.
     * If <code>calculateScalar</code> is true, the scalar in the resulting
     * quaternion is calculated, otherwise it is set to 0.
     *
     * @param sample
     *            the source array
     * @param calculateScalar
     *            if the scalar should calculated and not set to 0
     * @throws NullPointerException
     *             if <code>sample</code> is <code>null</code>
     * @throws IllegalArgumentException
     *             if <code>sample.length < 3</code>
     * @see #Quaternion(double[])
     */
    public Quaternion(double[] sample, boolean calculateScalar) {
        if (sample.length < 3) {
            throw new IllegalArgumentException("Length of table is "
                    + sample.length + ", minimum 3 is expected");
        }
        i = sample[0];
        j = sample[1];
        k = sample[2];
        // When i² + j² + k² > 1 the argument is negative and Math.sqrt returns NaN. The scalar is
        // never negative here, so only unit quaternions with w >= 0 come back exactly.
        w = calculateScalar ? Math.sqrt(1.0 - i * i - j * j - k * k) : 0.0;
    }

    /**
     * Creates a quaternion from the elements of an array.
     *
     * @param sample
     *            the source array
     * @throws NullPointerException
     *             if <code>sample</code> is <code>null</code>
     * @throws IllegalArgumentException
     *             if <code>sample.length < 3</code>
     * @see #Quaternion(double[], boolean)
     */
    public Quaternion(double[] sample) {
        if (sample.length < 3) {
            throw new IllegalArgumentException("Length of table is "
                    + sample.length + ", minimum 3 is expected");
        }
        w = 0.0;
        i = sample[0];
        j = sample[1];
        k = sample[2];
    }

    /**
     * Creates a quaternion from another quaternion.
     *
     * @param source quaternion to copy
     */
    public Quaternion(Quaternion source) {
        w = source.w;
        i = source.i;
        j = source.j;
        k = source.k;
    }

    @Override
    public Quaternion add(Quaternion x) {
        return new Quaternion(w + x.w, i + x.i, j + x.j, k + x.k);
    }

    /**
     * Adds scalar to the quaternion.
     *
     * @param scalar
     *            scalar part to add
     * @return sum of the quaternions
     */
    public Quaternion add(double scalar) {
        return new Quaternion(w + scalar, i, j, k);
    }

    /**
     * Get conjugate quaternion. Conjugate quaternion has the same scalar part,
     * but the signs of vector elements are inverted.
     *
     * @return conjugate quaternion
     */
    public Quaternion conjugate() {
        return new Quaternion(w, -i, -j, -k);
    }

    /**
     * Get the imaginary <i>i</i>
     *
     * @return double
     */
    public double getI() {
        return i;
    }

    /**
     * Get the imaginary <i>j</i>
     *
     * @return double
     */
    public double getJ() {
        return j;
    }

    /**
     * Get the imaginary <i>k</i>
     *
     * @return double
     */
    public double getK() {
        return k;
    }

    /**
     * Returns the pitch.
     *
     * @return the pitch.
     * @see #getOrientationAngles()
     */
    public double getPitch() {
        // For a non-unit quaternion the argument can leave [-1, 1], and Math.asin then returns
        // NaN. Pitch stays within [-π/2, π/2].
        return Math.asin(2.0 * (j * w - k * i));
    }

    /**
     * Returns the roll.
     *
     * @return the roll.
     * @see #getOrientationAngles()
     */
    public double getRoll() {
        return Math.atan2(2.0 * (w * i + j * k), 1.0 - 2.0 * (i * i + j * j));
    }

    /**
     * Gets the orientation angles of this quaternion. All angles are in degrees.
     *
     * @return 3-dimensional array of orientation angles in degrees: azimuth, roll, pitch.
     * @see #getRotationMatrix()
     */
    public double[] getOrientationAngles() {
        // azimuth, pitch roll -> azimuth, roll, pitch
        double azim = -Math.toDegrees(getYaw());
        // Only the azimuth is wrapped, into [0, 360); roll and pitch keep their signed ranges.
        // Example: a yaw of 0.5 rad gives -28.65°, stored as 331.35°.
        if (azim < 0) {
            azim += 360;
        }
        // Roll and pitch are negated like the azimuth. They come back in azimuth, roll, pitch
        // order, not yaw, pitch, roll.
        double roll = -Math.toDegrees(getRoll());
        double pitch = -Math.toDegrees(getPitch());
        return new double[]{azim, roll, pitch};
    }

    /**
     * Returns the yaw.
     *
     * @return the yaw.
     * @see #getOrientationAngles()
     */
    public double getYaw() {
        return Math.atan2(2.0 * (w * k + i * j), 1.0 - 2.0 * (j * j + k * k));
    }

    /**
     * Gets the rotation axis eigenvector of this quaternion.
     * Array contains unit vector, so its norm always equals 1.0.
     */
    public double[] getRotationAxis() {
        // A zero vector part means no rotation and no defined axis, so the X axis is returned
        // rather than dividing by zero.
        if (i == 0 && j == 0 && k == 0) {
            // vector = <1, 0, 0>
            return new double[]{1, 0, 0};
        }
        double sqnorm = i * i + j * j + k * k;
        // signed normalization coefficient, sign taken from w
        double norm = (w >= 0 ? 1 : -1) * Math.sqrt(sqnorm);
        // q and -q describe the same rotation, so the sign of w decides which of the two the axis
        // belongs to. w == 0 counts as positive.
        return new double[]{i / norm, j / norm, k / norm};
    }

    /**
     * Gets the rotation matrix corresponding to this geometrical quaternion.
     *
     * @see #getOrientationAngles()
     */
    public double[] getRotationMatrix() {
        // The result is a row-major 3x3 matrix. The 1.0 diagonal terms only hold for a unit
        // quaternion; a non-unit input gives a matrix that is not orthogonal in general. Example:
        // K (w = 0, k = 1) gives the diagonal -1, -1, 1, a half turn about Z.
        double ab2 = i * 2 * j;
        double ac2 = i * 2 * k;
        double aa2 = i * 2 * i;
        double ad2 = i * 2 * w;
        double bb2 = j * 2 * j;
        double bc2 = j * 2 * k;
        double bd2 = j * 2 * w;
        double cc2 = k * 2 * k;
        double cd2 = k * 2 * w;
        double[] rm = new double[9];
        rm[0] = 1.0 - bb2 - cc2;// 1 - 2b - 2c
        rm[1] = ab2 - cd2;
        rm[2] = ac2 + bd2;
        rm[3] = ab2 + cd2;
        rm[4] = 1.0 - aa2 - cc2;
        rm[5] = bc2 - ad2;
        rm[6] = ac2 - bd2;
        rm[7] = bc2 + ad2;
        rm[8] = 1.0 - aa2 - bb2;
        return rm;
    }

    /**
     * Gets the rotation quaternion corresponding to this geometrical quaternion in arc-representaion.
     *
     * @return if the geometrical quaternion is written as <code>ai + bj + ck + d</code>
     *         , the result is <code>d >= 0 ? [a, b, c] : [-a, -b, -c]</code>
     */
    public double[] getRotationQuaternion() {
        // q and -q are the same rotation. Flipping the sign keeps the result on the w >= 0 side,
        // and w == 0 is kept as is.
        if (w >= 0) {
            return new double[]{i, j, k};
        }
        return new double[]{-i, -j, -k};
    }

    /**
     * Gets the rotation vector corresponding to this unity quaternion.
     * Arrays contains 3-dimensional vector, which length is not same than
     * {@link #getRotationAxis()}, but included angle (rad) is.
     * During calculation, signed norm of vector length is {@link #getRotationAngle()}}
     * and unit vector is {@link #getRotationAxis()}
     *
     * @return unit vector with length of rotation angle
     * @see #getRotationAxis()
     * @see #getRotationAngle()
     */
    public double[] getRotationVector() {

        double mul = 0.0;
        // A pure scalar gives a zero rotation vector. The check also keeps the divisor below from
        // being computed on an all-zero vector part.
        if (i != 0 || j != 0 || k != 0) {
            // signed normalization coefficient, sign taken from w
            double norm = getRotationAngle() * (w >= 0 ? 1 : -1);
            norm /= FastMath.sqrt(i * i + j * j + k * k);
            mul = norm;
        }
        return new double[]{i * mul, j * mul, k * mul};

    }

    /**
     * Get angle (in radians) of geometrical rotation of this geometrical quaternion.
     *
     * @return positive angle in radians.
     */
    public double getRotationAngle() {
        // Using |w| makes q and -q give the same angle.
        return 2 * FastMath.acos(Math.abs(w));
    }

    /**
     * Get the scalar
     *
     * @return double
     */
    public double getScalar() {
        return w;
    }

    /**
     * Gets the vector (imaginary) part of this quaternion.
     * Array contains 3 elements, with 3D vector: <code>{i, j, k}</code>
     */
    public double[] getVector() {
        return new double[]{i, j, k};
    }

    @Override
    public Quaternion div(Quaternion x) {
        // This is right division: the result is this * x⁻¹, which in general differs from x⁻¹ *
        // this because the product does not commute. A zero x gives NaN components.
        return mul(x.reciprocal());
    }

    /**
     * @see HashUtils
     */
    @Override
    public int hashCode() {
        return HashUtils.hash(w + 0.0, i + 0.0, j + 0.0, k + 0.0);
    }

    @Override
    public Quaternion mul(Quaternion x) {
        // This is the Hamilton product in (w, i, j, k) order, and it does not commute. Example:
        // I.mul(J) = K while J.mul(I) = -K.
        return new Quaternion(
                w * x.w - i * x.i - j * x.j - k * x.k,
                w * x.i + i * x.w + j * x.k - k * x.j,
                w * x.j - i * x.k + j * x.w + k * x.i,
                w * x.k + i * x.j - j * x.i + k * x.w);
    }

    /**
     * Multiply by scalar.
     *
     * @param scalar
     *            the scalar
     * @return the Quaternion
     */
    public Quaternion mul(double scalar) {
        return new Quaternion(w * scalar, i * scalar, j * scalar, k * scalar);
    }

    /**
     * Divide by scalar.
     *
     * @param scalar
     *            the scalar
     * @return the Quaternion
     */
    public Quaternion div(double scalar) {
        return new Quaternion(w / scalar, i / scalar, j / scalar, k / scalar);
    }

    /**
     * Multiply by 3-element vector. Vector elements are used as an imaginary
     * part of a quaternion.
     *
     * @param x
     *            vector, as table of 3 elements
     * @return quaternion
     */
    public Quaternion mul(double[] x) {
        if (x.length < 3) {
            throw new IllegalArgumentException("Length of table is "
                    + x.length + ", minimum 3 is expected");
        }
        // This equals mul with the vector as a pure quaternion of scalar 0, so the x.w terms drop
        // out. Only the first three elements are read.
        double w2 = -i * x[0] - j * x[1] - k * x[2];
        double i2 = w * x[0] + j * x[2] - k * x[1];
        double j2 = w * x[1] + k * x[0] - i * x[2];
        double k2 = w * x[2] + i * x[1] - j * x[0];
        return new Quaternion(w2, i2, j2, k2);
    }

    /**
     * Multiply by 3-element vector. Vector elements are used as an imaginary
     * part of a quaternion.
     *
     * @param x
     *            vector, as table of 3 elements
     * @return quaternion
     */
    public Quaternion mul(float[] x) {
        if (x.length < 3) {
            throw new IllegalArgumentException("Length of table is "
                    + x.length + ", minimum 3 is expected");
        }
        // Float elements are widened to double, so the results match mul(double[]) for the same
        // values.
        double w2 = -i * x[0] - j * x[1] - k * x[2];
        double i2 = w * x[0] + j * x[2] - k * x[1];
        double j2 = w * x[1] + k * x[0] - i * x[2];
        double k2 = w * x[2] + i * x[1] - j * x[0];
        return new Quaternion(w2, i2, j2, k2);
    }

    @Override
    public Quaternion negate() {
        return new Quaternion(-w, -i, -j, -k);
    }

    /**
     * Multiplicative inverse (such that <code>q*q.reciprocal() = I,
     * q.reciprocal() * q = I</code>, where <code>I</code> is the {@link #ONE}).
     * The result is a quotient of the {@link #conjugate()} and the
     * squared norm of this quaternion.
     *
     * @return the reciprocal
     */
    @Override
    public Quaternion reciprocal() {
        // For a unit quaternion this equals the conjugate. A zero quaternion gives 0/0, so every
        // component is NaN. Example: new Quaternion(2).reciprocal() has scalar 0.5.
        final double norm = w * w + i * i + j * j + k * k;
        return new Quaternion(w / norm, -i / norm, -j / norm, -k / norm);
    }

    /**
     * Method that (unrotates or) rotates one vector by this quaternion.
     * Basically the same as {@link #mul(double[])}; except that semantics are
     * different (and handling of w component as well)
     *
     * @param source
     *            the source vector
     * @return the rotated vector (un-rotate if quaternion is invalid -- i.e. not
     *         normalized to a unit quaternion)
     */
    public double[] rotate(double[] source) {
        // This computes q·v·q*. For a unit q it rotates v; otherwise the result is also scaled by
        // the squared norm. Example: K turns {1, 0, 0} into {-1, 0, 0}, a half turn about Z.
        return mul(source).mul(conjugate()).getVector();
    }

    /**
     * Method that (unrotates or) rotates one vector by this quaternion.
     * Basically the same as {@link #mul(float[])}; except that semantics are
     * different (and handling of w component as well)
     *
     * @param source
     *            the source vector
     * @return the rotated vector (un-rotate if quaternion is invalid -- i.e. not
     *         normalized to a unit quaternion)
     */
    public double[] rotate(float[] source) {
        return mul(source).mul(conjugate()).getVector();
    }

    /**
     * Rotates the input vector by the inverse of this quaternion (assumes this
     * quaternion is normalized to a unit quaternion).
     *
     * @param source
     *            the source vector
     * @return inverse rotated vector.
     */
    public double[] invertRotate(double[] source) {
        // This computes q*·v·q, which undoes rotate(double[]) when q is a unit quaternion. For a
        // non-unit q the result is also scaled by the squared norm.
        return conjugate().mul(source).mul(this).getVector();
    }

    @Override
    public Quaternion sub(Quaternion x) {
        return new Quaternion(w - x.w, i - x.i, j - x.j, k - x.k);
    }

    /**
     * Subtract scalar from this quaternion.
     *
     * @param scalar
     *            scalar part
     * @return difference of the quaternion
     */
    public Quaternion sub(double scalar) {
        return new Quaternion(w - scalar, i, j, k);
    }

    /**
     * Normalizes this quaternion into a unit quaternion.
     *
     * @return a normalized copy of this quaternion
     */
    public Quaternion normalize() {
        double norm = norm();
        // A zero quaternion has norm 0, so every component becomes NaN.
        return new Quaternion(w / norm, i / norm, j / norm, k / norm);
    }

    /**
     * Returns the norm of this quaternion.
     *
     * @return the norm of this quaternion
     */
    public double norm() {
        return Math.sqrt(w * w + i * i + j * j + k * k);
    }

    /**
     * Quaternion specific exponentiation.
     * The
     * following formula is used:
     * <p/>
     * <code>exp(a + bi + cj + dk) = exp(a) * (cos(R) + (bi + cj + dk)/R * sin(R))</code>
     * where <code>R = sqrt(b * b + c * c + d * d)</code>
     *
     * @return this exponentiated quaternion
     * @see #exp(double[])
     */
    public Quaternion exp() {
        // Only the vector part is exponentiated, and exp(w) is applied as a scalar factor. The
        // split is valid because a real scalar commutes with every quaternion.
        final Quaternion res = exp(i, j, k);
        return res.mul(Math.exp(w));
    }

    /**
     * @return the string
     */
    @Override
    public String toString() {
        return Quaternion.class.getSimpleName() + '[' + w + ", " + i + ", " + j
                + ", " + k + ']';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Quaternion)) {
            return false;
        }
        Quaternion that = ((Quaternion) obj);
        // Components are compared with == and no tolerance, so results that differ only by
        // rounding are unequal. 0.0 and -0.0 compare equal.
        return this.w == that.w && this.i == that.i && this.j == that.j
                && this.k == that.k;
    }
}
