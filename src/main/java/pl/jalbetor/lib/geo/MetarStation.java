/*
 * Holds a weather station's position and its last reported sea-level pressure, fetched in the
 * background from a METAR observation text file. Reading the pressure or its accuracy calls
 * update, which starts a worker thread running mUpdateProcess when the data is old or a request is
 * due. On success the worker stores the pressure and the report time in volatile fields and
 * notifies observers from that thread. Callers get the previously stored value immediately, not
 * the newly fetched one.
 */
package pl.jalbetor.lib.geo;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.Scanner;
import java.util.SimpleTimeZone;

import pl.jalbetor.lib.lang.StringUtils;
import pl.jalbetor.lib.net.ConnectionUtils;
import pl.jalbetor.lib.util.log.Log;

public class MetarStation extends Observable
{
	private static final int DATA_VALIDITY_TIME = 65 * 60 * 1000;
	private static final int ONE_HOUR = 60 * 60 * 1000;
	private static final int MIN_UPDATE_TIME = 5 * 60 * 1000;
	private static final String METAR_STATION_URL = "http://weather.noaa.gov/pub/data/observations/metar/stations/%s.TXT";
	private static final double MIN_ACCURACY = 0.5;
	private static final double MAX_ACCURACY_DISTORSION = 2;
	public static final double MAX_ACCURACY = 220.0;

	private static final String DATE_FORMAT_PATTERN = "yyyy/MM/dd HH:mm";
	private final String mStationId;
	private final int mLatitude;
	private final int mLongitude;
	/**
	 * Both timestamps start at 0, so the first getPressure or getPressureAccuracy call always
	 * starts a fetch.
	 */
	private volatile long mRequestTimestamp;
	private volatile long mUpdateTimestamp;
	// standard sea level pressure in hPa until real data arrives
	private volatile double mPressure = 1013.25;

	public MetarStation(String stationId, int latitudeMicro, int longitudeMicro)
	{
		mStationId = stationId;
		mLatitude = latitudeMicro;
		mLongitude = longitudeMicro;
	}

	private Date parseUtcDate(String date) throws ParseException
	{
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.US);
		simpleDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));

		return simpleDateFormat.parse(date);
	}

	private void update()
	{
		final long currentTime = System.currentTimeMillis();
		final long lastUpdate = mUpdateTimestamp;
		final long lastRequested = mRequestTimestamp;
		// Fetch when the clock is before either timestamp, or past both the five-minute request
		// throttle and the 65-minute data validity. E.g. with data and request at minute 0: no
		// fetch at 30, fetch at 66, and if that yields nothing the next try comes after 71.
		if ((currentTime < Math.min(lastRequested, lastUpdate)) ||
			(currentTime > Math.max(lastRequested + MIN_UPDATE_TIME, lastUpdate + DATA_VALIDITY_TIME)))
		{
			// Set before the thread starts, so calls arriving meanwhile see the new request time.
			mRequestTimestamp = currentTime;
			new Thread(mUpdateProcess).start();
		}
	}

	public double getPressure()
	{
		update();

		return mPressure;
	}

	/**
	 * The accuracy figure grows linearly with the report's age from MIN_ACCURACY and is capped at
	 * MAX_ACCURACY. With no report yet the timestamp is 0, so the age is huge and the cap applies.
	 */
	public double getPressureAccuracy()
	{
		update();

		final long currentTime = System.currentTimeMillis();
		final long updateTime = mUpdateTimestamp;
		// A report time ahead of the clock also yields the cap.
		if (currentTime < updateTime)
			return MAX_ACCURACY;

		// accuracy degrades by MAX_ACCURACY_DISTORSION per hour of data age
		return Math.min((currentTime - updateTime) * 5.555555555555555e-07 + MIN_ACCURACY, MAX_ACCURACY);
	}

	public int getLatitude()
	{
		return mLatitude;
	}

	public int getLongitude()
	{
		return mLongitude;
	}

	public String getStationId()
	{
		return mStationId;
	}

	private final Runnable mUpdateProcess = new Runnable()
	{
		@Override
		public void run()
		{
			if (ConnectionUtils.isEnabled())
			{
				final String urlString = String.format(Locale.US, METAR_STATION_URL, getStationId());
				String currLine = "";
				try (final InputStream inputStream = ConnectionUtils.openInputStream(urlString);
					 final Scanner scanner = new Scanner(inputStream))
				{
					// The first line is the report time, yyyy/MM/dd HH:mm in UTC. The delimiter
					// then switches to spaces so the report is read token by token, starting with
					// the station id.
					scanner.useDelimiter("\n");
					currLine = scanner.next().trim();
					final long timestamp = parseUtcDate(currLine).getTime();
					scanner.useDelimiter(" ");
					currLine = scanner.next().trim();
					if (StringUtils.equals(currLine, getStationId()))
					{
						try
						{
							do
							{
								// With no Q group the worker returns, leaving pressure and
								// timestamp unchanged and notifying no one.
								if (!scanner.hasNext())
									return;
								currLine = scanner.next().trim();
							} while (currLine == null || !currLine.startsWith("Q"));

							// The Q group holds pressure in whole hPa, e.g. "Q1013" gives 1013.0.
							// A non-numeric remainder throws and is logged by the Throwable
							// handler.
							mPressure = Integer.parseInt(currLine.substring(1));
							// The timestamp comes from the report line, not the download time, so
							// the accuracy reflects the observation's age.
							mUpdateTimestamp = timestamp;

							setChanged();
							notifyObservers();
						}
						catch (NoSuchElementException e)
						{
							// no more data
						}
					}
					else
					{
						Log.w("Bad station id: '" + currLine + "', expected: '" + getStationId() + "'");
					}
				}
				catch (ParseException e)
				{
					Log.w("Can't parse date: '" + currLine + "' for station id=" + getStationId(), e);
				}
				catch (MalformedURLException e)
				{
					Log.w("Invalid url: " + urlString + ", ", e);
				}
				catch (IOException e)
				{
					Log.w("Can't download METAR data for station id=" + getStationId(), e);
				}
				catch (Throwable e)
				{
					// Catches everything else, including runtime parse errors, so the worker
					// thread ends with a log entry instead of an uncaught exception.
					Log.w("Error parsing metar data for station id=" + getStationId() + ", data=" + currLine, e);
				}
			}
		}
	};
}
