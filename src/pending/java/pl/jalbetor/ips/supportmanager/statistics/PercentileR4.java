package pl.jalbetor.ips.supportmanager.statistics;

import bg.a_2;

import cg.e_2;
import cg.h_2;

import org.apache.commons.math3.stat.descriptive.rank.b_2;

/**
 * Percentile with interpolation R4.
 */

public class PercentileR4 extends b_2 {

    public PercentileR4(double q) {
        // Passes q straight to the base; the other three arguments fix the estimation setup.
        super(q, b_3.R_4, a_2.REMOVED, new e_2(new h_2()));
    }

}
