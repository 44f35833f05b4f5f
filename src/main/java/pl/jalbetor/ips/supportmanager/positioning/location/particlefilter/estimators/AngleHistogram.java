package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.estimators;

import org.apache.commons.math3.util.MathUtils;

/**
 * Circular 360-bin angle histogram; bin 0 holds -180 degrees.
 */
public class AngleHistogram {

	double[] table;
	int size = 360;
	double[] tableSum;
	double peakHeightRatio = 0.60;
    private int lastPeak = -1;

    double threshold = 15;
	
	/**
	 * tableSum is only allocated by clear(), so clear() must run before detectPeaks or
	 * countNumberOfPeaks.
	 */
	public AngleHistogram() {
		table = new double[size];
	}
	
	
	public void addRad(double value, double i) {
		value = MathUtils.normalizeAngle(value, 0);
		value = Math.toDegrees(value);
		value += 180;
		int index = (int) value;
		table[index] += i;
	}


    /**
     * Sums 2*threshold+1 bins centred on loc, wrapping at both ends; with threshold 15 and loc 5
     * it covers bins 350-359 and 0-20.
     */
    public double calculateSum(double threshold, int loc) {
        loc = (int) (loc - threshold);
        int size = (int) (2 * threshold + 1);

        double sum = 0;
        while (size > 0) {

            // wrap around the circular histogram
            if (loc < 0) {
                loc = table.length + loc % table.length;
            }

            if (loc >= table.length) {
                loc = 0;
            }

            sum += table[loc];
            size--;
            loc++;
        }

        return sum;
    }
	
	public void clear() {
		table = new double[size];
		tableSum = new double[size];
	}
	
	public int countNumberOfPeaks() {
		int counter = 0;
		for (int i = 0; i < table.length; i++) {
			if(tableSum[i] > 0) {
				counter++;
				// Skips the rest of the peak window so neighbouring nonzero bins count once; with
				// threshold 15 the next bin checked is 32 ahead.
				i += 2 * threshold + 1;
			}
		}
		return counter;
	}
	
    public void detectPeaks(double threshold) {
        this.threshold = threshold;

        // The later cut compares against the summed score at this raw-maximum index.
        int max = getMaxValue();

        // calculate minimal peak value at which we will calculate the score
        double minPeakVal = table[max] / (2 * threshold + 1);

        // calculate summed peak scores for peaks
        for (int i = 0; i < table.length; i++) {
            if (table[i] >= minPeakVal) {
                // calculate sum
                tableSum[i] = calculateSum(threshold, i);
            }
        }

        // use the sums as the histogram
        table = tableSum;

        // zero all peaks that are smaller by peakHeightRatio then current peak
        // we're interested in higher peaks - heights are given by summed peak scores
        for (int i = 0; i < table.length; i++) {
            if (table[i] < table[max] * peakHeightRatio) { // only max values
                table[i] = 0;
            }
        }

    }

    public int findMax(double threshold, int loc) {

        loc = (int) (loc - threshold);
        int size = (int) (2 * threshold + 1);

        double max = 0;
        int maxLoc = -1;
        // for all values in peak range
        while (size > 0) {

            // wrap around the circular histogram
            if (loc < 0) {
                loc = table.length + loc % table.length;
            }

            if (loc >= table.length) {
                loc = 0;
            }

            // is local max?
            if (table[loc] > max) {
                max = table[loc];
                maxLoc = loc;
            }
            size--;
            loc++;
        }

        return maxLoc;
    }

    public int getAngle() {
        int maxValue = getMaxValue();

        // check whether high peaks remained in original histogram
        if (getLastPeakValue() > 0) {
            maxValue = findMax(threshold, lastPeak);
        }

        lastPeak = maxValue;
        return maxValue;
    }

    public double getLastPeakValue() {
        return lastPeak != -1 ? calculateSum(threshold, lastPeak) : 0;
    }
	
	public int getMaxValue() {
		int maxValue = 0;
		double max = table[0]; 
		for(int i = 1; i < table.length;i++) {
			if(table[i] > max) {
				max = table[i];
				maxValue = i;
			}
		}
		return maxValue;
	}


    public double getPeakHeightRatio() {
        return peakHeightRatio;
    }

    public double[] getTable() {
        return table;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setPeakHeightRatio(double peakHeightRatio) {
        this.peakHeightRatio = peakHeightRatio;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }
}
