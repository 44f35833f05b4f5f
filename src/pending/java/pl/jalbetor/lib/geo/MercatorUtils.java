/*
 * Conversions between WGS84 degrees and spherical Mercator metres on a sphere of EARTH_RADIUS,
 * plus factories for Similarity transforms between bitmap, local and Mercator coordinates.
 */
package pl.jalbetor.lib.geo;

import pl.jalbetor.lib.graphics.Similarity;

public final class MercatorUtils
{
	private MercatorUtils()
	{
	}

	public static Similarity getBitmapToMercatorConversion(double averageMapScale)
	{
		return new Similarity(
			-Math.PI * MapUtils.EARTH_RADIUS,
			Math.PI * MapUtils.EARTH_RADIUS,
			MapUtils.EARTH_CIRC / averageMapScale, 0, true);
	}

	public static Similarity getLocalToMercator(double longitude, double latitude, double angle)
	{
		// The scale 1/cos(latitude) is the Mercator stretch at that latitude, e.g. 2 at 60
		// degrees.
		return new Similarity(mapLongitudeToMercatorX(longitude), mapLatitudeToMercatorY(latitude),
			1 / Math.cos(Math.toRadians(latitude)), angle, false);
	}

	/**
	 * The arrays hold interleaved x,y pairs that become longitude,latitude pairs. A trailing odd
	 * element is ignored, and wgsPoints must be at least as long as mercatorPoints.
	 */
	public static void mapMercatorToWgs(double[] mercatorPoints, double[] wgsPoints)
	{
		for (int i = 0; i < mercatorPoints.length - 1; i++)
		{
			wgsPoints[i] = mapMercatorXToLongitude(mercatorPoints[i]);
			// ++i moves to the y element, and the loop's own increment then jumps to the next
			// pair.
			wgsPoints[++i] = mapMercatorYToLatitude(mercatorPoints[i]);
		}
	}

	public static double mapLongitudeToMercatorX(double longitude)
	{
		return MapUtils.EARTH_RADIUS * Math.toRadians(longitude);
	}

	public static double mapLatitudeToMercatorY(double latitude)
	{
		// The equator gives 0, and the value diverges toward ±90 degrees.
		return MapUtils.EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	public static double mapMercatorYToLatitude(double mercatorY)
	{
		return Math.toDegrees(Math.atan(Math.sinh(mercatorY / MapUtils.EARTH_RADIUS)));
	}

	public static double mapMercatorXToLongitude(double mercatorX)
	{
		return Math.toDegrees(mercatorX / MapUtils.EARTH_RADIUS);
	}
}
