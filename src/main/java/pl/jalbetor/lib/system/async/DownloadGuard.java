/*
 * Tracks download state per key so callers can tell whether a download for that key should begin
 * now. A key moves from waiting to downloading, then to downloaded or error. A finished key may
 * restart only after its success or error timeout has passed since it finished. Every public call
 * prunes entries whose timestamp is older than the larger of the two timeouts. State lives in a
 * plain HashMap without locking, so concurrent callers need outside synchronization.
 */
package pl.jalbetor.lib.system.async;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

public class DownloadGuard<T> {
	private static enum DownloadStatus {
		WAITS_FOR_START,
		DOWNLOADING,
		DOWNLOADED,
		ERROR
	}
	
	/**
	 * The class is non-static because it reads the outer guard's two timeouts.
	 */
	private  class  DownloadState {
		private long mDownloadTimestamp;
		private DownloadStatus mDownloadStatus = DownloadStatus.WAITS_FOR_START;
		
		public DownloadState() {
		}
	
		public void downloadFinished(boolean error) {
			mDownloadStatus = error ? DownloadStatus.ERROR : DownloadStatus.DOWNLOADED;
			mDownloadTimestamp = System.currentTimeMillis();
		}
	
		/**
		 * Returns true, and marks the key as downloading, only on the first start or once the
		 * relevant timeout has passed since finishing. With the default 5-minute success timeout,
		 * a key finished at t returns false at t+4min and true at t+6min. A key already
		 * downloading always gets false.
		 */
		public boolean downloadStarted() {
			if (mDownloadStatus == DownloadStatus.WAITS_FOR_START) {
				mDownloadStatus = DownloadStatus.DOWNLOADING;
				mDownloadTimestamp = System.currentTimeMillis();
				return true;
			}
			if (mDownloadStatus == DownloadStatus.DOWNLOADED && mDownloadTimestamp + mTimeoutOnOk < System.currentTimeMillis()) {
				mDownloadStatus = DownloadStatus.DOWNLOADING;
				mDownloadTimestamp = System.currentTimeMillis();
				return true;
			}
			if (mDownloadStatus == DownloadStatus.ERROR && mDownloadTimestamp + mTimeoutOnError < System.currentTimeMillis()) {
				mDownloadStatus = DownloadStatus.DOWNLOADING;
				mDownloadTimestamp = System.currentTimeMillis();
				return true;
				
			}
			return false;
		}

		public boolean isDownloading() {
			// A key that has never been started also counts as downloading.
			return mDownloadStatus == DownloadStatus.DOWNLOADING || mDownloadStatus == DownloadStatus.WAITS_FOR_START;
		}
	}

	private final long mTimeoutOnError;
	private final long mTimeoutOnOk;
	/**
	 * Pruning drops any entry, even one still downloading, once its timestamp is older than this
	 * many milliseconds. With the defaults that is 5 minutes.
	 */
	private final long mTimeToRemove;
	private final Map<T, DownloadState> mDownloadStates = new HashMap<T, DownloadState>();
	
	public DownloadGuard() {
		// The defaults are 5 minutes after a success and 30 seconds after an error.
		this(TimeUnit.MINUTES.toMillis(5), TimeUnit.SECONDS.toMillis(30));
	}

	public DownloadGuard(long timeoutOnOk, long timeoutOnError) {
		mTimeoutOnOk = timeoutOnOk;
		mTimeoutOnError = timeoutOnError;
		mTimeToRemove = Math.max(timeoutOnOk, timeoutOnError);
	}
	
	private void removeOld() {
		for(Iterator<Entry<T, DownloadState>> it = mDownloadStates.entrySet().iterator(); it.hasNext();) {
			Entry<T, DownloadState> entry = it.next();
			// This check runs on every public call and scans every entry.
			if (entry.getValue().mDownloadTimestamp + mTimeToRemove < System.currentTimeMillis()) {
				it.remove();
			}
		}
	}

	public void downloadFinished(T key, boolean error) {
		DownloadState state = mDownloadStates.get(key);
		// A finish for an unknown or already pruned key creates the entry, so the timeout applies
		// from now.
		if (state == null) {
			state = new DownloadState();
			mDownloadStates.put(key, state);
		}
		state.downloadFinished(error);
		removeOld();
	}

	public boolean downloadStarted(T key) {
		DownloadState state = mDownloadStates.get(key);
		if (state == null) {
			state = new DownloadState();
			mDownloadStates.put(key, state);
		}
		try {
			return state.downloadStarted();
		} finally {
			// Pruning runs after the decision, so it uses the timestamp just updated.
			removeOld();
		}
	}

	public boolean isDownloading(T key) {
		// Pruning first means an expired entry reports false.
		removeOld();
		DownloadState state = mDownloadStates.get(key);
		return state != null && state.isDownloading();
	}
	
	@Override
	public String toString() {
		return DownloadGuard.class.getSimpleName() + "[entries=" + mDownloadStates.size() + "]"; 
	}

}
