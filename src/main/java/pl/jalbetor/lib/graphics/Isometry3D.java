package pl.jalbetor.lib.graphics;

import pl.jalbetor.lib.util.math.Quaternion;

/**
 * Isometry class specific for 3D with public utility methods using double
 * precision.
 */
public class Isometry3D extends AffineTransform3D {

    /**
     * Shared instance with zero translation and its rotation built from new Quaternion(1);
     * mRotation is final and postConcat returns a new object, so neither changes this instance.
     */
    public static final Isometry3D IDENTITY = new Isometry3D(0, 0, 0,
            new Quaternion(1));

    /**
     * General creator for Euler angles.
     * 
     * @param tx
     * @param ty
     * @param tz
     * @param yaw
     * @param pitch
     * @param roll
     */
    public Isometry3D(double tx, double ty, double tz, double yaw,
            double pitch, double roll) {
        this(tx, ty, tz, Quaternion.fromEulerAngles(yaw, pitch, roll));
    }

    /**
     * Creator for rotation part in quaternion form.
     * 
     * @param tx
     * @param ty
     * @param tz
     * @param rotation
     */
    public Isometry3D(double tx, double ty, double tz, Quaternion rotation) {
        // The matrix must be built before the superclass constructor runs, so a static helper does
        // it and the quaternion is stored afterwards.
        super(getAffineMatrix(tx, ty, tz, rotation));
        // The quaternion reference is kept as given, and getYaw, getPitch and getRoll read from it
        // rather than from the matrix.
        mRotation = rotation;
    }

    /**
     * Methods converts parameters to single matrix representation.
     * 
     * @param tx
     * @param ty
     * @param tz
     * @param rotation
     * @return translateX, translateY, translateZ, and rotation in affine
     *         matrix.
     */
    private static double[] getAffineMatrix(double tx, double ty, double tz,
            Quaternion rotation) {
        // The nine rotation entries are taken in order, three per row, and each row ends with its
        // translation component. For example, tx=1, ty=2, tz=3 give {r0,r1,r2,1, r3,r4,r5,2,
        // r6,r7,r8,3}.
        double[] rotationMatrix = rotation.getRotationMatrix();
        double[] affineMatrix = {
                rotationMatrix[0],
                rotationMatrix[1],
                rotationMatrix[2],
                tx,
                rotationMatrix[3],
                rotationMatrix[4],
                rotationMatrix[5],
                ty,
                rotationMatrix[6],
                rotationMatrix[7],
                rotationMatrix[8],
                tz };

        return affineMatrix;
    }

    /**
     * 
     * @return Translation over X, Y and Z axes.
     */
    public double[] getCoordinates() {
        // A fresh array is built on every call, so callers such as postConcat may overwrite it in
        // place.
        return new double[] { getTranslateX(), getTranslateY(), getTranslateZ() };
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof Isometry3D))
            return false;
        Isometry3D other = (Isometry3D) obj;
        // Translations are compared with ==, so a NaN component never matches and 0.0 matches
        // -0.0. The rotation is compared through Quaternion.equals.
        return this.getTranslateX() == other.getTranslateX()
                && this.getTranslateY() == other.getTranslateY()
                && this.getTranslateZ() == other.getTranslateZ()
                && this.mRotation.equals(other.mRotation) ? true : false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares.
        return Double.valueOf(this.getTranslateX() + 0.0).hashCode()
                ^ Double.valueOf(this.getTranslateY() + 0.0).hashCode()
                ^ Double.valueOf(this.getTranslateZ() + 0.0).hashCode()
                ^ mRotation.hashCode();
    }

    /**
     * 
     * Method produces new Isometry which is result of applying given
     * transformation to the translation of this one and combining both
     * rotations.
     * 
     * @param t
     * @return new instance of Isometry3D modified by param isometry
     */
    public Isometry3D postConcat(Isometry3D t) {
        double[] coordinates = getCoordinates();

        // mapPoints writes the mapped translation back into coordinates, so x, y and z read below
        // hold t's image of this translation.
        t.mapPoints(coordinates);

        double x = coordinates[0];
        double y = coordinates[1];
        double z = coordinates[2];

        // Quaternion multiplication is not commutative; this rotation must stay on the left.
        Quaternion rotation = mRotation.mul(t.getRotation());

        return new Isometry3D(x, y, z, rotation);
    }

    public double getPitch() {
        return mRotation.getPitch();
    }

    public double getRoll() {
        return mRotation.getRoll();
    }

    public Quaternion getRotation() {
        return mRotation;
    }

    public double getYaw() {
        return mRotation.getYaw();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[x=" + getTranslateX()
                + ", y=" + getTranslateY() + ", z=" + getTranslateZ() + ", yaw="
                + getYaw() + ", pitch=" + getPitch() + ", roll=" + getRoll()
                + "]";
    }

    private final Quaternion mRotation;

}
