/*
 * Resamples a sensor stream at fixed steps by linear interpolation between the two newest samples.
 * Each add shifts the newest sample into the previous slot. The first timestamp seeds
 * timePosition, which moves forward by desiredFrequencyNS on every getNext.
 */
package pl.jalbetor.ips.supportmanager.utils;

import pl.jalbetor.ips.supportmanager.statistics.Interpolation;

public class SensorFrequencyCompensator {

    Long desiredFrequencyNS;

    Long prevTime;
    Long lastTime;
    Double prevValue;
    Double lastValue;
    Long timePosition;

    public SensorFrequencyCompensator(long desiredFrequencyNS) {
         this.desiredFrequencyNS = desiredFrequencyNS;
    }
    
    public void add(long timestamp, double value){
        if(timePosition==null){
            timePosition = timestamp;
        }
        prevTime = lastTime;
        prevValue = lastValue;
        
        lastTime = timestamp;
        lastValue = value;
    }
    
    /**
     * Call this only while hasNext is true; with fewer than two samples, unboxing prevTime fails.
     */
    public double getNext(){
        long timeDiff = lastTime - prevTime;
        long position = timePosition;
        // This clamp keeps scale from going negative. With samples at 100 and 120, position 90
        // gives scale 0 and the value at 100.
        if(position<prevTime){
            position = prevTime;
        }
        double scale = (position - prevTime)/(double)timeDiff;
        double value = Interpolation.lerp(prevValue,lastValue, scale);
        timePosition += desiredFrequencyNS;
        return value;
    }
    
    
    public boolean hasNext(){
        // Up to the newest sample. Step 20 at position 130: 130<140 holds; after getNext, 150<140
        // fails.
        return prevTime!=null && lastTime!=null && timePosition<lastTime;
    }
}
