/*
 * An immutable vector of three doubles. Each arithmetic method returns a new Vector3D built from
 * the fields of this vector and the argument. The dot product, triple product, norm and distance
 * return scalars, and equality compares the components exactly.
 */
package pl.jalbetor.lib.util.math;

import pl.jalbetor.lib.lang.HashUtils;
import pl.jalbetor.lib.lang.MathUtils;

public class Vector3D {

    /**
     * These fields are set once in a constructor and never changed, so an instance such as ZERO
     * can be shared.
     */
    private final double mX, mY, mZ;

    public static final Vector3D ZERO = new Vector3D(0, 0, 0);

    public Vector3D(double x, double y, double z) {
        mX = x;
        mY = y;
        mZ = z;
    }
    
    /**
     * Each float is widened to double, and an array whose length is not 3 is rejected before any
     * field is read.
     */
    public Vector3D(float[] v) {
        if(v.length != 3) {
        	throw new IllegalArgumentException("Length of array is " + v.length + ", 3 is expected");
        }
        mX = v[0];
        mY = v[1];
        mZ = v[2];
    }

    public Vector3D(double[] v) {
        if(v.length != 3) {
        	throw new IllegalArgumentException("Length of array is " + v.length + ", 3 is expected");
        }
        mX = v[0];
        mY = v[1];
        mZ = v[2];
    }

    public Vector3D add(Vector3D b) {
        return new Vector3D(mX + b.mX, mY + b.mY, mZ + b.mZ);
    }

    public Vector3D sub(Vector3D b) {
        return new Vector3D(mX - b.mX, mY - b.mY, mZ - b.mZ);
    }

    /**
     * Return the sum of this + k*v
     * @param k: k <br>
     * @param v: v <br>
     * @return new Vector3D(x + k*vx, y + k*vy, z + k*vz)
     */
    public Vector3D add(double k, Vector3D v) {
        // Scales and adds in one step, so (1,2,3).add(2, (1,0,-1)) gives (3,2,1).
        return new Vector3D(mX + k * v.mX, mY + k * v.mY, mZ + k * v.mZ);
    }

    /**
     * Mul vector by scalar i.e. k*this
     */
    public Vector3D mul(double k) {
        return new Vector3D(k * mX, k * mY, k * mZ);
    }

    public Vector3D negate() {
        return mul(-1);
    }

    public double distance(Vector3D p) {
        return MathUtils.dLength(mX - p.mX, mY - p.mY, mZ - p.mZ);
    }

    public Vector3D crossProduct(Vector3D b) {
    	// Follows the right-hand rule: (1,0,0) crossed with (0,1,0) gives (0,0,1), and swapping
    	// the operands negates the result.
    	return new Vector3D(mY * b.mZ - mZ * b.mY, mZ * b.mX - mX * b.mZ, mX * b.mY - mY * b.mX);
    }

    public double dotProduct(Vector3D b) {
    	return mX * b.mX + mY * b.mY + mZ * b.mZ;
    }

    public double getNorm() {
        return Math.sqrt(mX * mX + mY * mY + mZ * mZ);
    }

    public Vector3D normalize() {
        double norm = getNorm();
        // A zero vector has norm 0, so each component becomes 0/0, which is NaN in double
        // arithmetic.
        return new Vector3D(mX / norm, mY / norm, mZ / norm);
    }

    public double tripleProduct(Vector3D x, Vector3D y) {
    	 // This is the expanded determinant of the rows this, x and y, equal to
    	 // this.dotProduct(x.crossProduct(y)); the unit vectors along x, y and z, taken in that
    	 // order, give 1.
    	 return
	            mX * x.mY * y.mZ + mY * x.mZ * y.mX + mZ * x.mX * y.mY -
	            mX * x.mZ * y.mY - mY * x.mX * y.mZ - mZ * x.mY * y.mX;
    }
    
    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public double getZ() {
        return mZ;
    }

    public double[] getArray() {
        // Returns a fresh array on every call, so writing to it leaves the vector unchanged.
        return new double[] { mX, mY, mZ };
    }

    @Override
    public int hashCode() {
        return HashUtils.hashDouble(mX, mY, mZ);
    }

    @Override
    public boolean equals(Object o) {
        if(o == null) {
        	return false;
        }
        if(this == o) {
        	return true;
        }
        if(!(o instanceof Vector3D)) {
            return false;
        }
        final Vector3D p = (Vector3D)o;
        // Primitive == makes 0.0 equal -0.0, while a NaN component makes the vector unequal to a
        // copy of itself.
        return mX == p.mX && mY == p.mY && mZ == p.mZ;
    }

    @Override
    public String toString() {
        return Vector3D.class.getSimpleName() + "[x=" + mX + ", y=" + mY + ", z=" + mZ + "]";
    }
}
