/*
 * Linear Kalman filter over a fixed-size state vector and its covariance matrix; setState always
 * replaces the two together. predict moves the state through F, or through a supplied function,
 * and the covariance to F·P·Fᵀ + Q. correct then folds in a measurement through observation matrix
 * H and noise R. The state starts as a zero vector.
 */
package pl.jalbetor.lib.util.math;

import pl.jalbetor.lib.util.log.Log;
import pl.jalbetor.lib.util.math.functions.Function;

public class KalmanFilter {
	private static final boolean CHECK = false;
	private final int mStateVectorSize;
	private double[] stateVector;
	private Matrix mCovariance;

	public KalmanFilter(int dim) {
		mStateVectorSize = dim;
		stateVector = new double[mStateVectorSize];
		mCovariance = new Matrix(mStateVectorSize, mStateVectorSize);
	}

	private static String printVector(double[] table) {
		final StringBuilder sb = new StringBuilder();
		sb.append("[");
		if (table.length > 0) {
			for (double val : table) sb.append(val).append(",");
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		return sb.toString();
	}

	/** Correction phase */
	public void correct(Matrix H, double[] z, double[] R) {
		final Matrix newCovariance;
		final double[] newState;
		try {
			// H * P:
			final Matrix preresult = H.mul(mCovariance);

			// K = P * H^T * (H * P * H^T + R)^-1
			final Matrix K = preresult.transpose().mul(preresult.mul(H.transpose()).add(R).invert());

			// P := P - K * H * P
			newCovariance = mCovariance.sub(K.mul(preresult)).symmetrize();

			// x = x + K * z:
			newState = K.mul(z);

			for (int i = 0; i < mStateVectorSize; ++i) newState[i] += stateVector[i];
		} catch (final Throwable e) {
			Log.w(e);
			return;
		}
		setState(newState, newCovariance);
	}

	/** Prediction phase */
	public void predict(Matrix F, double[] Q) {
		final double[] newState = F.mul(stateVector);
		final Matrix newCovariance = F.mul(mCovariance).mul(F.transpose()).add(Q);
		setState(newState, newCovariance);
	}

	/**
	 * Stores both references without copying, so later changes the caller makes to them alter the
	 * filter.
	 */
	public void setState(double[] newState, Matrix newCovariance) {
		this.stateVector = newState;
		this.mCovariance = newCovariance;
	}

	/** Prediction phase */
	public void predict(Matrix F, Matrix Q) {
		final double[] newState = F.mul(stateVector);
		final Matrix newCovariance = F.mul(mCovariance).mul(F.transpose()).add(Q);
		setState(newState, newCovariance);
	}

	/**
	 * The state moves through the nonlinear fx, while the covariance is still propagated with the
	 * linear F.
	 */
	public void predict(Function<double[], double[]> fx, Matrix F, Matrix Q) {
		final double[] newState = fx.evaluate(stateVector);
		final Matrix newCovariance = F.mul(mCovariance).mul(F.transpose()).add(Q);
		setState(newState, newCovariance);
	}

	private void check(String message) {
	}

	public double getVariableValue(int i) {
		return stateVector[i];
	}

	public double getVariableVariance(int i) {
		return mCovariance.get(i, i);
	}

	public @Override String toString() {
		return "State: " + printVector(stateVector) + ", Covariance matrix:\n" + mCovariance;
	}
}
