/*
 * Geodesy helpers working in degrees, radians or integer micro-degrees (degrees times one
 * million): great-circle distance and bearing, small flat-earth moves scaled by WGS84 factors,
 * degree text formatting and parsing, and rounded distance labels. The distance and bearing
 * methods take degrees or micro-degrees, convert them to radians and share distanceRadians or
 * azimuthRadians. movePosition uses the two WGS84 scale methods to turn metres into degree
 * offsets. displayDistance passes values through roundToRoundDistances, which snaps them to the
 * ROUND_DISTANCES table.
 */
package pl.jalbetor.lib.geo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

@SuppressWarnings("PMD.AvoidDuplicateLiterals")
public final class MapUtils
{
	private static final double MICRO_IN_DEGREE = 1e6;
	private static final double MICRO_TO_RADIANS = 1.7453292519943295e-08;

	/**
	 * Earth radius at equator in meters.
	 * <p/>
	 * Used in world mercator projection.
	 */
	public static final double EQUATORIAL_EARTH_RADIUS = 6378137;
	/**
	 * Earth radius at equator in meters.
	 * <p/>
	 * Used in world mercator projection.
	 */
	public static final double EARTH_RADIUS = EQUATORIAL_EARTH_RADIUS;
	/**
	 * Earth radius at pole in meters.
	 */
	public static final double POLAR_EARTH_RADIUS = 6356752.314245;
	/**
	 * Earth circumference in meters.
	 */
	public static final double EARTH_CIRC = 4.007501668557849E07;
	/**
	 * Ascending two-digit steps. roundToRoundDistances snaps a value in 10..99 down to the largest
	 * entry that is not above it.
	 */
	private static final int[] ROUND_DISTANCES = {10, 12, 15, 20, 25, 30, 40, 50, 60, 70, 80, 90};

	/**
	 * Earth eccentricity squared.
	 */
	public static final double EARTH_ECCENTRICITY2 = 0.006694379990197508;

	/**
	 * Earth eccentricity.
	 */
	public static final double EARTH_ECCENTRICITY = Math.sqrt(EARTH_ECCENTRICITY2);

	/**
	 * Ratio of the polar to the equatorial earth radius.
	 */
	public static final double EARTH_FLATTENING = 0.9966471893352243;
	private static final String NS = "NS";
	private static final String EW = "EW";
	private static final String DEG_FORMAT = "%02d:%02d'%02d.%02d\"%c";
	/**
	 * US symbols keep '.' as the decimal separator in every locale. Up to six fraction digits are
	 * shown, matching micro-degree precision.
	 */
	private static final DecimalFormat POINT_FORMAT = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));

	private MapUtils()
	{
	}

	/**
	 * Arguments are micro-degrees; the result is in kilometres, as returned by distanceRadians.
	 */
	public static double distance(int lat1Micro, int lon1Micro, int lat2Micro, int lon2Micro)
	{
		final double lat1 = toRadians(lat1Micro);
		final double lon1 = toRadians(lon1Micro);
		final double lat2 = toRadians(lat2Micro);
		final double lon2 = toRadians(lon2Micro);

		return distanceRadians(lat1, lon1, lat2, lon2);
	}

	public static double distance(double lat1, double lon1, double lat2, double lon2)
	{
		return distanceRadians(Math.toRadians(lat1), Math.toRadians(lon1),
			Math.toRadians(lat2), Math.toRadians(lon2));
	}

	/**
	 * Haversine formula on a sphere of 6378.137 km, the equatorial radius in kilometres, so the
	 * result is in kilometres rather than the metres of EARTH_RADIUS.
	 */
	public static double distanceRadians(double lat1, double lon1, double lat2, double lon2)
	{
		final double sinLat = Math.sin((lat2 - lat1) / 2.0);
		final double sinLon = Math.sin((lon2 - lon1) / 2.0);

		final double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;

		return 2.0 * 6378.137 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	public static double toRadians(int micro)
	{
		return micro * MICRO_TO_RADIANS;
	}

	public static double micro2Degree(int micro)
	{
		return micro / MICRO_IN_DEGREE;
	}

	/**
	 * The cast truncates toward zero, e.g. -1.0000005 degrees gives -1000000.
	 */
	public static int degree2Micro(double degree)
	{
		return (int) (degree * MICRO_IN_DEGREE);
	}

	public static String micro2DegreeString(int micro)
	{
		return POINT_FORMAT.format(micro2Degree(micro));
	}

	public static String micro2DegreeString(Integer micro)
	{
		// Null maps to an empty string instead of throwing.
		return (micro == null) ? "" : micro2DegreeString((int) micro);
	}

	/**
	 * Initial great-circle bearing in degrees clockwise from north, folded from atan2's -180..180
	 * into 0..360, e.g. -90 becomes 270.
	 */
	public static double azimuth(double lat1, double lon1, double lat2, double lon2)
	{
		lat1 = Math.toRadians(lat1);
		lon1 = Math.toRadians(lon1);
		lat2 = Math.toRadians(lat2);
		lon2 = Math.toRadians(lon2);

		final double azimuth = Math.toDegrees(azimuthRadians(lat1, lon1, lat2, lon2));

		return ((azimuth >= 0) ? azimuth : azimuth + 360);
	}

	/**
	 * Returns radians in -π..π. A target due north (equal longitude, greater latitude) gives y=0
	 * and x>0, so the bearing is 0.
	 */
	public static double azimuthRadians(double lat1, double lon1, double lat2, double lon2)
	{
		final double dLon = lon2 - lon1;
		final double y = Math.sin(dLon) * Math.cos(lat2);
		final double x = Math.sin(lat2) * Math.cos(lat1) - Math.cos(lat2) * Math.sin(lat1) * Math.cos(dLon);

		return Math.atan2(y, x);
	}

	/**
	 * Formats one coordinate as degrees:minutes'seconds.hundredths plus a hemisphere letter.
	 * directions holds the letter for non-negative values first and the letter for negative values
	 * second. Each part is truncated, not rounded: e.g. -12.5 with "NS" gives 12, 30, 0, 0 and S.
	 */
	public static String degree2Degree(double degree, String directions)
	{
		char direction = directions.charAt(0);
		if (degree < 0)
		{
			degree = -degree;
			direction = directions.charAt(1);
		}

		final int d = (int) Math.floor(degree);
		degree = (degree - d) * 60.0;
		final int m = (int) Math.floor(degree);
		degree = (degree - m) * 60.0;
		final int s = (int) Math.floor(degree);
		degree = (degree - s) * 100.0;
		final int p = (int) Math.floor(degree);

		// The char is passed as an int, which %c accepts as a code point.
		return String.format(Locale.US, DEG_FORMAT, d, m, s, p, (int) direction);
	}

	public static String degree2Degree(double latitude, double longitude)
	{
		return degree2Degree(latitude, NS) + ", " + degree2Degree(longitude, EW);
	}

	/**
	 * Degrees of latitude per metre at the given latitude, which movePosition multiplies by
	 * metres. The factor (1 − e² sin²φ) raised to the power 1.5 makes the result vary with
	 * latitude.
	 */
	public static double getWGS84LatitudeScale(double latitude)
	{
		final double angle = Math.toRadians(latitude);
		final double sin = Math.sin(angle);
		final double scale = (1 - EARTH_ECCENTRICITY2 * sin * sin);

		return scale * Math.sqrt(scale) * 9.043694770504332e-06;
	}

	/**
	 * Degrees of longitude per metre. The value grows with 1/cos(latitude), so it rises without
	 * bound toward the poles.
	 */
	public static double getWGS84LongitudeScale(double latitude)
	{
		final double angle = Math.toRadians(latitude);
		final double cos = Math.cos(angle);

		// degrees per meter at the equator
		return 8.983152841195214e-06 / cos * Math.sqrt(1 - (1 - cos * cos) * EARTH_ECCENTRICITY2);
	}

	/**
	 * Flat-earth bearing for nearby points: the longitude difference, shrunk by the cosine of the
	 * mean latitude, against the latitude difference. Takes degrees but returns radians clockwise
	 * from north, not folded into 0..2π.
	 */
	public static double nearAzimuth(double lat1, double lon1, double lat2, double lon2)
	{
		return Math.atan2((lon2 - lon1) * Math.cos(Math.toRadians((lat2 + lat1) / 2)), (lat2 - lat1));
	}

	/**
	 * position holds latitude then longitude in degrees and is updated in place; azimuth is in
	 * degrees clockwise from north and distance in metres. Both scales come from the start
	 * latitude, so this suits short moves.
	 */
	public static void movePosition(double[] position, double azimuth, double distance)
	{
		final double radAzimuth = Math.toRadians(azimuth);
		// Read before position[0] changes, so the longitude step also uses the start latitude.
		final double latitude = position[0];
		position[0] += distance * Math.cos(radAzimuth) * getWGS84LatitudeScale(latitude);
		position[1] += distance * Math.sin(radAzimuth) * getWGS84LongitudeScale(latitude);
	}

	public static void movePosition(double[] position, double azimuth, double forward, double sideward)
	{
		movePosition(position, azimuth, forward);
		// Subtracting 90 degrees means a positive sideward moves left: heading north, a sideward
		// of 10 steps west.
		movePosition(position, azimuth - 90, sideward);
	}

	/**
	 * Parses decimal-degree text into micro-degrees by joining the integer part with exactly six
	 * fraction digits, padded with zeros or truncated. E.g. "-12.5" gives sign -1, "12" and
	 * "500000", so -12500000; "1.1234567" gives 1123456.
	 */
	public static int parseDegree(String degreeString)
	{
		degreeString = degreeString.trim();
		int sign;
		// Only a minus sign that leads the trimmed text counts as a sign.
		if (degreeString.indexOf('-') == 0)
		{
			sign = -1;
			degreeString = degreeString.substring(1);
		}
		else
		{
			sign = 1;
		}

		String degree;
		final int idx = degreeString.indexOf('.');
		String micro;
		if (idx >= 0)
		{
			degree = degreeString.substring(0, idx);
			micro = degreeString.substring(idx + 1);
		}
		else
		{
			degree = degreeString;
			micro = "";
		}

		final int microLen = micro.length();
		if (microLen > 6)
		{
			micro = micro.substring(0, 6);
		}
		else if (microLen < 6)
		{
			micro += "00000000".substring(0, 6 - microLen);
		}

		// Integer.parseInt throws NumberFormatException for non-digits or for magnitudes beyond
		// int range, i.e. more than about 2147 degrees.
		return sign * Integer.parseInt(degree + micro);
	}

	/**
	 * Turns a distance in metres into a label. Negative gives empty text, up to 1000 gives rounded
	 * metres, and above that gives rounded kilometres. E.g. 2345 becomes 23 hundreds, then 20,
	 * then "2 km"; 345 gives "300 m".
	 */
	public static String displayDistance(int distance)
	{
		if (distance < 0)
			return "";

		if (distance > 1000)
		{
			final double d = roundToRoundDistances((int) ((distance) / 100.0)) / 10.0;
			// No locale is passed, so the decimal separator follows the default locale, unlike
			// POINT_FORMAT.
			final DecimalFormat decimalFormat = new DecimalFormat("#.###");

			return decimalFormat.format(d) + " km";
		}
		else
		{
			final int result = roundToRoundDistances(distance);
			return result + " m";
		}
	}

	/**
	 * Values below 10 pass through unchanged. Otherwise the value is divided by 10 with half-up
	 * rounding until two digits remain, snapped down to the table, then multiplied back. E.g.
	 * 12345 becomes 1235, 124, then 12 after three divisions, giving 12000.
	 */
	private static int roundToRoundDistances(int distance)
	{
		if (distance < 10)
			return distance;

		int extDigits = 0;
		while (distance >= 100)
		{
			distance = (distance + 5) / 10;
			extDigits++;
		}

		// After the loop distance lies in 10..99, so at least the entry 10 always matches.
		for (int i = ROUND_DISTANCES.length - 1; i >= 0; i--)
		{
			if (distance >= ROUND_DISTANCES[i])
			{
				distance = ROUND_DISTANCES[i];
				break;
			}
		}

		for (int i = extDigits; i > 0; i--)
		{
			distance *= 10;
		}

		return distance;
	}

}
