/*
 * Fits a gyroscope correction from two kinds of evidence and keeps it in the transformation shared
 * with the parent filter. When a calibration period ends, the mean rate is blended into the offset
 * column, weighted by the precision built up so far. Between periods, filter integrates corrected
 * rates into mOrientation. If the next period ends within two seconds and gravity has turned by 20
 * to 160 degrees, that rotation and one derived from gravity are stored as a pair. Measures
 * composes a least squares fit of these pairs onto the same transformation.
 */
package pl.jalbetor.lib.device.sensor.calibrated;

import java.util.Arrays;
import java.util.Iterator;

import pl.jalbetor.lib.lang.DistanceList;
import pl.jalbetor.lib.lang.MathUtils;
import pl.jalbetor.lib.util.log.Log;
import pl.jalbetor.lib.util.math.LeastSquares;
import pl.jalbetor.lib.util.math.LinearTransformation;
import pl.jalbetor.lib.util.math.Matrix;
import pl.jalbetor.lib.util.math.Quaternion;
import pl.jalbetor.lib.util.math.Vector3D;

public class GyroscopeCalibratingFilter extends CorrectionSensorFilter {
	/**
	 * Cosine of the lowest angle between gravity vectors that counts as a rotation.
	 */
	private static final double MIN_ROTATION_ANGLE_COS = Math.cos(Math.toRadians(20));
	/**
	 * Decay time constant for old offset precision, in nanoseconds (100 s), used as
	 * exp(-elapsed/DT).
	 */
	private static final double DT = 1e11;
	private static final int MAX_MEASUREMENTS = 6;
	/**
	 * Measurements more than two minutes older than a new one are dropped before it is added.
	 */
	private static final long MAX_TIME = 2*60*1000000000L;
	/**
	 * Elapsed time used before the first calibration; exp(-DAY/DT)=exp(-864) makes any stored
	 * precision count as almost nothing.
	 */
	private static final long DAY = 24*60*60*1000000000L;
	private static final int MAX_PRECISION = 100000;
	/**
	 * Two calibration periods must end within two seconds of each other to yield a rotation
	 * measurement.
	 */
	private static final long MAX_T = 2000000000L;
	private static final int MIN_MEAS = 100;
	
	/**
	 * Rotation integrated from corrected rates since the last used calibration period; reset to
	 * identity there.
	 */
	private Quaternion mOrientation;
	private long mLastCalibrationTimestamp;
	private double[] mLastG;
	
	private final AccelerometerCalibratingFilter mAccelerometerFilter;
	private final LinearTransformation mLT;
	/**
	 * Slot 2 holds the offset precision, and Measures counts refits in slot 0.
	 */
	private final double[] mZp;
	private final Measures mMeasureManager;
	
	public GyroscopeCalibratingFilter(AccelerometerCalibratingFilter af) {
		super(3, 0.04d, MIN_MEAS/10);
		
		mOrientation = new Quaternion(1.0d);
		mLastCalibrationTimestamp = Long.MIN_VALUE;
		mAccelerometerFilter = af;
		mLT = getLinearTransformation();
		mZp = getZeroPrecision();
		mMeasureManager = new Measures(MAX_MEASUREMENTS, mLT, mZp);
	}
	
	
	/**
	 * Example of the blend: a decayed precision of 20000 and 200 samples whose standard deviation
	 * has length 0.1 add min(200/0.01, 100000)=20000. That gives m=0.5, and each offset becomes
	 * half its old value minus half the mean mapped through A's inverse. With no prior precision,
	 * m=0 and the offset is just the negated mapped mean.
	 */
	@Override
	protected void calibrationStopped() {
		super.calibrationStopped();
		final int meas = getStats().getMeasuredData();
		if(meas>MIN_MEAS) {
			final long t = getTimestamp();
			final double[] ax = mLT.getA().invert().mul(getStats().getMean());
			
			final double[][] b = getLinearTransformation().getB().getTable();
			final double[] zp = getZeroPrecision();

			final long df = mLastCalibrationTimestamp==Long.MIN_VALUE?DAY:t-mLastCalibrationTimestamp;
			final double oldzp = zp[2]*Math.exp(-df/DT);
			final double newzp = oldzp + Math.min(meas / MathUtils.sqr(MathUtils.dLength(getStats().getStandardDeviation())), MAX_PRECISION);
			
			final double m = oldzp / newzp;
			final double d = 1-m;
			for (int i=0; i<3;i++) {
				final double v = b[i][0]*m-ax[i]*d;
				if(b[i][0]!=v) {
					b[i][0] = v;
					mLT.setBChanged(true);
				}
			}
			zp[2] = newzp;
			
			
			
			newCalibration();
			
			final double[] g = mAccelerometerFilter.getLinearTransformation().evaluate(mAccelerometerFilter.getStats().getMean());
			if(mLastG!=null && mLastCalibrationTimestamp!=Long.MIN_VALUE) {
				final double dt= t-mLastCalibrationTimestamp;
				if(dt<MAX_T) {
					final Vector3D nGL = new Vector3D(g).normalize();
					final Vector3D oGL = new Vector3D(mLastG).normalize();
							
					final double gdp = nGL.dotProduct(oGL);
					// A measurement is made only when the gravity directions are 20 to 160 degrees
					// apart.
					if(Math.abs(gdp)<MIN_ROTATION_ANGLE_COS) {
						
						Vector3D init = new Vector3D(mOrientation.getRotationVector());
						// Any rotation taking oGL onto nGL has its axis in the plane of bisector s
						// and normal p. The gyro-integrated rotation vector is projected onto that
						// plane to choose the axis.
						Vector3D s = nGL.add(oGL).normalize();
						Vector3D p = nGL.crossProduct(oGL).normalize();
						
						// TODO: lepsze wyliczenie proporcji s i p
						Vector3D axis = s.mul(s.dotProduct(init)).add(p.mul(p.dotProduct(init))).normalize();

						final double cosAngle = s.dotProduct(axis);
						final double sinAngle = cosAngle>=1||cosAngle<=-1?0:Math.sqrt(1-cosAngle*cosAngle);

						final double sinVectorAngle = gdp>=1||gdp<=-1?0:Math.sqrt(1-gdp*gdp);
						// Tangent of half the gravity angle; the check above keeps sinVectorAngle
						// nonzero.
						final double tgVectorAngle = (1-gdp)/sinVectorAngle;
						
						// Equals the gravity angle when the axis is p (sinAngle=1) and grows to a
						// half turn as the axis nears s.
						final double angle = sinAngle==0?Math.PI:Math.atan(tgVectorAngle/sinAngle)*2;

						final double tp = axis.tripleProduct(nGL, oGL);
						Vector3D rv = axis.mul(tp<0?-angle:angle);
						
						Log.i("global g=" + Arrays.toString(mOrientation.rotate(g)) + ", last g=" + Arrays.toString(mLastG) + ", difference g=" + MathUtils.distance(mOrientation.rotate(g), mLastG));
						// Pairs the gyro-integrated rotation with the gravity-derived one; dt in
						// seconds fills the time column of the fit.
						mMeasureManager.add(t, init.getArray(), rv.getArray(), dt/1e9);
							
					}
				}
			}
			// Runs after every used period, even without a measurement, so the next comparison
			// starts from here at identity.
			mLastCalibrationTimestamp = t;
			mOrientation = new Quaternion(1.0d);
			mLastG = g;
		}
	}


	@Override
	public void clearCalibration() {
		super.clearCalibration();
		mMeasureManager.clear();
		mLT.clear();
		mZp[0]=0;
		mZp[1]=0;
		mZp[2]=0;
	}

	


	/**
	 * Integrates before super.filter, so getTimestamp still returns the previous sample's time.
	 * While calibrating, the output is zero.
	 */
	@Override
	public double[] filter(long timestamp, double[] values) {
		final long t = getTimestamp();
		if(t!=Long.MIN_VALUE) {
			final double dt = (timestamp - t)/1e9;
			final double[] ro = mLT.evaluate(values);
			mOrientation = mOrientation.mul(Quaternion.fromRotationVector(ro[0]*dt, ro[1]*dt, ro[2]*dt)).normalize();
		}

		final double[] res = super.filter(timestamp, values);
		return isCalibrating()?new double[]{0,0,0}:res;
	}




	@Override
	public void reset() {
		super.reset();
		mMeasureManager.clear();
	}




	/**
	 * Recent rotation measurements; once enough of them are collected, the
	 * gyroscope transformation is refitted by least squares.
	 */
	private class Measures extends DistanceList<Measure> {

		private final LinearTransformation mLT;
		private final double[] mDs;

		public Measures(int capacity, LinearTransformation lt, double[] ds) {
			super(capacity, true);
			mLT = lt;
			mDs = ds;
		}
		
		public void add(long timestamp, double[] actual, double[] expected, double time) {
			
			final Iterator<Measure> i = iterator();
			while(i.hasNext()) {
				Measure m = i.next();
				if((m.getTimestamp()+MAX_TIME)<timestamp) {
					i.remove();
				}
			}
			
			
			add(new Measure(timestamp, actual, expected, time));
		}

		@Override
		protected void onAdd(Measure o) {
			super.onAdd(o);
			Log.i("Rotation expected=" + Arrays.toString(Measure.expectedOf(o)) + ", actual=" + Arrays.toString(Measure.actualOf(o)) + ", corrected="+Arrays.toString(mLT.evaluate(Measure.actualOf(o)))+", sum dist=" + getDistanceSum());
			final int size=size();
			// Refits only when there are at least MAX_MEASUREMENTS pairs whose summed distance
			// exceeds 60, so the rows are spread out.
			if(size>=MAX_MEASUREMENTS && getDistanceSum()>MAX_MEASUREMENTS*10) {
				{
					// Each row adds elapsed time to the actual rotation, so a constant rate bias
					// shows up as rotation proportional to time.
					final Matrix actual = new Matrix(size, 4);
					final Matrix expected = new Matrix(size, 3);
					int i=0;
					for (Measure m : this) {
						final double[] a = m.getActual();
						final double[] e = m.getExpected();
						final double w = m.getWeight();
						
						for (int j=0; j<3; j++) {
							actual.set(i,j, a[j]*w);
							expected.set(i,j, e[j]*w);
						}
						actual.set(i, 3, m.getTime()*w);
						
						i++;
					}
					// Transposed and padded to 4x4 with 1 in the corner, the fit multiplies the
					// current table, composing the correction onto the existing transformation.
					final Matrix newl = LeastSquares.resolveLeft(actual, expected);
					final Matrix T = new Matrix(newl.transpose(), 4, 4);
					T.set(3,3, 1);
					Log.i("Resolved gyro: " + T.toString(8) + ", norm=" + T.sub(Matrix.IDENTITY(4)).norm());
					
					final Matrix T0 = new Matrix(new Matrix(mLT.getTransformationTable()), 4, 4);
					T0.set(3, 3, 1);
					
					final double[][] res = T.mul(T0).getTable();
					mLT.setTable(res);
					// Counts the refit, then empties the list so the next fit uses only new pairs.
					mDs[0]++;
					clear();
					
					newCalibration();
				}
			}
		}

		@Override
		public void clear() {
			super.clear();
			
		}
	}
	
	private static class Measure implements DistanceList.DistanceListElement {
		private final long mTimestamp;
		private final double[] mActual;
		private final double[] mExpected;
		private final double mTime;
		private final double mWeight;
		
		public Measure(Long timestamp, double[] actual, double[] expected, double time) {
			mTimestamp = timestamp;
			mActual = actual;
			mExpected = expected;
			mTime = time;
			
			mWeight = 1;
		}
		
		@Override
		public String toString() {
			return this.getClass().getSimpleName() + "[timestamp=" + mTimestamp + ", actual=" + Arrays.toString(mActual) + ", expected=" + Arrays.toString(mExpected) + ", weight=" + mWeight +"]";
		}


		static double[] actualOf(Measure m) {
			return m.mActual;
		}
		
		static double[] expectedOf(Measure m) {
			return m.mExpected;
		}

		@Override
		public double distance(DistanceList.DistanceListElement o) {
			final Measure m = (Measure) o;

			return MathUtils.distance(mActual, m.mActual);
		}

		/**
		 * @return the actual
		 */
		public double[] getActual() {
			return mActual;
		}

		/**
		 * @return the expected
		 */
		public double[] getExpected() {
			return mExpected;
		}

		/**
		 * @return the time
		 */
		public double getTime() {
			return mTime;
		}
		/**
		 * @return the timestamp
		 */
		public long getTimestamp() {
			return mTimestamp;
		}


		/**
		 * @return the weight
		 */
		public double getWeight() {
			return mWeight;
		}
	}

	
	
}
