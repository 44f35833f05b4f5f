package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.util.FastMath;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Venue;

/**
 * class calculating scores for given venue setup (list of floor, list of access points)
 * call calculateScores() - map of scores for every floor will be returned
 *
 */
public class ScoresCalculator {
	
	private static final float rssiScaleFactor=2.0f;
    private static final float rssiDecayFactor=2.0f;
	private Map<AccessPoint,Long> venueAccessPoints;
	
	boolean calculateMean=false;
	
	public ScoresCalculator(Venue venue){
	    venueAccessPoints=venue.getAllAccessPoints();
	}
	
	public ScoresCalculator(Venue venue, boolean calculateMean){
        venueAccessPoints=venue.getAllAccessPoints();
        this.calculateMean=calculateMean;
    }
	
	/**
	 * @param oldScores
	 * @param newScores
	 * @return Euclidean distance beetwen two score distributions, 0 - identical
	 */
	public static double calculateScoresDistributionsDistance(Map<Long,Double> oldScores, Map<Long,Double> newScores){
	    //calculate scores distributions distance
        double distance=0.0d;
        // Iterates the keys of oldScores, so newScores must hold each of them or unboxing the null
        // value throws. Example: {0.5, 0.5} against {1, 0} gives sqrt(0.25 + 0.25) = 0.707.
        for(Map.Entry<Long, Double> entry : oldScores.entrySet()) {
            double distanceComponent=entry.getValue()-newScores.get(entry.getKey());
            distance+=FastMath.pow(distanceComponent, 2);
        }
        distance=FastMath.sqrt(distance);
        return distance;
	}
	
	
	
	/**
	 * @param filters
	 * @return normalized particle distribution, with finite values - if particle number is equal 0 sum of values will be 0
	 */
	public static Map<Long,Double> getNormalizedParticlesDistribution(Map<Long,FloorParticleFilter> filters){
        Map<Long,Double> newScores=new HashMap<>();
        
        for(Map.Entry<Long, FloorParticleFilter> entry : filters.entrySet()) {
            long floorId=entry.getKey();
            // Raw particle counts per floor, e.g. 600 and 2400 become 0.2 and 0.8 after
            // normalizing; if every floor is empty all values stay 0.
            double particlesNumber=entry.getValue().getParticles().size();
            newScores.put(floorId, particlesNumber);
        }
        
        normalizeScores(newScores);
        
        return newScores;
    }

	/**
	 * @param scores
	 * @return scores sum
	 */
	public static double getScoreDistibutionValue(Map<Long,Double> scores){
	    double value=0.0;
	    for(Map.Entry<Long, Double> entry : scores.entrySet()) {    
	        value+=entry.getValue().doubleValue();
	    }
	    
	    return value;
	}
	

	/**
	 * Divides in place so the values sum to 1, e.g. 3 and 1 become 0.75 and 0.25. Replacing the
	 * value of an existing key while iterating is allowed; a zero sum leaves the map as it is.
	 */
	public static void normalizeScores(Map<Long, Double> mapToNormalize) {
	    	
	    	// calculate scores sum
	        double sum=0;
	        for(Map.Entry<Long, Double> entry : mapToNormalize.entrySet()) {	        	
	            sum+=entry.getValue();
	        }
	        // distribute score
	        if(sum!=0){
		        for(Map.Entry<Long, Double> entry : mapToNormalize.entrySet()) {	            
		            double floorScore=entry.getValue()/sum;
		            mapToNormalize.put(entry.getKey(), floorScore);
		        }
	        }
        }
	
	
	/**
	 * @param normalizedNewScores
	 * @param oldScores
	 * @param smoothingRatio
	 * returns new scores moved towards old scores to smooth transition
	 * to update oldScores you have to rewrite: oldScores=smoothDistribution(scores,oldScores,smoothingRatio);
	 */
	public static Map<Long,Double> smoothDistribution(Map<Long,Double> normalizedNewScores,Map<Long,Double> oldScores,double smoothingRatio){
		Map<Long,Double> smoothedScores=new HashMap<>();
		
		for(Map.Entry<Long, Double> entry : normalizedNewScores.entrySet()) {
			long floorId=entry.getKey();
			double newScore=entry.getValue();
			double oldScore=oldScores.get(floorId);
			
			// Moves the new score toward the old one by smoothingRatio: 0 keeps the new score, 1
			// keeps the old. Example: new 0.2, old 1.0, ratio 0.5 gives 0.6. oldScores must
			// contain every key of the new map.
			double smoothedScore=newScore+(oldScore-newScore)*smoothingRatio;
			
			smoothedScores.put(floorId, smoothedScore);
		}
		return smoothedScores;
	}
	
	
	/**
	 * @param accessPoints - current (filtered) list of access points
	 * @return method returns normalized map key-floorId, value - score - sum of access point weights
	 * (divided by number of ap's when mean is calculated)
	 */
	public Map<Long,Double> calculateScores(List<AccessPoint> accessPoints) {
		Map<Long,Double> scores = new LinkedHashMap<>();
		
		// initialize map, we need all floors of the venue access points
		for(Long floorId : venueAccessPoints.values()){
			scores.put(floorId, 0.0);
		}
		
		// add scores components
		for(AccessPoint ap : accessPoints){
			long floorId=getFloorIDForAccessPoint(ap);
			
			double weightComponent=accessPointScore(ap);
			double newScore=scores.get(floorId)+weightComponent;
			scores.put(floorId, newScore);
		}
		
		if(calculateMean){
		    scores=convertToMeanScores(scores);
		}
		
		normalizeScores(scores);
		return scores;
	}

    protected Map<Long, Double> convertToMeanScores(Map<Long, Double> scores) {
		Map<Long,Double> meanScores=new LinkedHashMap<>();
		
		for(Map.Entry<Long, Double> entry : scores.entrySet()) {
			long floorId=entry.getKey();
			long floorAccessPoints=0;
			for(Long apFloorId : venueAccessPoints.values()){
			    if(Long.valueOf(floorId).equals(apFloorId)){
			        floorAccessPoints++;
			    }
			}
			double meanScore=entry.getValue()/floorAccessPoints;
			meanScores.put(floorId, meanScore);
		}
		
		return meanScores;
    }
	
	
	/**
	 * Looks up by a probe holding only the MAC; an access point with no entry in the venue map
	 * throws when the null Long is unboxed.
	 */
	long getFloorIDForAccessPoint(AccessPoint ap){
	    AccessPoint searchAP=new AccessPoint();
	    searchAP.setMac(ap.getMac());
		long floorId=venueAccessPoints.get(searchAP);
		return floorId;
	}
	
	/*
	 * flow
	 * 1. convert rssi
	 */
	double accessPointScore(AccessPoint ap) {	
		// With both factors 2 this is rssi/10, so -60 dBm weighs 1e-6 and -50 dBm weighs 1e-5:
		// each 10 dB stronger reading counts ten times more.
		double power=(rssiScaleFactor * ap.getRssi()) / (10 * rssiDecayFactor);
		double weightComponent=Math.pow(10,power);
		
		return weightComponent;
	}	
}
