package pl.jalbetor.ips.supportmanager.positioning.location.detector;

import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.FloorPlan;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.lib.device.sensor.SensorValues;

import org.apache.commons.math3.distribution.NormalDistribution;

public class AltitudeChangeDetector
{
	/**
	 * Timestamps are in nanoseconds, as the S2NS conversions elsewhere assume.
	 */
	private static class Pressure 
	{
		final long timestamp;
		final double value;
		
		Pressure(long timestamp, double value)
		{
			this.timestamp = timestamp;
			this.value = value;
		}
	}

	private static final double RTdivMg = 8576.6279344212; // RT/(Mg) w metrach
    
	private static final int TIME_WINDOW_OF_HISTORY = 20;
	private static final long S2NS = 1000000000L;
	private static final float MIN_PRESSURE_VALUE = 500f;
	private static final float MAX_PRESSURE_VALUE = 1500f;
    
	/**
	 * Weight of the new reading. For example, a last stored value of 1000.0 and a new reading of
	 * 1001.0 give 1000.8.
	 */
	private static final float SMOOTHING_PARAMETER = 0.8f;
	private static final int HEIGHT_FOR_STD_CHANGE = 20;
	private static final int NUMBER_OF_AVERAGED_VALUES = 10;
	static final int CALIBRATION_DELAY = 10;
	
	private float heightAboveFloor;
    private double relativeAltitudeSTD;
    private double altitudeChange;
    private double baselinePressure;
    private float currentFloorLevel;
    private Deque<Pressure> pressureHistory;
    private Map<Float, Long> levelNumber2FloorID;
    private Map<Float, Float> levelNumber2Height;
	private Map<Long, Double> relativeAltitudesOfBaselinePoints;
    private List<Double> relativeAltitudes;
    private NormalDistribution normalDistribution;
    private boolean isInitializedByFloor;
    private long floorIDFromWifiCalibrationCondition;
    private long lastCalibrationTimestamp;
    /**
     * A variance of 0.04 corresponds to a standard deviation of 0.2.
     */
    private static final double PRESSURE_CALIBRATION_CONDITION = 0.04;

	public AltitudeChangeDetector(Venue venue)
	{
		List<FloorPlan> floorPlans = venue.getAllFloorPlans();
		levelNumber2FloorID = new LinkedHashMap<>();
		levelNumber2Height = new LinkedHashMap<>();
		for(FloorPlan floorPlan: floorPlans)
		{
			// The floor IDs and heights are later paired with altitude bands by this iteration
			// order. A repeated level overwrites the earlier value but keeps the earlier position.
			levelNumber2FloorID.put(floorPlan.getLevelNumber(), floorPlan.getId());
			levelNumber2Height.put(floorPlan.getLevelNumber(), floorPlan.getLevelHeight());
		}
		pressureHistory = new LinkedList<Pressure>();
		isInitializedByFloor = false;
		floorIDFromWifiCalibrationCondition = Floor.INVALID_FLOOR_ID;
	}

	/**
	 * Smoothes the pressure and adds it into the queue.
	 * @param pressure - value to be added.
	 */
	private void addToHistory(Pressure pressure)
	{
		// Out-of-range readings are dropped before smoothing, so they never reach the history.
		if (!isCorrect(pressure))
		{
			return;
		}
		Pressure last = pressureHistory.peekLast();
		if (last == null)
		{
			pressureHistory.addLast(pressure);
		} 
		else
		{
			double smoothedPressure = (1 - SMOOTHING_PARAMETER) * last.value + SMOOTHING_PARAMETER * pressure.value;
			pressureHistory.addLast(new Pressure(pressure.timestamp, smoothedPressure));
		}
	}

	/**
	 * Calculates altitude of changing floor with respect to given floor.
	 * @param currentFloorLevel used as zero altitude source.
	 * @return list of altitudes.
	 */
	private List<Double> calculateAltitudesRelativeTo(float currentFloorLevel)
	{
		List<Double> altitudes = new ArrayList<Double>();
		double total = 0.0;
		altitudes.add(total);
		double reference = heightAboveFloor;
		for(Map.Entry<Float, Float> entry : levelNumber2Height.entrySet())
		{
			total+=entry.getValue();
			altitudes.add(total);
			// Example: three levels 0, 1 and 2, each 4 m high, calibrated at level 1 (1.5). The
			// reference is 2 + 4 = 6, so the boundaries 0, 4, 8 and 12 become -6, -2, 2 and 6.
			if((currentFloorLevel - entry.getKey()) > 1) // currentFloorLevel is level+0.5 (mid)
			{
				reference += entry.getValue();
			}
		}
		List<Double> relative = new ArrayList<Double>();
		for(Double altitude : altitudes)
		{
			relative.add(altitude - reference);
		}
		return relative;
	}
	
	/**
	 * Calculates variance of pressure of the currently registered history.
	 * @return variance of the pressure history.
	 */
	private double calculatePressureVariance()
	{
		double norm = 0.0;
		double mean = 0.0;
		double mean2 = 0.0;
		for(Pressure pressure : pressureHistory)
		{
			mean += pressure.value;
			mean2 += pressure.value * pressure.value;
			norm += 1.0;
		}
		double result;
		if(norm > 0)
		{
			// Population variance, computed as (sum of squares - sum squared / n) / n. An empty
			// history gives MAX_VALUE, so calibration cannot trigger.
			result = (mean2 - mean * mean / norm) / norm; 
		} 
		else
		{
			result = Double.MAX_VALUE;
		}
		return result;
	}

	/**
	 * Evaluate normally distributed altitude changes for all floors.
	 * @param altitudeDiff currently calculated altitude change
	 * @param stddev standard deviation of altitude change
	 * @return map: floorID -> probability that the altitude change falls within the floor
	 */
	private Map<Long, Double> calculateProbabilities(double altitudeDiff, double stddev)
	{
		normalDistribution = new NormalDistribution(altitudeDiff, stddev);
		List<Double> probabilities = new ArrayList<Double>();
		Map<Long, Double> floorsProbabilities = new LinkedHashMap<Long, Double>();
		// Band i lies between boundaries i-1 and i. There is one more boundary than floors, so
		// each floor gets exactly one band.
		for(int i = 1; i < relativeAltitudes.size(); i++)
		{
			double from = relativeAltitudes.get(i - 1);
			double to = relativeAltitudes.get(i);
			double probability = normalDistribution.probability(from, to);
			probabilities.add(probability);
		}
		int i = 0;
		for(long floorID : levelNumber2FloorID.values())
		{
			floorsProbabilities.put(floorID, probabilities.get(i++));
		}
		return floorsProbabilities;
	}
	
	/**
	 * Calculate altitudes in meters of baseline points on each floor, 
	 * the point is a middle point between two consecutive floors
	 * @return map: floorId -> altitude of the baseline point
	 */
	private Map<Long, Double> calculateRelativeAltitudesOfBaselinePoints(List<Double> relativeAltitudes)
	{
		Map<Long, Double> relativeAltitudesOfBaselinePoints = new LinkedHashMap<Long, Double>();
		int counter = 0;
		for(long floorID : levelNumber2FloorID.values())
		{
			// Java evaluates the left operand first, so this averages boundaries counter and
			// counter+1. For example, -6 and -2 give -4.
			double altitude = (relativeAltitudes.get(counter++) + relativeAltitudes.get(counter)) / 2.0;
			relativeAltitudesOfBaselinePoints.put(floorID, altitude);
		}
		return relativeAltitudesOfBaselinePoints;
	}

	private void clearHistoryBeyond(int seconds)
	{
		Pressure first = pressureHistory.peekFirst();
		Pressure last = pressureHistory.peekLast();
		if (last == null)
		{
			return;
		}
		// int times long is computed in long, so it does not overflow. The newest sample always
		// stays, so first is never null here.
		long timewindow = seconds * S2NS;
		while ((last.timestamp - first.timestamp) > timewindow)
		{
			pressureHistory.pollFirst();
			first = pressureHistory.peekFirst();
		}
	}

	/**
	 * Mean of up to the 10 newest smoothed samples. An empty history gives 0, which
	 * calibrateDetectorFor rejects before calling peekLast.
	 */
	private double getBaselinePressure()
	{
		int counter = 0;
		double pressureMean = 0.0;
		Iterator<Pressure> pressureIterator = pressureHistory.descendingIterator();
		while (pressureIterator.hasNext() && counter < NUMBER_OF_AVERAGED_VALUES)
		{
			pressureMean += pressureIterator.next().value;
			counter++;
		}
		if (counter != 0) 
		{
			pressureMean /= counter;
		}
		return pressureMean;
	}

	/**
	 * @param id - the ID of the floor of interest.
	 * @return the Level of the floor with given ID from the venue, based on preprocessed levelNumber2FloorID map.
	 */
	private float getLevelFor(long id) 
	{
		for(Map.Entry<Float, Long> entry : levelNumber2FloorID.entrySet())
		{
			// getValue() is unboxed because id is a primitive, so this compares values, not
			// references.
			if(entry.getValue() == id)
			{
				return entry.getKey();
			}
		}
		// Float.MIN_VALUE is the smallest positive float, not the most negative one.
		return Float.MIN_VALUE;
	}

	/**
	 * Calibration of the detector's parameters for given floor. Needed in the initialization phase.
	 * @param currentFloorLevel - initial floor.
	 */
	public void calibrateDetectorFor(float currentFloorLevel)
	{
		double currentAveragePressure = getBaselinePressure();
		if(currentAveragePressure < MIN_PRESSURE_VALUE)
		{
			return;
		}
		lastCalibrationTimestamp = pressureHistory.peekLast().timestamp;

		baselinePressure = currentAveragePressure;

		float heightDifference = levelNumber2Height.get(currentFloorLevel);
		// Half the floor height is always the offset, so the stored level becomes level + 0.5. A 4
		// m floor gives 2 m and a standard deviation of about 0.67 m.
		heightAboveFloor = heightDifference/2.0f;
		currentFloorLevel += (heightAboveFloor/levelNumber2Height.get(currentFloorLevel));
		this.currentFloorLevel = currentFloorLevel;
		relativeAltitudes = calculateAltitudesRelativeTo(currentFloorLevel);
		relativeAltitudeSTD = heightAboveFloor/3;
		relativeAltitudesOfBaselinePoints = calculateRelativeAltitudesOfBaselinePoints(relativeAltitudes);
		isInitializedByFloor = true;
	}

	public Map<Long, Double> getFloorsProbabilities()
	{
		// Valid only after a successful calibration and with a non-empty history, because peekLast
		// is dereferenced here.
		altitudeChange = altitudeChange(baselinePressure, pressureHistory.peekLast().value);
		
		Map<Long, Double> floorProbabilityMap = calculateProbabilities(altitudeChange, altitudeSTDDispersion(altitudeChange));
		double sum = 0.0;
		for(Double probability : floorProbabilityMap.values())
		{
			sum += probability;
		}
		for (Map.Entry<Long, Double> entry : floorProbabilityMap.entrySet()) 
		{
			// Rescales the probabilities to sum to 1 across floors. If every band gets zero, the
			// divisions give NaN.
			entry.setValue(entry.getValue() / sum);
		}
		return floorProbabilityMap;
	}

	public void processPressure(SensorValues sensorValues)
	{
		addToHistory(new Pressure(sensorValues.getTimestamp(), sensorValues.getMeasure()[0]));
		clearHistoryBeyond(TIME_WINDOW_OF_HISTORY);
		// The history is updated and trimmed first, so the variance covers the last 20 s. The
		// floor ID stays set, so recalibration repeats at most every 10 s while pressure is
		// steady.
		if(isWifiCalibrationCondition() && isPressureCalibrationCondition() && sensorValues.getTimestamp() - lastCalibrationTimestamp > CALIBRATION_DELAY * S2NS)
		{
			calibrateDetectorFor(getLevelFor(floorIDFromWifiCalibrationCondition));
		}
	}
	
	/**
	 * Example: a drop from 1000.0 to 999.9 gives about +0.86 m.
	 */
	public static double altitudeChange(double startPressure, double currentPressure) 
	{
		return -RTdivMg * Math.log(currentPressure / startPressure);
	}
    
	/**
	 * Calculates std as a linear function of altitude change.
	 * @param altitudeChange currently calculated altitude change
	 * @return altitude dispersion
	 */
	private double altitudeSTDDispersion(double altitudeChange) 
	{
		// Example: with a base of 0.67 m, a change of 10 m gives 1.0 m, and a change of 20 m
		// doubles it.
		return relativeAltitudeSTD * (1.0f + (Math.abs(altitudeChange) / HEIGHT_FOR_STD_CHANGE));
	}
	
	public static double barometricFormula(double startPressure, double altitudeDiff) 
	{
		// Inverse of altitudeChange: it returns the pressure expected at altitudeDiff metres above
		// startPressure.
		return startPressure * Math.exp(-altitudeDiff / RTdivMg);
	}
	
    private boolean isCorrect(Pressure pressure) 
    {
    	return (pressure.value > MIN_PRESSURE_VALUE) && (pressure.value < MAX_PRESSURE_VALUE);
    }

	/**
	 * Check pressure variance vs defined threshold.
	 * @return true if pressure variance is small enough
	 */
	private boolean isPressureCalibrationCondition() 
	{
		return calculatePressureVariance() < PRESSURE_CALIBRATION_CONDITION;
	}
	
	/**
	 * @return true if the detector has flag which was set as true in order
	 * to calibrate the detector's parameters for new floor.
	 */
	private boolean isWifiCalibrationCondition() 
	{
		return floorIDFromWifiCalibrationCondition != Floor.INVALID_FLOOR_ID;
	}

	public double getAltitudeChange() 
	{
		return altitudeChange;
	}
	
	public Map<Long, Double> getRelativeAltitudesOfBaselinePoints()
	{
		return relativeAltitudesOfBaselinePoints;
	}
	
	public boolean isInitialized() 
	{
		return isInitializedByFloor;
	}

	public void setFloorIDFromWifiCalibrationCondition(long floorID)
	{
		floorIDFromWifiCalibrationCondition = floorID;
	}
}
