/*
 * Collects error values one at a time through add, updating running Commons Math statistics (mean,
 * mean of squares, standard deviation) as each arrives and keeping the raw values for percentiles.
 * clear resets the values, statistics and count, but not the floor IDs, the correct-floor count or
 * the two path distances.
 */
package pl.jalbetor.ips.supportmanager.statistics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import pl.jalbetor.ips.supportmanager.utils.LangUtils;

import org.apache.commons.math3.stat.descriptive.moment.Mean;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;

public class Disturbance implements StatisticalError{
	@Getter
	@Setter
    double calculatedDistance;
	
    @Getter
    @Setter
    double realPathDistance;

	ArrayList<Double> errors = new ArrayList<Double>();
	int lastSize = -1;
	Mean mean;
	Mean mean2;
	StandardDeviation standardDeviation;

    @Getter
    @Setter
	int count;
	
    @Setter
	private long correctlyDetectedFloors = 0;
	
	org.apache.commons.math3.stat.descriptive.rank.Percentile percentileCalculator;

	HashSet<Long> floorIds = new HashSet<Long>();
	
	public Disturbance()
	{
		mean = new Mean();
		mean2 = new Mean();
		standardDeviation = new StandardDeviation();
		// The Mean and StandardDeviation objects must exist before clear runs, since clear calls
		// clear on them.
		clear();
		calculatedDistance = 0;
		realPathDistance = 0;
	}
	
	public void add(double value)
	{
		errors.add(value);
		mean.increment(value);
		mean2.increment(value*value);
		standardDeviation.increment(value);
		count ++;
	}
	
	@Override
	public void clear()
	{
		mean.clear();
		mean2.clear();
		standardDeviation.clear();
		errors.clear();
		// A fresh calculator on each clear; lastSize of -1 then forces the next getPercentile to
		// load data, even for an empty list.
		percentileCalculator = new PercentileR4(50);
		
		lastSize = -1;
		count = 0;
	}
	
	public void addFloorId(Long floorId)
	{
		this.floorIds.add(floorId);
	}
	
    @Override
    public List<Long> getRealFloorIdsOrder()
    {
        return new ArrayList<Long>();
    }
	
    @Override
    public List<Long> getCalculatedFloorIdsOrder()
    {
        return new ArrayList<Long>();
    }

    @Override
    public long getCorrectlyDetectedFloorCount()
    {
        return correctlyDetectedFloors;
    }

    @Override
    public Set<Long> getFloorIDs()
    {
        return floorIds;
    }

    /**
     * Returns the given percentile of the collected errors.
     * @param perc
     * @return
     */
	@Override
	public double getPercentile(double perc)
	{
		//Data is passed to the calculator again only when new errors were added
		if (lastSize != errors.size())
		{
			// Copied into an array because the calculator takes double[]; the cache is keyed on
			// size only, so values changed in place through getErrors are not picked up.
			double[] values = LangUtils.toPrimitive(errors.toArray(new Double[errors.size()]));
			lastSize = errors.size();
			percentileCalculator.setData(values);
		}
	
		return percentileCalculator.evaluate(perc);
	}

	@Override
	public double getMean() {
		return mean.getResult();
	}
	
	@Override
	public double getMean2() {
		// Root mean square: values 3 and 4 give sqrt((9+16)/2), about 3.54.
		return Math.sqrt(mean2.getResult());
	}

	@Override
	public double getStandardDeviation() {
		return standardDeviation.getResult();
	}

	@Override
	public List<Double> getErrors() {
		return errors;
	}
}
