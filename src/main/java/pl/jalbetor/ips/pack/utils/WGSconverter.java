package pl.jalbetor.ips.pack.utils;

import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.FloorPlan;

import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

public class WGSconverter {
    /**
     * Builds a metric-to-WGS matrix from three reference points known in both prototype metres and
     * geographic coordinates.
     */
    public static RealMatrix getWGSconvertionMatrix(Floor f) {
        //get data from prototype
        FloorPlan fp = f.getFloorPlan();
        double[] blue = fp.getPrototype().getBlueMetric();
        double[] yellow = fp.getPrototype().getYellowMetric();
        double[] pink = fp.getPrototype().getPinkMetric();
        //get data from floorPlan
        double[] geoblue = fp.getBase(); //blue in lon 2 lat
        double[] geoyell = fp.getRotation(); //yellow in lon 2 lat
        double[] geopink = fp.getPinkLocation(); //pink in lon 2 lat
        //matrix of metric reference points (in prototype)
        RealMatrix YCSO = MatrixUtils.createRealMatrix(new double[][]{
                {blue[0], blue[1], 1},
                {yellow[0], yellow[1], 1},
                {pink[0], pink[1], 1}});
        //matrix of geo reference points
        RealMatrix GCSO = MatrixUtils.createRealMatrix(new double[][]{
                {geoblue[0], geoblue[1], 1},
                {geoyell[0], geoyell[1], 1},
                {geopink[0], geopink[1], 1}});
        //metric to geo transformation
        return GCSO.preMultiply(MatrixUtils.inverse(YCSO));
    }
}
