package pl.jalbetor.lib.device.wifi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.jalbetor.lib.lang.MapUtils;
import pl.jalbetor.lib.util.log.Log;

/**
 * Picks the channels for the next partial Wi-Fi scan from where access points were found. When a
 * scan reports too few, it widens the list again.
 */
public class WifiPartialScannerManager implements WifiScanChannels {

    /**
     * Minimum number of results that makes a partial scan count as good. It is changed only
     * through updateAPInPartialScan.
     */
    private int apInPartialScan = 25;

    /**
     * Number of channels added to the scan count after each bad scan once a ranking exists.
     */
    private int additionalChannels = 3;

    private final int[] allAvailableChannels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 36, 40, 44, 48, 52, 56, 60,
            64, 100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140};

    /**
     * Null until the first non-empty updateChannels call. While null, getChannelsToScan returns
     * null, which means scan all channels.
     */
    private int[] channelsRanking = null;

    private int[] channelsToBeScanned;
    int numberOfChannelsToBeScanned;
    private int[] lastScannedChannels;

    public WifiPartialScannerManager() {

        channelsToBeScanned = allAvailableChannels.clone();
        numberOfChannelsToBeScanned = allAvailableChannels.length;

    }

    // Sort list of Integer channels by number of found occurrences, most frequent first. return map of sorted channels
    private Map<Integer, Integer> sortChannels(List<Integer>list) {

        Map<Integer, Integer> frequencies = new HashMap<>();
        for (int chan : list) {
            if (frequencies.containsKey(chan)) {
                frequencies.put(chan, 1 + frequencies.get(chan));
            } else {
                frequencies.put(chan, 1);
            }
        }

        return MapUtils.reversedSortByValue(frequencies);
    }

    @Override
    public int[] getChannelsToScan() {
        // Returns the best-ranked numberOfChannelsToBeScanned channels in ascending order. For
        // example, ranking {6, 1, 11, ...} with a count of 2 gives {1, 6}.
        int[] channelsToScan = new int[numberOfChannelsToBeScanned];
        List<Integer> l = new ArrayList<>();

        if (channelsRanking == null) {
            for (int i = 0; i < numberOfChannelsToBeScanned; i++) {
                l.add(channelsToBeScanned[i]);
            }
            return null;
        }
        for (int i = 0; i < numberOfChannelsToBeScanned; i++) {
            l.add(channelsRanking[i]);
        }

        Collections.sort(l);
        for (int i = 0; i < numberOfChannelsToBeScanned; i++) {
            channelsToScan[i] = l.get(i);
        }

        return channelsToScan;
    }

    // Updates channels that will be scanned in next scan
    public void updateChannels(List<Integer> list) {
        // An empty list leaves the channels, the count and the ranking unchanged.
        if (list.isEmpty()) return;

        Map<Integer, Integer> sortedChannels = sortChannels(list);

        Log.d("WifiPartialScannerManager numberOfChannelsScanned: " + sortedChannels.size());

        // The threshold is checked against the total number of results, including those on channel
        // -1.
        if (list.size() >= apInPartialScan) { // Partial scan was good, changing channels to scan

            channelsToBeScanned = new int[sortedChannels.size()];
            lastScannedChannels = new int[sortedChannels.size()];

            Set set = sortedChannels.entrySet();
            Iterator iterator = set.iterator();
            StringBuilder currentlyScannedChannels = new StringBuilder();
            int thresholdChannel = 0;
            int apFound = 0;
            int channelsScanned = 0;
            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                // Results on channel -1 are only logged and are never put in the channel list.
                if ((Integer)entry.getKey() == -1) {
                    Log.d("WifiPartialScannerManager Unknown Channel scanned -1");
                } else {
                    channelsToBeScanned[channelsScanned] = (Integer) entry.getKey();
                    apFound += (Integer) entry.getValue();
                    channelsScanned++;
                    String channel = " (" + entry.getKey() + "=" + entry.getValue() + ") ";
                    currentlyScannedChannels.append(channel);
                    // The count is fixed at the first channel where the running total reaches the
                    // threshold. A non-zero thresholdChannel stops later updates. With a threshold of
                    // 25 and sorted counts 12, 9, 6, the totals are 12, 21, 27, so the count
                    // becomes 3. Channels after that point stay in channelsToBeScanned and rank
                    // right behind.
                    if (apFound >= apInPartialScan && thresholdChannel == 0) {
                        thresholdChannel = (Integer) entry.getKey();
                        numberOfChannelsToBeScanned = channelsScanned;
                        Log.d("WifiPartialScannerManager numberOfChannelsToScan: " + channelsScanned);
                    }
                }
            }
            channelsToBeScanned = Arrays.copyOf(channelsToBeScanned, channelsScanned);
            lastScannedChannels = channelsToBeScanned.clone();
            Log.d("WifiPartialScannerManager currentlyScannedChannels " + currentlyScannedChannels.toString());
        } else { // Partial scan was bad, we must scan every available channel

            // Before any ranking exists, every channel is scanned. Afterwards the count grows by
            // additionalChannels, so 5 becomes 8, and it never exceeds the 32 available channels.
            channelsToBeScanned = allAvailableChannels.clone();
            if (channelsRanking == null) {
                numberOfChannelsToBeScanned = allAvailableChannels.length;
            } else {
                numberOfChannelsToBeScanned += additionalChannels;
                if (numberOfChannelsToBeScanned > allAvailableChannels.length) {
                    numberOfChannelsToBeScanned = allAvailableChannels.length;
                }
                Log.d("WifiPartialScannerManager numberOfChannelsToScan: " + numberOfChannelsToBeScanned);
            }
        }

        updateRanking();
        Log.d("WifiPartialScannerManager Channels in channelsRanking " + Arrays.toString(channelsRanking));

    }

    /**
     * Rebuilds the ranking. Channels in channelsToBeScanned come first, in their stored order,
     * then every other channel in its previous ranking order.
     */
    public void updateRanking() {

        if (channelsRanking == null) {
            channelsRanking = allAvailableChannels.clone();
        }

        Map<Integer,Integer> map = new HashMap<>();
        // Ranks start at 1 and rise by one per new entry, so each rank is unique.
        int rank = 1;

        // Giving a new rank to last used channels
        for (int i = 0; i < channelsToBeScanned.length; i++) {
            map.put(channelsToBeScanned[i], rank);
            rank++;
        }

        // Adding to the list channels that were unused till now
        for (int i = 0; i < allAvailableChannels.length; i++) {
            // channelsRanking always holds allAvailableChannels.length entries here, so i stays in
            // range.
            if (!map.containsKey(channelsRanking[i])) {
                map.put(channelsRanking[i], rank);
                rank++;
            }
        }

        Map sortedMap = MapUtils.sortByValue(map);

        channelsRanking = new int[allAvailableChannels.length];

        Iterator it = sortedMap.entrySet().iterator();
        int rankA = 0;
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            // Ranking slots are filled in the iteration order of the map returned by
            // MapUtils.sortByValue.
            channelsRanking[rankA] = (int)pair.getKey();
            rankA++;
        }
    }

    public void updateAPInPartialScan(int apInPartialScan) {
        this.apInPartialScan = apInPartialScan;
    }
}
