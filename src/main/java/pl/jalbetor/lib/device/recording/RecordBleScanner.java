/*
 * Wraps a BLE scanner so live results are recorded under the event name "BLE" and passed to the
 * listener, while during playback recorded results are replayed to that listener instead. start
 * registers this object for replayed "BLE" events and for playback state changes, then runs the
 * inner scanner only while not playing; stop undoes both registrations and stops it. Live and
 * replayed data share newBleDevice.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.ble.BleListener;
import pl.jalbetor.lib.device.ble.BleScanResult;
import pl.jalbetor.lib.device.ble.BleScannerProvider;
import pl.jalbetor.lib.device.ble.BleScannerResultConverter;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;

public class RecordBleScanner implements Scanner, PlayerRecorder.PlaybackListener, PlaybackStateChangeListener
{

    private final BleListener mListener;
    private final Scanner mScanner;
    private final PlayerRecorder mPlayerRecorder;

    private EventListener<String[]> mRecordListener;
    private final EventRecordingConverter<BleScanResult> mConverter;


    public RecordBleScanner(
            final BleListener listener,
            final BleScannerProvider provider,
            final PlayerRecorder playerRecorder)
    {
        mListener = listener;
        mPlayerRecorder = playerRecorder;
        // A null provider leaves no inner scanner; the object then only handles replayed data.
        mScanner = provider == null ? null : provider.getBleScanner(new BleListener()
                {
                    @Override
                    public void onBleScan(BleScanResult result)
                    {
                        newBleDevice(result);
                    }
                });

        mConverter = new BleScannerResultConverter(playerRecorder);
    }


    private void newBleDevice(BleScanResult data)
    {
        // mRecordListener is set only between start and stop, so nothing is recorded outside that
        // span.
        if (mPlayerRecorder.getRecorder().isRecording() && mRecordListener != null)
            mRecordListener.onEvent(mConverter.serialize(data));

        if (mListener != null)
            mListener.onBleScan(data);
    }


    @Override
    public void onPlaybackStateChanged()
    {
        if (mScanner != null)
        {
            if (mPlayerRecorder.getPlayer().isPlaying())
                mScanner.stop();
            else
                mScanner.start();
        }
    }


    @Override
    public void play(String[] data)
    {
        // Replayed records are ignored unless the player is playing; a deserialization failure
        // propagates to the caller.
        if (mPlayerRecorder.getPlayer().isPlaying())
            newBleDevice(mConverter.deserialize(data));
    }


    @Override
    public void setScanRate(int scanRate)
    {
        if (mScanner != null)
            mScanner.setScanRate(scanRate);
    }


    @Override
    public void start()
    {
        mRecordListener = mPlayerRecorder.registerPlaybackListener("BLE", this);
        mPlayerRecorder.registerPlaybackStateChangedListener(this);

        if (mScanner != null)
        {
            if (mPlayerRecorder.getPlayer().isPlaying())
                mScanner.stop();
            else
                mScanner.start();
        }
    }


    @Override
    public void stop()
    {
        // Clearing the record listener makes newBleDevice stop recording even if a live result
        // still arrives.
        mRecordListener = null;
        mPlayerRecorder.unregisterPlaybackListener("BLE", this);
        mPlayerRecorder.unregisterPlaybackStateChangedListener(this);

        if (mScanner != null)
            mScanner.stop();
    }
}
