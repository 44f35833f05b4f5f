/*
 * Wraps a live Wi-Fi scanner provider so that listeners get scan results and scan-start events
 * either from the real scanner or, during playback, from recorded "WIFI" and "WIFI_SCAN" rows.
 * While the recorder is recording, each delivered event is also serialized back into the record.
 * Every scanner handed out by getWifiScanner adds its listener to one shared set. The first
 * listener creates a single underlying scanner, and updateScanning stops or starts that scanner as
 * listeners leave and as playback begins or ends.
 */
package pl.jalbetor.lib.device.recording;

import java.util.Arrays;
import java.util.Set;

import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.device.wifi.WifiScanChannels;
import pl.jalbetor.lib.device.wifi.WifiScanStart;
import pl.jalbetor.lib.device.wifi.WifiScanStartConverter;
import pl.jalbetor.lib.device.wifi.WifiScanner;
import pl.jalbetor.lib.device.wifi.WifiScannerProvider;
import pl.jalbetor.lib.device.wifi.WifiScannerResult;
import pl.jalbetor.lib.device.wifi.WifiScannerResultConverter;
import pl.jalbetor.lib.events.EventListener;
import pl.jalbetor.lib.lang.ConcurrentHashSet;
import pl.jalbetor.lib.util.log.Log;

public class RecordWifiScannerProvider implements WifiScannerProvider, RecordScannerProvider {
	private final WifiScannerProvider mWifiScannerProvider;
	private final PlayerRecorder mPlayerRecorder;
	/**
	 * Shared by every scanner returned from getWifiScanner; whether it is empty decides if the
	 * underlying scanner is kept.
	 */
	private final Set<WifiListener> mListeners = new ConcurrentHashSet<WifiScannerProvider.WifiListener>();
	/**
	 * The one underlying scanner, null until the first listener starts and again after
	 * updateScanning drops it.
	 */
	private WifiScanner mScanner;
	/**
	 * Held in milliseconds: getWifiScanner multiplies samplingTime by 1000 (2 becomes 2000), and
	 * the value is divided back when the underlying scanner is created.
	 */
	private int mScanRate;
	private final WifiScannerResultConverter mConverter;
	private final WifiScanStartConverter mStartConverter;
	private final EventListener<String[]> mRecordListener;
	private final EventListener<String[]> mScanRecordListener;
	/**
	 * DISABLED stops events being written to the record; ALL keeps an existing underlying scanner
	 * running even with no listeners.
	 */
	private RecordMode mRecordMode = RecordMode.USED;

	public RecordWifiScannerProvider(WifiScannerProvider wifiScannerProvider, PlayerRecorder playerRecorder) {
		mWifiScannerProvider = wifiScannerProvider;
		mPlayerRecorder = playerRecorder;
		// Replays "WIFI_SCAN" rows only while the player is playing; a row that fails to parse is
		// logged and skipped.
		mScanRecordListener = playerRecorder == null ? null : playerRecorder.registerPlaybackListener("WIFI_SCAN", new PlayerRecorder.PlaybackListener() {
			@Override
			public void play(String[] data) {
				if (mPlayerRecorder.getPlayer().isPlaying()) {
					try {
						newWifiScanStart(mStartConverter.deserialize(data));
					} catch (Throwable t) {
						Log.w("Error parsing " + Arrays.toString(data), t);
					}
				}
			}
		});
		mRecordListener = playerRecorder == null ? null : playerRecorder.registerPlaybackListener("WIFI", new PlayerRecorder.PlaybackListener() {
			@Override
			public void play(String[] data) {
				if (mPlayerRecorder.getPlayer().isPlaying()) {
					try {
						newWifiScan(mConverter.deserialize(data));
					} catch (Throwable t) {
						Log.w("Error parsing " + Arrays.toString(data), t);
					}
				}
			}
		});
		// Playback start or stop re-runs updateScanning, so the live scanner pauses during
		// playback and resumes afterwards.
		if (playerRecorder != null) {
			playerRecorder.registerPlaybackStateChangedListener(new PlaybackStateChangeListener() {
				@Override
				public void onPlaybackStateChanged() {
					updateScanning();
				}
			});
		}
		mConverter = new WifiScannerResultConverter(playerRecorder, null);
		mStartConverter = new WifiScanStartConverter(playerRecorder);
	}

	/**
	 * The result is written to the record first, then sent to each listener. A listener that
	 * throws is logged so the rest still receive the result. Replayed results are written again
	 * too if recording is on.
	 */
	private void newWifiScan(final WifiScannerResult result) {
		if (mPlayerRecorder.getRecorder().isRecording() && mRecordMode != RecordMode.DISABLED && mRecordListener != null) {
			mRecordListener.onEvent(mConverter.serialize(result));
		}
		for (WifiListener l : mListeners) {
			try {
				l.onWifiScan(result);
			} catch (Throwable t) {
				Log.e(t);
			}
		}
	}

	private void newWifiScanStart(final WifiScanStart result) {
		if (mPlayerRecorder.getRecorder().isRecording() && mRecordMode != RecordMode.DISABLED && mScanRecordListener != null) {
			mScanRecordListener.onEvent(mStartConverter.serialize(result));
		}
		for (WifiListener l : mListeners) {
			try {
				l.onWifiScanStart(result);
			} catch (Throwable t) {
				Log.e(t);
			}
		}
	}

	/**
	 * With no listeners and a mode other than ALL, the scanner is stopped and discarded. Otherwise
	 * an existing scanner is stopped while playing and started when not. This method never creates
	 * a scanner.
	 */
	private void updateScanning() {
		if (mListeners.isEmpty() && mRecordMode != RecordMode.ALL) {
			if (mScanner != null) {
				mScanner.stop();
				mScanner = null;
			}
		} else if (mScanner != null) {
			if (mPlayerRecorder.getPlayer().isPlaying()) {
				mScanner.stop();
			} else {
				mScanner.start();
			}
		}
	}

	@Override
	public WifiScanner getWifiScanner(int samplingTime, final WifiScanChannels channels, final WifiListener listener) {
		// A changed rate goes to the shared field and to any running scanner, affecting every
		// handle.
		if (mScanRate != samplingTime * 1000) {
			mScanRate = samplingTime * 1000;
			if (mScanner != null) {
				mScanner.setScanRate(mScanRate);
			}
		}
		return new WifiScanner() {
			@Override
			public void start() {
				// Only the add that takes the set from empty to one listener creates and starts
				// the scanner. A duplicate or later listener just joins the set.
				if (mListeners.add(listener) && mListeners.size() == 1) {
					if (mScanner == null && mWifiScannerProvider != null) {
						// Live events are ignored while playing, so listeners see only replayed
						// data then.
						mScanner = mWifiScannerProvider.getWifiScanner(mScanRate / 1000, channels, new WifiListener() {
							@Override
							public void onWifiScan(WifiScannerResult result) {
								if (!mPlayerRecorder.getPlayer().isPlaying()) {
									newWifiScan(result);
								}
							}

							@Override
							public void onWifiScanStart(WifiScanStart result) {
								if (!mPlayerRecorder.getPlayer().isPlaying()) {
									newWifiScanStart(result);
								}
							}
						});
					}
					updateScanning();
				}
			}

			@Override
			public void stop() {
				// Scanning is re-evaluated only when the last listener leaves.
				if (mListeners.remove(listener) && mListeners.isEmpty()) {
					updateScanning();
				}
			}

			@Override
			public void setScanRate(int newScanRate) {
				// Unlike getWifiScanner, the value is stored as given, with no multiplication by
				// 1000.
				if (mScanRate != newScanRate) {
					mScanRate = newScanRate;
					if (mScanner != null) {
						mScanner.setScanRate(mScanRate);
					}
				}
			}

			@Override
			public void setUseMeanTimestamp(boolean isActive) {
				if (mScanner != null) {
					mScanner.setUseMeanTimestamp(isActive);
				}
			}
		};
	}

	@Override
	public void setRecordMode(RecordMode mode) {
		// Takes effect on the next event or the next updateScanning call; it does not itself stop
		// or start scanning.
		mRecordMode = mode;
	}
}
