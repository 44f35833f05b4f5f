/*
 * Immutable NFC scan outcome made of a status, optional payload data and a timestamp, where
 * Long.MIN_VALUE means unknown.
 */
package pl.jalbetor.lib.device.nfc;

import pl.jalbetor.lib.device.Timestamped;

public class NfcScannerResult implements Timestamped {

	public enum NfcStatus {

		NO_NFC,
		DISABLED,
		NEVER_SCANNED,
		OK

	}

	private final String mData;
	private final NfcStatus mStatus;
	private final long mTimestamp;

	/**
	 * Status-only result: data is left null, and toString then prints nothing after the status.
	 */
	public NfcScannerResult(long timestamp, NfcStatus status) {
		this(timestamp, status, null);
	}

	/**
	 * Payload data is set only through this constructor.
	 */
	public NfcScannerResult(long timestamp, NfcStatus status, String data) {
		this.mTimestamp = timestamp;
		this.mStatus = status;
		this.mData = data;
	}

	public String getData() { return mData; }

	public NfcStatus getStatus() { return mStatus; }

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
		// Example output: NfcScannerResult:123:OK(abc), or NfcScannerResult:123:NO_NFC when data
		// is null.
		final String simpleName = NfcScannerResult.class.getSimpleName();
		final long timestamp = mTimestamp;
		final NfcStatus status = mStatus;
		final String data = mData == null ? "" : "(" + mData + ")";

		return simpleName + ":" + timestamp + ":" + status + data;
	}
}
