package pl.jalbetor.lib.geo;

import pl.jalbetor.lib.graphics.AffineTransform2D;
import pl.jalbetor.lib.graphics.Similarity;
import pl.jalbetor.lib.lang.HashUtils;
import pl.jalbetor.lib.lang.MathUtils;
import pl.jalbetor.lib.util.log.Log;

/**
 * Conversion between local metrical system and WGS84 geographical system.
 * 
 */
public class WgsConversion {

	/**
	 * Identity conversion.
	 */
	public static final WgsConversion IDENTITY = new WgsConversion(0, 0, 0);

	/**
	 * Local x-axis orientation [rad].
	 */
	private final double mAzimuth;

	private final double mLatitude;

	private final AffineTransform2D mLocalToWgs;

	private final double mLongitude;

	private final Similarity mLocalToMercator;

	public WgsConversion(double longitude, double latitude, double azimuth) {
		super();
		mLongitude = longitude;
		mLatitude = latitude;
		// The stored azimuth is normalised; the transform below uses the raw value.
		mAzimuth = MathUtils.correctAngle(azimuth);

		final double longitudeScale = MapUtils.getWGS84LongitudeScale(latitude);
		final double latitudeScale = MapUtils.getWGS84LatitudeScale(latitude);
		final double sin = Math.sin(azimuth);
		final double cos = Math.cos(azimuth);

		// Rotates local axes by the azimuth, scales each axis with the factors for this latitude
		// and shifts the local origin onto (longitude, latitude). The scales hold only at this
		// latitude.
		mLocalToWgs = new AffineTransform2D(longitudeScale * cos, -longitudeScale * sin, longitude, latitudeScale * sin,
				latitudeScale * cos, latitude);

		mLocalToMercator = MercatorUtils.getLocalToMercator(longitude, latitude, azimuth);
	}

	/**
	 * Converts local metric conversion to WGS.
	 * 
	 * @param rawConversion
	 *            Raw conversion
	 * @return Converted WGS conversion.
	 */
	public WgsConversion convertLocal(AffineTransform2D rawConversion) {
		// Only the local origin is carried over; its WGS position becomes the new reference point.
		double[] point = new double[] { 0, 0 };

		rawConversion.invert().postConcat(mLocalToWgs).mapPoints(point);

		// A general affine transform has no single rotation, so the azimuth is kept unchanged and
		// only the position is converted.
		if (!(rawConversion instanceof Similarity)) {
			Log.trace("Unsupported raw affine transform. Invalid WGS conversion");
			return new WgsConversion(point[0], point[1], mAzimuth);
		}

		return new WgsConversion(point[0], point[1], mAzimuth - ((Similarity) rawConversion).getRotation());
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			// The same instance
			return true;
		}

		if (o == null || !(o instanceof WgsConversion)) {
			// Cannot be equal
			return false;
		}

		WgsConversion wgs = (WgsConversion) o;

		// Exact double comparison; hashCode uses the same three fields so equal objects hash
		// alike.
		return wgs.mLatitude == mLatitude && wgs.mLongitude == mLongitude && wgs.mAzimuth == mAzimuth;
	}

	/**
	 * @return Azimuth of this conversion [rad].
	 */
	public double getAzimuth() {
		return mAzimuth;
	}

	/**
	 * @return Latitude of this conversion [deg].
	 */
	public double getLatitude() {
		return mLatitude;
	}

	/**
	 * Returns transform from local system to WGS system.
	 */
	public AffineTransform2D getLocalToWgsConversion() {
		return mLocalToWgs;
	}

	/**
	 * @return Longitude of this conversion [deg].
	 */
	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * Returns transform from local system to Mercator projection.
	 */
	public Similarity getMercatorConversion() {
		return mLocalToMercator;
	}

	@Override
	public int hashCode() {
		return HashUtils.hashDouble(mLatitude, mLongitude, mAzimuth);
	}

	@Override
	public String toString() {
		return WgsConversion.class.getSimpleName() + "[lat=" + mLatitude + ", lon=" + mLongitude + ", azimuth="
				+ Math.toDegrees(mAzimuth) + "°]";
	}

}
