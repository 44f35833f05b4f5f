/*
 * Turns accelerometer averages from calibration sessions into a linear correction that pulls
 * readings toward the standard gravity magnitude. When a session stops, calibrationStopped hands
 * the session mean and its standard error to the inner Measures list, stamped with the session
 * timestamp. Measures drops entries more than MAX_TIME older than the new one. Once it holds at
 * least MAX_MEASUREMENTS entries whose distance sum exceeds 435, it asks MatchNorm for a fit,
 * blends that fit into the shared LinearTransformation and starts collecting again. While a
 * session runs, filter reports the running mean instead of the corrected sample.
 */
package pl.jalbetor.lib.device.sensor.calibrated;

import java.util.Arrays;
import java.util.Iterator;

import pl.jalbetor.lib.lang.DistanceList;
import pl.jalbetor.lib.lang.MathUtils;
import pl.jalbetor.lib.util.log.Log;
import pl.jalbetor.lib.util.math.LinearTransformation;
import pl.jalbetor.lib.util.math.MatchNorm;
import pl.jalbetor.lib.util.random.Moment2;

public class AccelerometerCalibratingFilter extends CorrectionSensorFilter {

	private static final boolean LOGD = false;

	private static final int MAX_MEASUREMENTS = 6;

	/**
	 * Entries whose timestamp plus this value is below the newest timestamp are discarded before
	 * each add.
	 */
	private static final long MAX_TIME = 120000000000L;

	/**
	 * Sessions with this many samples or fewer add no measure.
	 */
	private static final int MIN_MEAS = 100;

	private final Measures mMeasureManager;

	public AccelerometerCalibratingFilter() {
		super(3, 0.2, 10L);
		mMeasureManager = new Measures(MAX_MEASUREMENTS, getLinearTransformation(), getZeroPrecision());
	}

	@Override
	protected void calibrationStopped() {
		super.calibrationStopped();
		Moment2 stats = getStats();
		// Dividing the standard deviation by the square root of the sample count gives the
		// standard error of the mean; for example 400 samples with a deviation of 0.1 give 0.005.
		if(stats.getMeasuredData() > MIN_MEAS) {
			double accuracy = Math.sqrt(stats.getMeasuredData());
			double[] mean = stats.getMean();
			mMeasureManager.add(getTimestamp(),
				new double[] {
					mean[0],
					mean[1],
					mean[2]
				},
				new double[] {
					stats.getStandardDeviation()[0] / accuracy,
					stats.getStandardDeviation()[1] / accuracy,
					stats.getStandardDeviation()[2] / accuracy
				},
				9.80665
			);
		}
	}

	@Override
	public void clearCalibration() {
		super.clearCalibration();
		mMeasureManager.clear();
	}

	@Override
	public double[] filter(long timestamp, double[] xyz) {
		double[] ret = super.filter(timestamp, xyz);
		// During a session the caller sees a fresh copy of the session mean, so the stationary
		// reading is smoothed and later changes to the stats array do not reach the returned
		// value.
		if(isCalibrating()) {
			double[] mean = getStats().getMean();
			ret = new double[] {
				mean[0],
				mean[1],
				mean[2]
			};
		}
		return ret;
	}

	@Override
	public void reset() {
		super.reset();
		mMeasureManager.clear();
	}

	Iterable<Measure> getM() {
		return mMeasureManager;
	}

	private class Measures extends DistanceList<Measure> {

		private static final int MAX_PRECISION = 10;

		private final LinearTransformation mLT;

		private final double[] mDs;

		public Measures(int maxSize, LinearTransformation lt, double[] ds) {
			super(maxSize, true);
			mLT = lt;
			mDs = ds;
		}

		public void add(long timestamp, double[] measureVector, double[] measurePrecision, double expectedLength) {
			Iterator<Measure> it = iterator();
			while(it.hasNext()) {
				// Stale entries are removed before the new one is added, so the size and distance
				// checks in onAdd see only recent measures.
				if(it.next().getTimestamp() + MAX_TIME < timestamp) {
					it.remove();
				}
			}
			add(new Measure(timestamp, measureVector, measurePrecision, expectedLength));
		}

		@Override
		protected void onAdd(Measure element) {
			super.onAdd(element);
			// Both a minimum count and a minimum spread are required, so the fit uses measures
			// taken in clearly different orientations.
			if(size() >= MAX_MEASUREMENTS && getDistanceSum() > 435.0) {
				LinearTransformation calib = MatchNorm.resolve(this, mLT, 1e-15);
				if(calib != null) {
					Log.d("Resolved acc: " + calib);
					// The counters grow by one per successful fit and stop at MAX_PRECISION. Each
					// new fit is weighted by the inverse of its counter: a counter of 4 makes the
					// new matrix 0.25 of the fit plus 0.75 of the current one. The cap keeps at
					// least a tenth of every later fit.
					mDs[0] = Math.min(mDs[0] + 1d, MAX_PRECISION);
					mDs[1] = Math.min(mDs[1] + 1d, MAX_PRECISION);
					double w0 = 1d / mDs[0];
					double wo = 1 - w0;
					double w1 = 1d / mDs[1];
					LinearTransformation p = mLT;
					// setTables changes the transformation given at construction in place;
					// newCalibration is called only after the tables are updated.
					p.setTables(calib.getA().mul(w0).add(p.getA().mul(wo)),
						calib.getB().mul(w1).add(p.getB().mul(wo)));
					newCalibration();
				}
				// The list is emptied whether or not a fit was found, so the next attempt needs a
				// full new set of measures.
				clear();
			}
		}

		@Override
		public void clear() {
			super.clear();
		}
	}

	private static class Measure implements DistanceList.DistanceListElement, MatchNorm.MatchNormElement {

		private final long mTimestamp;

		private final double[] mMeasureVector;

		private final double mWeight;

		private final double mExpectedLength;

		public Measure(Long timestamp, double[] measureVector, double[] measurePrecision, double expectedLength) {
			mTimestamp = timestamp;
			mMeasureVector = measureVector;
			mWeight = 1;
			mExpectedLength = expectedLength;
		}

		@Override
		public double distance(DistanceList.DistanceListElement other) {
			// The other element is cast to Measure, so the list must hold only Measure objects.
			return MathUtils.distance(mMeasureVector, ((Measure) other).mMeasureVector);
		}

		@Override
		public double getExpectedLength() {
			return mExpectedLength;
		}

		public long getTimestamp() {
			return mTimestamp;
		}

		@Override
		public double getWeight() {
			return mWeight;
		}

		@Override
		public double[] getX() {
			return mMeasureVector;
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + "[timestamp=" + mTimestamp + ", vector=" + Arrays.toString(mMeasureVector) + ", expected=" + mExpectedLength + ", weight=" + mWeight + "]";
		}
	}
}
