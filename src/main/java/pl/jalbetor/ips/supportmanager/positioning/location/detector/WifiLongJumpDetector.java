/*
 * Flags Wi-Fi position fixes that move implausibly far and fast from a reference point. The
 * reference is the last accepted Wi-Fi fix, or, before any fix is accepted, the filtered location
 * and timestamp supplied through updateFilteredLocation and updateLastTimestamp.
 * isWifiLongJumpDetected runs the check and decides whether the new fix becomes the reference.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.detector;

import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.MathUtils;

public class WifiLongJumpDetector
{
    double jwifiLocationX;
    double jwifiLocationY;
    /**
     * Long.MIN_VALUE marks that no Wi-Fi reference has been stored yet.
     */
    long jwifitimestamp = Long.MIN_VALUE;


    IndoorLocation filteredLocation;
    long _lastTimestamp = Long.MIN_VALUE;


    double longJumpDistance = 9;
    double longJumpSpeed = 4;

    public WifiLongJumpDetector(double longJumpDistance, double longJumpSpeed)
    {
        this.longJumpDistance = longJumpDistance;
        this.longJumpSpeed = longJumpSpeed;
    }

    public WifiLongJumpDetector(){}

    public void updateWifi(IndoorLocation wifiLocation, long timestamp)
    {
        jwifitimestamp = timestamp;
        jwifiLocationX = wifiLocation.getX();
        jwifiLocationY = wifiLocation.getY();
    }

    public boolean detectJump(IndoorLocation wifi, long wifiTimestamp)
    {
        // Without a filtered location and timestamp there is nothing to compare against, so no
        // jump is reported.
        if ((filteredLocation == null) || (_lastTimestamp == Long.MIN_VALUE))
        {
            return false;
        }

        if (jwifitimestamp == Long.MIN_VALUE)
        {
            return isLongJumpDetected(filteredLocation.getX(), filteredLocation.getY(), _lastTimestamp,
                    wifi.getX(), wifi.getY(), wifiTimestamp);
        }

        return isLongJumpDetected(jwifiLocationX,jwifiLocationY,jwifitimestamp,wifi.getX(), wifi.getY(), wifiTimestamp);
    }

    public double getLongJumpDistance()
    {
        return longJumpDistance;
    }

    public double getLongJumpSpeed()
    {
        return longJumpSpeed;
    }

    public void setLongJumpDistance(double longJumpDistance)
    {
        this.longJumpDistance = longJumpDistance;
    }

    public void setLongJumpSpeed(double longJumpSpeed)
    {
        this.longJumpSpeed = longJumpSpeed;
    }

    public void updateFilteredLocation(IndoorLocation filteredLocation)
    {
        this.filteredLocation = filteredLocation;
    }

    public void updateLastTimestamp(long timestamp)
    {
        this._lastTimestamp = timestamp;
    }

    public boolean isLongJumpDetected(double xStart, double yStart, long timeStartStamp,
                                      double xEnd, double yEnd, long timeEndStamp)
    {
        double distanceDifference = MathUtils.dLength(xEnd - xStart, yEnd - yStart);
        // Timestamps are divided by 1e9, so they are nanoseconds and speed is per second; equal
        // timestamps give an infinite speed.
        double timeDifference = (timeEndStamp - timeStartStamp) / 1e9;
        double speedDifference = Math.abs(distanceDifference / timeDifference);

        // Both limits must be exceeded: 12 units in 2 s (speed 6) is a jump, while 12 units in 5 s
        // (speed 2.4) is not.
        return (distanceDifference > longJumpDistance) && (speedDifference > longJumpSpeed);
    }

    public boolean isWifiLongJumpDetected(IndoorLocation wifi, long timestamp)
    {
        boolean longJump = detectJump(wifi, timestamp);
        if (longJump)
        {
            // A jumping fix becomes the reference only when none exists yet; otherwise the earlier
            // reference stays, so later fixes are still measured from it.
            if (jwifitimestamp == Long.MIN_VALUE)
            {
                updateWifi(wifi, timestamp);
            }
        }
        else
        {
            // Without a jump the fix becomes the reference, its coordinates with its timestamp.
            updateWifi(wifi, timestamp);
        }

        return longJump;
    }
}
