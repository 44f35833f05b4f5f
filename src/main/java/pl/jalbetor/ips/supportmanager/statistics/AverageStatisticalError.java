/*
 * Presents several StatisticalError results as one: counts, distances and correct-floor counts are
 * summed, error lists concatenated and floor IDs merged into a set. Mean, mean2, percentile and
 * standard deviation are plain averages of the member results. clear is passed to every member,
 * and both floor-order lists come back empty.
 */
package pl.jalbetor.ips.supportmanager.statistics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AverageStatisticalError implements StatisticalError {
	StatisticalError[] errors;
	
	public AverageStatisticalError(StatisticalError[] errors)
	{
		this.errors = errors;
	}

	@Override
	public void clear() {
		for(StatisticalError error: errors)
			error.clear();
	}

	@Override
	public double getCalculatedDistance() {
		double distance = 0;
		for(StatisticalError error: errors)
			distance += error.getCalculatedDistance();
		return distance;
	}

	@Override
	public List<Long> getCalculatedFloorIdsOrder() {
		return new ArrayList<Long>();
	}

	@Override
	public long getCorrectlyDetectedFloorCount() {
		long floorCount = 0;
		for(StatisticalError error: errors)
			floorCount += error.getCorrectlyDetectedFloorCount();
		return floorCount;
	}

	@Override
	public int getCount() {
		int count = 0;
		for(StatisticalError error: errors)
			count += error.getCount();
		return count;
	}

	@Override
	public List<Double> getErrors() {
		// A fresh list holding the members' values in member order; the members' own lists are not
		// changed.
		ArrayList<Double> result = new ArrayList<Double>();
		for(StatisticalError error: errors)
			for(Double value: error.getErrors())
				result.add(value);
		return result;
	}

	@Override
	public Set<Long> getFloorIDs() {
		Set<Long> result = new HashSet<Long>();
		for(StatisticalError error: errors)
			for(Long value: error.getFloorIDs())
				result.add(value);
		return result;
	}

	/**
	 * Unweighted by count: members with means 1 and 3 give 2 even if one holds 10 values and the
	 * other 1. An empty array gives 0/0, which is NaN.
	 */
	@Override
	public double getMean() {
		double result = 0;
		for(StatisticalError error: errors)
			result += error.getMean();
		return result/errors.length;
	}

	@Override
	public double getMean2() {
		double result = 0;
		for(StatisticalError error: errors)
			result += error.getMean2();
		return result/errors.length;
	}

	/**
	 * Averages each member's percentile rather than taking the percentile of the merged errors.
	 */
	@Override
	public double getPercentile(double perc) {
		double result = 0;
		for(StatisticalError error: errors)
			result += error.getPercentile(perc);
		return result/errors.length;
	}

	@Override
	public List<Long> getRealFloorIdsOrder() {
		return new ArrayList<Long>();
	}

	@Override
	public double getRealPathDistance() {
		double result = 0;
		for(StatisticalError error: errors)
			result += error.getRealPathDistance();
		return result;
	}

	@Override
	public double getStandardDeviation() {
		double result = 0;
		for(StatisticalError error: errors)
			result += error.getStandardDeviation();
		return result/errors.length;
	}
}
