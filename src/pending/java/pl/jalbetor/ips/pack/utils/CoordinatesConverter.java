package pl.jalbetor.ips.pack.utils;

import pg.b_2;
import pg.f_2;

import pl.jalbetor.ips.pack.model.FloorPlan;
import pl.jalbetor.ips.pack.model.Point;

import qg.a_2;

/**
 * Converts between floor-plan pixel coordinates and metric coordinates, using three reference
 * points (blue, yellow, pink) known in both systems.
 */
public class CoordinatesConverter {

    private b_2 toPixelMatrix;
    private b_2 toMetricMatrix;

    /**
     * Pixel reference points come from the floor plan and metric ones from its prototype, in the
     * same colour order as the other constructor's parameters.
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
     * Reads only pxpy[0] and pxpy[1], so the array needs at least two elements. The result is
     * always a new two-element array.
     */
    public double[] toMeters(double[] pxpy){
        // The trailing 1 extends (x, y) to homogeneous form, so the matrix product can carry a
        // translation as well as scale and rotation.
        f_2 pxpyF2 = new f_2(pxpy[0], pxpy[1], 1);
        f_2 mxmy = toMetricMatrix.q(pxpyF2);
        double[] mxmyDouble = new double[2];
        // Only the first two components are kept; the third, homogeneous one is dropped.
        mxmyDouble[0] = mxmy.c(0);
        mxmyDouble[1] = mxmy.c(1);
        return mxmyDouble;
    }

    public double[] toPixels(double[] mxmy){
        f_2 mxmyF2 = new f_2(mxmy[0], mxmy[1], 1);
        f_2 pxpy = toPixelMatrix.q(mxmyF2);
        double[] pxpyDouble = new double[2];
        pxpyDouble[0] = pxpy.c(0);
        pxpyDouble[1] = pxpy.c(1);
        return pxpyDouble;
    }

    public Point toMeters(Point point){
        f_2 pxpyF2 = new f_2(point.getX(), point.getY(), 1);
        f_2 mxmy = toMetricMatrix.q(pxpyF2);
        return new Point(mxmy.c(0), mxmy.c(1));
    }

    public Point toPixels(Point point){
        f_2 mxmyF2 = new f_2(point.getX(), point.getY(), 1);
        f_2 pxpy = toPixelMatrix.q(mxmyF2);
        return new Point(pxpy.c(0), pxpy.c(1));
    }

    /**
     * Arguments come in matched pairs by colour: pb and mb, py and my, pp and mp must describe the
     * same physical point. Only indices 0 and 1 of each array are read.
     */
    public CoordinatesConverter(double[] pb, double[] py, double[] pp, double[] mb, double[] my, double[] mp){
        // Each row is one reference point as (x, y, 1). Rows must stay in the same colour order in
        // both matrices, or the points get paired with the wrong partners.
        b_2 toMetricMatrix = new b_2(
                mb[0], mb[1], 1,
                my[0], my[1], 1,
                mp[0], mp[1], 1
        );
        b_2 toPixelMatrix2 = new b_2(
                pb[0], pb[1], 1,
                py[0], py[1], 1,
                pp[0], pp[1], 1
        );
        this.toPixelMatrix = toPixelMatrix2.n(toMetricMatrix.l());
        this.toMetricMatrix = this.toPixelMatrix.m(new b_2());
    }

    public a_2 toMeters(a_2 pixel){
        f_2 pxpyF2 = new f_2(pixel.a, pixel.b, 1);
        f_2 mxmy = toMetricMatrix.q(pxpyF2);
        return new a_2(mxmy.c(0), mxmy.c(1));
    }
}
