/*
 * Converts 2D points between a floor plan's pixel coordinates and its metric coordinates using the
 * affine map fixed by three matching reference points. The six-array constructor solves both 3x3
 * homogeneous matrices once. Each toMeters and toPixels overload lifts its input to (x, y, 1),
 * multiplies by one matrix, and keeps the first two components.
 */
package pl.jalbetor.ips.pack.utils;

import org.joml.Matrix3d;
import org.joml.Vector3d;

import pl.jalbetor.ips.pack.model.FloorPlan;
import pl.jalbetor.ips.pack.model.Point;

import org.joml.Vector2d;

public class CoordinatesConverter {

    private Matrix3d toPixelMatrix;
    private Matrix3d toMetricMatrix;

    /**
     * Pixel reference points come from the floor plan and metric ones from its prototype, paired
     * in blue, yellow, pink order.
     */
    public CoordinatesConverter(FloorPlan floorplan) {
        this(
                floorplan.getBlue(),
                floorplan.getYellow(),
                floorplan.getPink(),
                floorplan.getPrototype().getBlueMetric(),
                floorplan.getPrototype().getYellowMetric(),
                floorplan.getPrototype().getPinkMetric()
        );
    }

    /**
     * Only two components are read because the third row of both matrices is (0, 0, 1), so the
     * third component stays 1.
     */
    public double[] toMeters(double[] pxpy){
        Vector3d pxpyF2 = new Vector3d(pxpy[0], pxpy[1], 1);
        Vector3d mxmy = toMetricMatrix.transform(pxpyF2);
        double[] mxmyDouble = new double[2];
        mxmyDouble[0] = mxmy.get(0);
        mxmyDouble[1] = mxmy.get(1);
        return mxmyDouble;
    }

    public double[] toPixels(double[] mxmy){
        Vector3d mxmyF2 = new Vector3d(mxmy[0], mxmy[1], 1);
        Vector3d pxpy = toPixelMatrix.transform(mxmyF2);
        double[] pxpyDouble = new double[2];
        pxpyDouble[0] = pxpy.get(0);
        pxpyDouble[1] = pxpy.get(1);
        return pxpyDouble;
    }

    public Point toMeters(Point point){
        Vector3d pxpyF2 = new Vector3d(point.getX(), point.getY(), 1);
        Vector3d mxmy = toMetricMatrix.transform(pxpyF2);
        return new Point(mxmy.get(0), mxmy.get(1));
    }

    public Point toPixels(Point point){
        Vector3d mxmyF2 = new Vector3d(point.getX(), point.getY(), 1);
        Vector3d pxpy = toPixelMatrix.transform(mxmyF2);
        return new Point(pxpy.get(0), pxpy.get(1));
    }

    /**
     * Each argument triple of the JOML constructor fills one column, so the columns are the
     * homogeneous points. The three metric points must not be collinear, or the matrix has no
     * inverse. Example: metric (0,0), (1,0), (0,1) with pixels (0,0), (2,0), (0,2) makes toPixels
     * map (1,1) to (2,2).
     */
    public CoordinatesConverter(double[] pb, double[] py, double[] pp, double[] mb, double[] my, double[] mp){
        Matrix3d toMetricMatrix = new Matrix3d(
                mb[0], mb[1], 1,
                my[0], my[1], 1,
                mp[0], mp[1], 1
        );
        Matrix3d toPixelMatrix2 = new Matrix3d(
                pb[0], pb[1], 1,
                py[0], py[1], 1,
                pp[0], pp[1], 1
        );
        // invert() and mul() overwrite their receivers, so both locals are changed here. P·M⁻¹
        // sends each metric column to its pixel column.
        this.toPixelMatrix = toPixelMatrix2.mul(toMetricMatrix.invert());
        // Inverting into a new matrix leaves toPixelMatrix intact.
        this.toMetricMatrix = this.toPixelMatrix.invert(new Matrix3d());
    }

    public Vector2d toMeters(Vector2d pixel){
        Vector3d pxpyF2 = new Vector3d(pixel.x, pixel.y, 1);
        Vector3d mxmy = toMetricMatrix.transform(pxpyF2);
        return new Vector2d(mxmy.get(0), mxmy.get(1));
    }
}
