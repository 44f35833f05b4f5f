/*
 * Immutable pedometer reading with value-based equality. equals and hashCode cover all eight
 * fields, comparing doubles with Double.compare and hashing their long bits, so the two stay
 * consistent: NaN matches NaN, and 0.0 differs from -0.0. canEqual lets a subclass refuse equality
 * with a plain PedometerInfo by overriding it, which keeps equals symmetric. A timestamp of
 * Long.MIN_VALUE marks an unknown time.
 */
package pl.jalbetor.lib.device.pedometer;

import pl.jalbetor.lib.device.Timestamped;

/**
 * DTO for info in pedometer measurements.
 */
public class PedometerInfo implements Timestamped
{

	/** Timestamp of step */
	private final long mTimestamp;

	/** True if a step was detected. */
	private final boolean mIsStepDetected;

	/** The current walking status. */
	private final int mStepStatus;

	/** Total walking step count. */
	private final long mStepCount;

	/** The walking step length. (m) */
	private final double mStepLength;

	/** Total walking distance. (m) */
	private final double mTotalStepLength;

	/** The walking step speed. (m/s) */
	private final double mStepSpeed;

	/** The walking burn calories. */
	private final double mCalories;

	public PedometerInfo(long timestamp, boolean isStepDetected, int stepStatus, long stepCount, double stepLength,
			double totalStepLength, double stepSpeed, double calories)
	{
		this.mTimestamp = timestamp;
		this.mIsStepDetected = isStepDetected;
		this.mStepStatus = stepStatus;
		this.mStepCount = stepCount;
		this.mStepLength = stepLength;
		this.mTotalStepLength = totalStepLength;
		this.mStepSpeed = stepSpeed;
		this.mCalories = calories;
	}

	public double getCalories()
	{
		return mCalories;
	}

	public long getStepCount()
	{
		return mStepCount;
	}

	public double getStepLength()
	{
		return mStepLength;
	}

	public double getStepSpeed()
	{
		return mStepSpeed;
	}

	public int getStepStatus()
	{
		return mStepStatus;
	}

	@Override
	public long getTimestamp()
	{
		return mTimestamp;
	}

	public double getTotalStepLength()
	{
		return mTotalStepLength;
	}

	public boolean isStepDetected()
	{
		return mIsStepDetected;
	}

	@Override
	public boolean isKnownTimestamp()
	{
		return mTimestamp != Long.MIN_VALUE;
	}

	/**
	 * Called on the other object inside equals, so both sides must accept each other before any
	 * field is compared.
	 */
	protected boolean canEqual(Object o)
	{
		return o instanceof PedometerInfo;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == this) {
			return true;
		}
		if (!(o instanceof PedometerInfo)) {
			return false;
		}
		final PedometerInfo other = (PedometerInfo) o;
		// Without this check, a subclass instance could equal this object while the reverse
		// comparison fails.
		if (!other.canEqual(this)) {
			return false;
		}
		return mTimestamp == other.mTimestamp
				&& mIsStepDetected == other.mIsStepDetected
				&& mStepStatus == other.mStepStatus
				&& mStepCount == other.mStepCount
				&& Double.compare(mStepLength, other.mStepLength) == 0
				&& Double.compare(mTotalStepLength, other.mTotalStepLength) == 0
				&& Double.compare(mStepSpeed, other.mStepSpeed) == 0
				&& Double.compare(mCalories, other.mCalories) == 0;
	}

	@Override
	public int hashCode()
	{
		// Each field folds in as result times 59 plus its hash. Long values and double bit
		// patterns XOR their high 32 bits into the low 32 before narrowing, and the boolean adds
		// 79 or 97.
		final int prime = 59;
		int result = 1;
		result = result * prime + (int) (mTimestamp >>> 32 ^ mTimestamp);
		result = result * prime + (mIsStepDetected ? 79 : 97);
		// The step status is already an int, so it is added directly without folding.
		result = result * prime + mStepStatus;
		result = result * prime + (int) (mStepCount >>> 32 ^ mStepCount);
		final long stepLengthBits = Double.doubleToLongBits(mStepLength);
		result = result * prime + (int) (stepLengthBits >>> 32 ^ stepLengthBits);
		final long totalStepLengthBits = Double.doubleToLongBits(mTotalStepLength);
		result = result * prime + (int) (totalStepLengthBits >>> 32 ^ totalStepLengthBits);
		final long stepSpeedBits = Double.doubleToLongBits(mStepSpeed);
		result = result * prime + (int) (stepSpeedBits >>> 32 ^ stepSpeedBits);
		final long caloriesBits = Double.doubleToLongBits(mCalories);
		result = result * prime + (int) (caloriesBits >>> 32 ^ caloriesBits);
		return result;
	}

	@Override
	public String toString()
	{
		// Step fields are printed only when a step was detected, and an unknown timestamp prints
		// as unknown, e.g. PedometerInfo[time=unknown].
		return PedometerInfo.class.getSimpleName() + "[" //
				+ "time=" + (isKnownTimestamp() ? mTimestamp : "unknown") //
				+ (!mIsStepDetected //
					? "" //
					: ", step: status=" + mStepStatus + ", count=" + mStepCount + ", length=" + mStepLength + "m, total length=" + mTotalStepLength + "m, speed=" + mStepSpeed + "m/s, calories=" + mCalories) //
				+ "]";
	}
}
