package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.cell.CellListener;
import pl.jalbetor.lib.device.cell.CellScannerProvider;

/**
 * Scanner provider for {@link RecordCellScanner}.
 */
public class RecordCellScannerProvider implements CellScannerProvider
{
    /**
     * May be null; it is passed as-is to every RecordCellScanner, which then only replays
     * recordings.
     */
    private final CellScannerProvider mCellScannerProvider;
    private final PlayerRecorder mPlayerRecorder;

    /**
     * Constructor taking the underlying scanner provider and player/recorder instance.
     *
     * @param cellScannerProvider provider of a cell scanner instance to which <code>RecordCellScanner</code> should be {@link Scanner} to underly
     * this one, to actually scan for events. If <code>cellScannerProvider</code> is null, scanning will be done from recordings (if they are played).
     * @param playerRecorder player-recorder instance
     */
    public RecordCellScannerProvider(CellScannerProvider cellScannerProvider, PlayerRecorder playerRecorder)
    {
        mCellScannerProvider = cellScannerProvider;
        mPlayerRecorder = playerRecorder;
    }

    @Override
    public Scanner getCellScanner(CellListener listener)
    {
        // Each call builds a new RecordCellScanner, and with it a new underlying scanner when a
        // provider is set.
        return new RecordCellScanner(listener, mCellScannerProvider, mPlayerRecorder);
    }

}
