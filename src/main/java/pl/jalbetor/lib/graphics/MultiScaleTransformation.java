/*
 * Keeps one 3x3 homogeneous matrix that maps 2D points, built by multiplying translation, scale,
 * rotation and mirror matrices onto the right of the current matrix. Each mutator replaces the
 * field, so an instance changes in place and the order of calls sets the combined result. Mapping
 * reads the first two entries of columns 0 and 1 as the linear part and column 2 as the offset: x'
 * = x*c0[0] + y*c1[0] + c2[0] and y' = x*c0[1] + y*c1[1] + c2[1]. The array methods treat arrays
 * as interleaved x, y pairs.
 */
package pl.jalbetor.lib.graphics;

import java.util.Arrays;

import pl.jalbetor.lib.util.math.Matrix;

public class MultiScaleTransformation implements Transform2D {

    /**
     * Starts from the identity, so points map to themselves until an operation is applied.
     */
    public MultiScaleTransformation() {
        transformation = new Matrix(new double[][] { { 1, 0, 0 },
                { 0, 1, 0 }, { 0, 0, 1 } });
    }

    public MultiScaleTransformation(Matrix matrix) {
        transformation = matrix;
    }

    /**
     * Uniform-scale shortcut that passes the same factor for both axes.
     */
    public MultiScaleTransformation(float x, float y, float scale,
            float rotation, boolean mirrorX) {
        this(x, y, scale, scale, rotation, mirrorX);
    }

    /**
     * Starts from the identity, then applies translate, scale, rotate and the optional mirror in
     * that order. Each step is multiplied on the right, so reordering these calls changes the
     * result.
     */
    public MultiScaleTransformation(float x, float y, float scaleX,
            float scaleY, float rotation, boolean mirrorX) {
        this();
        translate(x, y);
        scale(scaleX, scaleY);
        rotate(rotation);
        if (mirrorX) {
            mirrorOX();
        }
    }

    /**
     * Uses the same arithmetic as mapPointX and mapPointY but returns a new point. The columns are
     * fetched again for each term.
     */
    public Point2D mapPoint(Point2D originalPoint) {
        double originalPointX = originalPoint.getX()
                * transformation.getColumn(0)[0] + originalPoint.getY()
                * transformation.getColumn(1)[0] + transformation.getColumn(2)[0];
        double originalPointY = originalPoint.getX()
                * transformation.getColumn(0)[1] + originalPoint.getY()
                * transformation.getColumn(1)[1] + transformation.getColumn(2)[1];
        return new Point2D(originalPointX, originalPointY);
    }

    /**
     * Mirrors the transformation by negating the Y column.
     */
    public void mirrorOX() {
        // Negating the first two entries of column 1 flips the sign of each incoming y before the
        // rest of the matrix acts. With the identity, (3, 4) maps to (3, -4). The bottom entry of
        // column 1 is copied unchanged.
        transformation = new Matrix(
                new double[][] {
                        { transformation.getColumn(0)[0],
                                -(transformation.getColumn(1)[0]),
                                transformation.getColumn(2)[0] },
                        { transformation.getColumn(0)[1],
                                -(transformation.getColumn(1)[1]),
                                transformation.getColumn(2)[1] },
                        { transformation.getColumn(0)[2],
                                (transformation.getColumn(1)[2]),
                                transformation.getColumn(2)[2] } });
    }

    /**
     * Rotates point with angle considering transformation
     */
    public void rotate(float angle) {
        // The angle is in radians, since it goes straight to Math.cos and Math.sin. An angle of 0
        // yields the identity and leaves the transformation unchanged.
        Matrix rotation = new Matrix(new double[][] {
                { Math.cos(angle), -Math.sin(angle), 0 },
                { (Math.sin(angle)), Math.cos(angle), 0 }, { 0, 0, 1 } });
        transformation = transformation.mul(rotation);
    }

    /**
     * Scales points with scaleX and scaleY considering transformation
     */
    public void scale(double scaleX, double scaleY) {

        // A factor of 0 collapses that axis to the offset, and a negative factor flips it.
        Matrix scale = new Matrix(new double[][] { { scaleX, 0, 0 },
                { 0, scaleY, 0 }, { 0, 0, 1 } });
        transformation = transformation.mul(scale);
    }

    /**
     * Translates point to x and y axes considering transformation
     */
    public void translate(double x, double y) {
        Matrix translation = new Matrix(new double[][] { { 1, 0, x },
                { 0, 1, y }, { 0, 0, 1 } });
        transformation = transformation.mul(translation);
    }

    @Override
    public String toString() {
        return transformation.toString();
    }

    /**
     * The Matrix given to the one-argument constructor is stored as given, not copied.
     */
    private Matrix transformation;

    @Override
    public MultiScaleTransformation invert() {
        return new MultiScaleTransformation(transformation.invert());
    }

    @Override
    public double mapPointX(double x, double y) {
        return x * transformation.getColumn(0)[0] + y
                * transformation.getColumn(1)[0] + transformation.getColumn(2)[0];
    }

    @Override
    public double mapPointY(double x, double y) {
        return x * transformation.getColumn(0)[1] + y
                * transformation.getColumn(1)[1] + transformation.getColumn(2)[1];
    }

    @Override
    public void mapPoints(double[] points) {
        // Uses a copy as the source because, in place, writing dst[i] first would feed the already
        // mapped x into the y computation.
        mapPoints(Arrays.copyOf(points, points.length), points);
    }

    @Override
    public void mapPoints(float[] points) {
        mapPoints(Arrays.copyOf(points, points.length), points);
    }

    @Override
    public void mapPoints(int[] points) {
        mapPoints(Arrays.copyOf(points, points.length), points);
    }

    @Override
    public void mapPoints(double[] src, double[] dst) {
        // Both arrays hold x, y pairs, so src needs an even length, since an odd length makes
        // src[i + 1] run past the end. dst must be at least as long as src.
        for (int i = 0; i < src.length; i += 2) {
            dst[i] = mapPointX(src[i], src[i + 1]);
            dst[i + 1] = mapPointY(src[i], src[i + 1]);
        }
    }

    @Override
    public void mapPoints(float[] src, float[] dst) {
        for (int i = 0; i < src.length; i += 2) {
            dst[i] = (float) mapPointX(src[i], src[i + 1]);
            dst[i + 1] = (float) mapPointY(src[i], src[i + 1]);
        }
    }

    @Override
    public void mapPoints(int[] src, int[] dst) {
        for (int i = 0; i < src.length; i += 2) {
            // The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
            dst[i] = (int) mapPointX(src[i], src[i + 1]);
            dst[i + 1] = (int) mapPointY(src[i], src[i + 1]);
        }
    }

    @Override
    public void mapPoints(double[] src, double[] dst, int offset) {
    }
}
