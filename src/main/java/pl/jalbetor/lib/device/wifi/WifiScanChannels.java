package pl.jalbetor.lib.device.wifi;

/**
 * Supplies the channel list for a Wi-Fi scanner's next scan.
 */
public interface WifiScanChannels {
    /**
     * @return channels that will be scanned, or null to scan all channels.
     */
    int[] getChannelsToScan();

}
