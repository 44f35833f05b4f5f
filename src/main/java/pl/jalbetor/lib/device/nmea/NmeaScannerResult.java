/*
 * Immutable NMEA scan outcome. It is either a status-only result or an OK result that carries a
 * message and its GPS timestamp, and both kinds carry a local timestamp where Long.MIN_VALUE means
 * unknown.
 */
package pl.jalbetor.lib.device.nmea;

import pl.jalbetor.lib.device.Timestamped;

public class NmeaScannerResult implements Timestamped {

	public enum NmeaStatus {

		NO_NMEA,
		DISABLED,
		OK

	}

	private final long mTimestamp;
	private final long mGpsTimestamp;
	private final NmeaStatus mStatus;
	private final String mMessage;

	/**
	 * Status-only form: the GPS timestamp is set to -1 and the message to null.
	 */
	public NmeaScannerResult(long timestamp, NmeaStatus status) {
		this.mTimestamp = timestamp;
		this.mGpsTimestamp = -1;
		this.mStatus = status;
		this.mMessage = null;
	}

	/**
	 * Message form: the status is always OK here.
	 */
	public NmeaScannerResult(long timestamp, long gpsTimestamp, String message) {
		this.mTimestamp = timestamp;
		this.mGpsTimestamp = gpsTimestamp;
		this.mStatus = NmeaStatus.OK;
		this.mMessage = message;
	}

	public long getGpsTimestamp() { return mGpsTimestamp; }

	public String getMessage() { return mMessage; }

	public NmeaStatus getStatus() { return mStatus; }

	@Override
	public long getTimestamp() {
		return mTimestamp;
	}

	@Override
	public boolean isKnownTimestamp() {
		return mTimestamp != Long.MIN_VALUE;
	}

	@Override
	public String toString() {
		// Fields are joined by colons, so a null message prints as the word null.
		return NmeaScannerResult.class.getSimpleName()
				+ ":" + mTimestamp
				+ ":" + mStatus
				+ ":" + mGpsTimestamp
				+ ":" + mMessage;
	}
}
