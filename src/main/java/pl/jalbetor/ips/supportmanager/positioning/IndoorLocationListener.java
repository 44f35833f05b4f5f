package pl.jalbetor.ips.supportmanager.positioning;

import pl.jalbetor.ips.pack.model.IndoorLocation;

/**
 * A listener for IndoorLocation's coordinates changes
 */

public interface IndoorLocationListener {

    /**
     * Method called when the indoor location is changed
     *
     * @param location New indoor location
     */
    void onLocationChanged(IndoorLocation location);

}
