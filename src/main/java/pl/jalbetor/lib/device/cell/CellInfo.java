package pl.jalbetor.lib.device.cell;

/**
 * Represent cell scanning metadata.
 */
public class CellInfo {

    public CellInfo(final long time) {}

}
