package pl.jalbetor.lib.device.cell;

import pl.jalbetor.lib.device.Scanner;

/**
 * Interface for a service providing access to a GSM scanner.
 */
public interface CellScannerProvider {

    /**
     * Returns GSM scanner associated with the service.
     * @param listener listener of GSM scanner events
     * @return GSM scanner
     */
    Scanner getCellScanner(final CellListener listener);
}
