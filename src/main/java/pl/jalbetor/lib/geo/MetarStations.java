/*
 * Loads weather stations from a semicolon-separated list file in a module folder and finds the one
 * closest to a point. getStations may first refresh the file from the network, trying the zipped
 * source and then the plain one, when the file is missing or older than a week. It then parses
 * every line into a MetarStation, with getCoordinate turning coordinates into microdegrees.
 * findNearestStation calls getStations, so each lookup rereads the file.
 */
package pl.jalbetor.lib.geo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pl.jalbetor.lib.net.ConnectionUtils;
import pl.jalbetor.lib.system.file.FileUtils;
import pl.jalbetor.lib.util.log.Log;

public class MetarStations {

	private final static boolean LOG = false;

	public final static String METAR_LIST_LINK = "http://weather.noaa.gov/data/nsd_cccc.txt";

	private final static String METAR_LIST_ZIPPED_LINK = "http://weather.noaa.gov/data/nsd_cccc.zip";

	public final static String METAR_LIST = "metar_list.txt";

	/**
	 * Minimum gap between two download checks, 5 minutes in milliseconds.
	 */
	private static final int MIN_UPDATE_TIME = 300000;

	private static final long OUTDATED_TIME = 7 * 24 * 60 * 60 * 1000; // 1 week

	private static final int BUFFER_SIZE = 8 * 1024;

	private final AtomicLong mRequestTimestamp = new AtomicLong(0);

	private final String mMetarListFilePath;

	public MetarStations(String moduleFolder) {
		// The name is appended with no separator, so moduleFolder must already end with one.
		mMetarListFilePath = moduleFolder + METAR_LIST;
	}

	/**
	 * Parses text such as "52-10N" (degrees, then optional minutes and seconds joined by '-') into
	 * microdegrees, negative for S or W, and throws NumberFormatException when an expected number
	 * is missing.
	 */
	private static int getCoordinate(String coord) {
		NumberFormat nf = NumberFormat.getInstance();
		ParsePosition pp = new ParsePosition(0);
		Number number = nf.parse(coord, pp);
		if (number == null) {
			throw new NumberFormatException();
		}
		long c = number.longValue();

		// Both passes scale by 60 whether or not a part follows, so c ends in arc-seconds: for
		// "52-10N" it goes 52, 3130, 187800.
		for (int i = 0; i < 2; i++) {
			c *= 60;
			int pos = pp.getIndex();
			if (pos < coord.length() && coord.charAt(pos) == '-') {
				pp.setIndex(pos + 1);
				number = nf.parse(coord, pp);
				if (number == null) {
					throw new NumberFormatException();
				}
				c += number.longValue();
			}
		}

		char lastChar = coord.charAt(coord.length() - 1);
		if (lastChar == 'S' || lastChar == 'W') {
			c = -c;
		}

		// Arc-seconds times 1,000,000/3600, that is 2500/9, gives microdegrees: 187800 becomes
		// 52166666, about 52.1667 degrees.
		return (int) (2500L * c / 9);
	}

	public MetarStation findNearestStation(int latitude, int longitude) {
		MetarStation result = null;

		MetarStation[] stations = getStations();
		if (stations != null) {
			double minDistance = Double.MAX_VALUE;

			for (MetarStation station : stations) {
				double distance = MapUtils.distance(latitude, longitude, station.getLatitude(),
						station.getLongitude());
				// Strict comparison keeps the first of equally distant stations, and result stays
				// null when the list is null or empty.
				if (distance < minDistance) {
					minDistance = distance;
					result = station;
				}
			}
		}

		return result;
	}

	public MetarStation[] getStations() {

		long currentTimestamp = System.currentTimeMillis();
		long currentFromTimestamp = mRequestTimestamp.get();
		// A download is tried at most once per MIN_UPDATE_TIME, and also when the clock has moved
		// backwards.
		if (currentTimestamp < currentFromTimestamp || currentTimestamp > currentFromTimestamp + MIN_UPDATE_TIME) {
			mRequestTimestamp.set(currentTimestamp);

			File metarListFile = new File(mMetarListFilePath);
			// Only when the network is enabled and the local file is missing, is not a plain file,
			// or is older than OUTDATED_TIME.
			if (ConnectionUtils.isEnabled() && (!metarListFile.exists() || !metarListFile.isFile()
					|| metarListFile.lastModified() + OUTDATED_TIME < System.currentTimeMillis())) {
				InputStream is = null;
				ZipInputStream zis = null;
				try {
					is = ConnectionUtils.openInputStream(METAR_LIST_ZIPPED_LINK);
					zis = new ZipInputStream(new BufferedInputStream(is));
					ZipEntry ze;
					while ((ze = zis.getNextEntry()) != null) {
						String filename = ze.getName();

						// Once we get the entry from the traversal, we create
						// it.
						if (filename.endsWith(".txt")) {
							// Only the first entry ending in .txt is written to the list path.
							FileUtils.getInstance().writeStreamToFile(zis, mMetarListFilePath);
							break;
						}
					}
				} catch (MalformedURLException e) {
					Log.w("Invalid url: " + METAR_LIST_ZIPPED_LINK + ", ", e);
				} catch (Throwable e) {
					Log.w("Can't download METAR list from " + METAR_LIST_ZIPPED_LINK + ": ", e);
				} finally {
					FileUtils.getInstance().close(zis);
					FileUtils.getInstance().close(is);
				}
			}

			// Rechecked after the zip attempt, so the plain file is fetched only if that attempt
			// left no fresh file.
			if (ConnectionUtils.isEnabled() && (!metarListFile.exists() || !metarListFile.isFile()
					|| metarListFile.lastModified() + OUTDATED_TIME < System.currentTimeMillis())) {
				try {
					ConnectionUtils.downloadData(METAR_LIST_LINK, mMetarListFilePath);
				} catch (MalformedURLException e) {
					Log.w("Invalid url: " + METAR_LIST_LINK + ", ", e);
				} catch (Throwable e) {
					Log.w("Can't download METAR list from " + METAR_LIST_LINK + ": ", e);
				}
			}
		}

		Scanner sc = null;
		try {
			sc = new Scanner(new BufferedInputStream(new FileInputStream(mMetarListFilePath), BUFFER_SIZE));
			sc.useDelimiter("\n");

			LinkedList<MetarStation> list = new LinkedList<MetarStation>();
			String line = null;
			while (sc.hasNext()) {
				try {
					line = sc.next().trim();
					String[] data = line.split(";");

					String latitude;
					String longitude;
					// Records with nine or more fields carry latitude and longitude at indexes 7
					// and 8, shorter ones at 6 and 7. A line that is too short or has unparsable
					// coordinates is logged and skipped.
					if (data.length >= 9) {
						latitude = data[7];
						longitude = data[8];
					} else {
						latitude = data[6];
						longitude = data[7];
					}

					MetarStation station = new MetarStation(data[0], getCoordinate(latitude), getCoordinate(longitude));
					list.add(station);
				} catch (IndexOutOfBoundsException e) {
					Log.w("Can't parse data for METAR station: " + line + " , ", e);
				} catch (NumberFormatException e) {
					Log.w("Can't parse data for METAR station: " + line + " , ", e);
				} catch (NoSuchElementException nsee) {
					// end of list
					break;
				}
			}

			return list.toArray(new MetarStation[list.size()]);
		} catch (FileNotFoundException e) {
			Log.w(e);
		} finally {
			FileUtils.getInstance().close(sc);
		}

		// Reached only when the list file can't be opened, so callers get null rather than an
		// empty array.
		return null;
	}

}
