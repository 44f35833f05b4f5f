/*
 * Builds rotation matrices and orientation angles from gravity and geomagnetic vectors.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr;

public interface SensorManagerWrapper {

    float[] getOrientation(float[] R, float[] values);

    boolean getRotationMatrix(float[] R, float[] I, float[] gravity, float[] geomagnetic);
}
