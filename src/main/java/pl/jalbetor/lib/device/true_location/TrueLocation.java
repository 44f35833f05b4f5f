/*
 * Fixed reference position at a timestamp, with a place identifier and x, y, z coordinates. The
 * values cannot change after construction.
 */
package pl.jalbetor.lib.device.true_location;

import pl.jalbetor.lib.device.Timestamped;

public class TrueLocation implements Timestamped
{
	private final long		mTimestamp;
	private final String	mPlaceId;
	private final double	mX;
	private final double	mY;
	private final double	mZ;

	public TrueLocation( long timestamp, String placeId, double x, double y, double z )
	{
		mTimestamp = timestamp;
		mPlaceId = placeId;
		mX = x;
		mY = y;
		mZ = z;
	}

	public String getPlaceId()
	{
		return mPlaceId;
	}

	public long getTimestamp()
	{
		return mTimestamp;
	}

	public double getX()
	{
		return mX;
	}

	public double getY()
	{
		return mY;
	}

	public double getZ()
	{
		return mZ;
	}

	@Override
	public boolean isKnownTimestamp()
	{
		// Long.MIN_VALUE is the marker for "no timestamp"; TrueLocationConverter writes and reads
		// the same marker.
		return mTimestamp != Long.MIN_VALUE;
	}

	@Override
	public String toString()
	{
		return TrueLocation.class.getSimpleName() + "[time=" + mTimestamp + ", pid=" + mPlaceId + ", x=" + mX + ", y=" + mY + ", z=" + mZ + "]";
	}

}
