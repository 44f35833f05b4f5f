/*
 * Callback that a cell scanner hands each scan result to.
 */
package pl.jalbetor.lib.device.cell;

public interface CellListener {

    void onCellScan(CellScannerResult event);

}
