package pl.jalbetor.ips.pack.utils;

import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.FloorPlan;

import vf.j_2;
import vf.n_2;

public class WGSconverter {
    /**
     * Builds a metric-to-WGS matrix from three reference points known in both prototype metres and
     * geographic coordinates.
     */
    public static n_2 getWGSconvertionMatrix(Floor f) {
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
        n_2 YCSO = j_2.h(new double[][]{
                {blue[0], blue[1], 1},
                {yellow[0], yellow[1], 1},
                {pink[0], pink[1], 1}});
        //matrix of geo reference points
        n_2 GCSO = j_2.h(new double[][]{
                {geoblue[0], geoblue[1], 1},
                {geoyell[0], geoyell[1], 1},
                {geopink[0], geopink[1], 1}});
        //metric to geo transformation
        return GCSO.e(j_2.j(YCSO));
    }
}
