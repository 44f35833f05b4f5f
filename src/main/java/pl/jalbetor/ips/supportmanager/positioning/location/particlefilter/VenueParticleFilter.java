package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.pack.model.VenueAlgoConfig;
import pl.jalbetor.ips.pack.model.VenueWithGlobalCS;
import pl.jalbetor.ips.supportmanager.walls.VenueWallsCache;
import pl.jalbetor.ips.supportmanager.walls.VerticalAreaWallsAbstract;
import pl.jalbetor.ips.supportmanager.walls.WallsAbstract;

/**
 * Particle filter spanning all floors of a venue - one FloorParticleFilter per floor.
 * IMPORTANT - initialize() IS CALLED IN CONSTRUCTOR
 * initial particle numbers are distributed evenly between floors in initialize()
 * in function VenueParticleFilter.resample() particle numbers are set according to current score distribution
 *
 */

public class VenueParticleFilter implements VenueAlgoConfig.Initializable{
	
	long currentFloorId;
	private VenueWithGlobalCS venue;
	private List<Floor> floorList;
	private Map<Long,ArrayList<String>> floorAPsMap;
	private Map<Long,Double> currentScoreDistribution;
	private Map<Long, FloorParticleFilter> floorParticleFilters;
	private VenueWallsCache venueWallsCache;
	
	// PF parameters - read from config
	int particlesNumber=3000;
	double rotationChangeAccuracy=0.08008534987298148; //maksymalna zmiana kierunku w jednym kroku!
	boolean initialized=false;
	double globalResampleThreshold=0.16482112648002467; // distribution distance to resample/transfer particles between floors
	double smoothingRatio=0.6277920879108992; // ratio used to smooth distribution when big distribution change happen
	
	/**
	 * Chooses between addDeadParticles and addParticles when dead particles are handed back in
	 * resampleDeadParticles.
	 */
	boolean particleCloning=false; 

    VenueAlgoConfig.AltitudeChangeStrategyType altitudeChangeStrategyType=VenueAlgoConfig.AltitudeChangeStrategyType.SCALE;
	
	/**
	 * venue and venueWallsCache must be assigned before initialize(), which reads both to build
	 * the per-floor filters.
	 */
	public VenueParticleFilter(VenueWithGlobalCS venue, VenueWallsCache venueWallsCache){
		this.currentFloorId=Floor.INVALID_FLOOR_ID;
		this.venue=venue;
	    this.venueWallsCache = venueWallsCache;
        initialize();		
	}
	
	
	int calculateGlobalEffectiveParticlesNumber(){
	    int effectiveParticlesNumber=0;
	
	    for(Map.Entry<Long, FloorParticleFilter> entry : floorParticleFilters.entrySet()) {
	        effectiveParticlesNumber+=entry.getValue().getEffectiveParticlesNumber();
	    }
	    
	    return effectiveParticlesNumber;
	}
	
	/**
	 * Rebuilds every floor filter, so all current particles are discarded and each floor starts
	 * again with an even share.
	 */
	public void changeParticleNumber(Integer newNumber){
	    particlesNumber=newNumber;
	    initialize();
	}
	
	public IndoorLocation filter(long timeMilis,double x,double y,double z){
		for(Map.Entry<Long, FloorParticleFilter> entry : floorParticleFilters.entrySet()) {
			entry.getValue().filter(timeMilis, x, z, y, rotationChangeAccuracy);
		}
		
		globalConditionalResample();
		
		return getFinalLocation();
	}
	
	/* flow
	 * - get floor with biggest effective particle count
	 * - get location from that floor's filter
	 */
	IndoorLocation getFinalLocation(){
	    long mostProbableFloorID=Floor.INVALID_FLOOR_ID;
	    int effectiveParticlesSize=0;
	    
	    // get floor with most particles
	    for(Map.Entry<Long, FloorParticleFilter> entry : floorParticleFilters.entrySet()) {
	        long floorID=entry.getKey();
	        int size=entry.getValue().getEffectiveParticlesNumber();
	        if(size>effectiveParticlesSize){
	            effectiveParticlesSize=size;
	            mostProbableFloorID=floorID;
	        }
	    }
	    if(mostProbableFloorID!=Floor.INVALID_FLOOR_ID){
	        IndoorLocation location=floorParticleFilters.get(mostProbableFloorID).calculateCurrentLocation();
	        // a location exactly at the origin is treated as invalid
	        if((location==null)||((location.getX()==0.0)&&(location.getY()==0.0))){
	            return null;
	        }
	        location.setFloorId(mostProbableFloorID);
	        if(mostProbableFloorID!=currentFloorId){
	            currentFloorId=mostProbableFloorID;
	        }
	        // Copies the chosen floor's resample timestamp to all floors so they stay aligned with
	        // the displayed one.
	        updateLastResampleTime(location); // for all other floors
	        return location;
	    }
	    
	    return null;
	}
	
	public Floor getFloor(long floorId){
		for(int i=0;i<floorList.size();i++){
			if(floorList.get(i).getFloorID()==floorId){
				return floorList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * "Higher" is the next entry in floorList order. For an unknown id i reaches size and the
	 * iterator has no next; for the last floor the second hasNext fails. Both return
	 * INVALID_FLOOR_ID.
	 */
	public long getHigherFloorId(long currentFloorId){
	    int i=0;
	    while(i < floorList.size() && floorList.get(i).getFloorID()!=currentFloorId)
	    	i++;
	    ListIterator<Floor> floorIterator = floorList.listIterator(i);
	    if (floorIterator.hasNext()) {
	    	floorIterator.next();
	    	if (floorIterator.hasNext())
	    		return floorIterator.next().getFloorID();
	    }
	    return Floor.INVALID_FLOOR_ID;
	}
	
	/**
	 * "Lower" is the previous entry in floorList order. The i < size check makes an unknown id
	 * return INVALID_FLOOR_ID, as does the first floor.
	 */
	public long getLowerFloorId(long currentFloorId){
	    int i=0;
	    while(i < floorList.size() && floorList.get(i).getFloorID()!=currentFloorId)
	    	i++;
	    ListIterator<Floor> floorIterator = floorList.listIterator(i);
	    if (i < floorList.size() && floorIterator.hasPrevious()) {
	    	return floorIterator.previous().getFloorID();
	    }
	    return Floor.INVALID_FLOOR_ID;
	}
	
	
	/*
	 * flow
	 * 1. if there is no current score distribution - do nothing
	 * 2. if not initialised and scores are present - resample all particles on all floors
	 * 3. else - recalculate distribution distance to detect if scores differ significantly
	 *    from current particle distribution and if so (and scores are present)
	 *    smooth score distribution and transfer particles between floors
	 * 4. resample deleted particles on all floors
	 */
    void globalConditionalResample() {
        // Nothing is resampled until setCurrentScoreDistribution has supplied a map.
        if(currentScoreDistribution==null){
            return;
        }
        
        // A normalized distribution sums to 1, or to 0 when every score was 0, so this separates
        // real scores from an empty scan.
        boolean scoresPresent=(ScoresCalculator.getScoreDistibutionValue(currentScoreDistribution)!=0.0);
        
        if(!initialized){
            if(scoresPresent){
                // Until the first non-empty scores arrive, each floor keeps the even share set in
                // initialize().
                initialized=true;
                // resample on all floors
                resample();
            }
        }
        else{
            // normalized number of floor particles
            Map<Long,Double> newParticleDistribution=ScoresCalculator.getNormalizedParticlesDistribution(floorParticleFilters);
            
            // calculate distance
            double distributionDistance=ScoresCalculator.calculateScoresDistributionsDistance(newParticleDistribution,currentScoreDistribution);
            
            if(distributionDistance>globalResampleThreshold){
            	// calculate distribution as weighted average of particle distribution and old distribution
            	if (scoresPresent) {
                    // Uses the particle shares as "new" and the scores as "old", so the result
                    // moves the default 62.8% of the way toward the scores: particle share 0.5,
                    // score 1.0 gives about 0.814. The smoothed map replaces the stored
                    // distribution and is the reference for the next comparison.
                    currentScoreDistribution = ScoresCalculator.smoothDistribution(newParticleDistribution,currentScoreDistribution,smoothingRatio);
                    transferResample(newParticleDistribution,currentScoreDistribution);
            	}
            }
            
            // Uses the particle shares computed before the transfer above, not the counts after
            // it.
            resampleDeadParticles(newParticleDistribution);
        }
    }

	// initialize all filters (init particles distribution, floor transition area, floor walls)
	protected void initialize() {
        floorList=venue.getFloors();
        floorParticleFilters = new HashMap<Long, FloorParticleFilter>();
        floorAPsMap =  new HashMap<>();
        // floorList must not be empty: the per-floor share is an integer division by its size.
        // Example: 3000 over 7 floors gives 428 each, 4 particles unassigned.
        for(Floor floor : floorList){
            
            //create particle filter
            FloorParticleFilter filter=new FloorParticleFilter(new Random(floor.getFloorID()+1234567890L), particlesNumber/floorList.size(), altitudeChangeStrategyType);
            
            // initialize particle filter
            filter.initialize(floor);
            
            // floor walls
            WallsAbstract floorTransitionWalls=new VerticalAreaWallsAbstract(floor.getFloorTransitionArea());
            floorTransitionWalls.setInitialFlip(true);
            // The floor above gets its own transition area as well; it stays null for the last
            // floor or when that floor has no area.
            Floor higherFloor=getFloor(getHigherFloorId(floor.getFloorID()));
            WallsAbstract higherFloorWalls=null;
            if(higherFloor!=null && higherFloor.getFloorTransitionArea()!=null){
            	higherFloorWalls=new VerticalAreaWallsAbstract(higherFloor.getFloorTransitionArea());
            	higherFloorWalls.setInitialFlip(true);
            }
            
            filter.initializeFloorTopography(venueWallsCache.get(floor), floorTransitionWalls, higherFloorWalls, floor.getFloorHeight(), floor.getFloorID());
            filter.reset();
            
            floorParticleFilters.put(floor.getFloorID(), filter);
        }
    }

	
	// method to normalize particle movement across floors 
    void normalizeParticles(ArrayList<Particle> particles, long floorId) {
        double max;
        max = floorParticleFilters.get(floorId).getMaxWeight();
        
        for(Particle particle :particles){
        	particle.setWeight(particle.getWeight()*max);
        }
    }	
	
    // set particle number on each floor according to current score distribution
	void resample() {
        for(Map.Entry<Long, Double> entry : currentScoreDistribution.entrySet()) {
            long floorId=entry.getKey();
            // Truncation can leave the total below particlesNumber, e.g. a share of 0.3333 with
            // 3000 gives 999. Every key must have a floor filter.
            int particlesOnFloorNumber=(int) (entry.getValue().doubleValue()*particlesNumber);
            floorParticleFilters.get(floorId).changeParticlesNumber(particlesOnFloorNumber);
        }
    }

	void resampleDeadParticles(Map<Long,Double> currentDistribution) {
	    // collect dead particle from all floors
	    ArrayList<Particle> deletedParticles=new ArrayList<>();
	    
	    for(Map.Entry<Long, FloorParticleFilter> entry : floorParticleFilters.entrySet()) {
            deletedParticles.addAll(entry.getValue().getDeletedParticles());
        }
	    if(deletedParticles.size()==0)return;
	    
	    int deletedParticlesNumber=deletedParticles.size();
        
	    //add particles to maintain distribution equal to given distribution
	    int offset=0;
        for(Map.Entry<Long, Double> entry : currentDistribution.entrySet()) {
            long floorId=entry.getKey();
            
            double floorDistributionRatio=entry.getValue();	            
            if(floorDistributionRatio==0.0){
               continue; 
            }
            //calculate range of particles to add (based on given distribution)
            int floorParticlesToAdd=(int) (deletedParticlesNumber*floorDistributionRatio);
            int boundary=offset+floorParticlesToAdd;
            
            ArrayList<Particle> particles=new ArrayList<>(deletedParticles.subList(offset, boundary));
            if(particleCloning){
            	floorParticleFilters.get(floorId).addDeadParticles(particles,0l);
            }
            else{
                floorParticleFilters.get(floorId).addParticles(particles,0l);
            }
            offset=boundary;
        }
	}


	public void setWalkingDirection(double walkingDirection,long stepTimestamp) {
		setWalkingDirection(walkingDirection);
	}

	/**
	 * Example with 3000 particles: shares 0.5/0.5 moving to 0.8/0.2 give diffs +900 and -900.
	 * Floors with positive diffs are filled in HashMap order, so when truncation leaves the pool
	 * short the later floors get fewer.
	 */
	void transferResample(Map<Long,Double> oldParticleDistribution,Map<Long,Double> currentScoreDistribution){	    
	    ArrayList<Particle> particlesToTransfer=new ArrayList<>();
	    
	    // algorithm:
	    // 1. for each floor diff=newParticleNo-oldParticleNo
        // 2. if diff<0 - take lowest weight particles from floor and add them to transfer pool
        // 3. if diff>0 - add particles from transfer pool to floor
	    
	    Map<Long,Integer> floorDiffMap=new HashMap<>();
	    
	    for(Map.Entry<Long, Double> entry : currentScoreDistribution.entrySet()) {
	        long floorKey=entry.getKey();
	        int newFloorParticleNumber=(int) (entry.getValue()*particlesNumber);
	        int oldFloorParticleNumber=(int) (oldParticleDistribution.get(floorKey)*particlesNumber);
	        
	        int diff=newFloorParticleNumber-oldFloorParticleNumber;
	        floorDiffMap.put(floorKey, diff);
	        //remove diff particles from floor
	        if(diff<0){
	            ArrayList<Particle> particles=floorParticleFilters.get(floorKey).getLowestWeightsParticles(Math.abs(diff));
	            
	            //reset particle weight
	            unnormalizeParticles(particles,floorKey);
	            
	            particlesToTransfer.addAll(particles);
	        }
	    }
	    
	    for(Map.Entry<Long, Integer> entry : floorDiffMap.entrySet()) {
            long floorKey=entry.getKey();
            int diff=entry.getValue();
            //add particles
            if(diff>0){
                
                // get new particles from transfer pool
                // if particle transfer pool is exhausted (has 0 particles first floors will get particles, last ones will not)
                if(diff>particlesToTransfer.size()){
                    diff=particlesToTransfer.size();
                }
                ArrayList<Particle> particles=new ArrayList<>(particlesToTransfer.subList(0, diff));
                
                //remove them from transfer pool
                particlesToTransfer=new ArrayList<>(particlesToTransfer.subList(diff, particlesToTransfer.size()));
                
                //scale particle weight by max weight of the target floor
                normalizeParticles(particles, floorKey);
                
                floorParticleFilters.get(floorKey).addParticles(particles,0l);
            }
        }
	}
	
	void unnormalizeParticles(ArrayList<Particle> particles,long floorId){
        // if floor max weight is 0 - particle weights are left unchanged
	    double max=floorParticleFilters.get(floorId).getMaxWeight();
        // A max of 0 or below would divide by zero or flip signs, so those weights are left
        // unchanged.
        if(max>0)
        {
            for(Particle particle : particles){
                particle.setWeight(particle.getWeight()/max);
            }
        }
	}

	public void updateLastResampleTime(IndoorLocation location){
	    long timestamp=floorParticleFilters.get(location.getFloorId())._lastResampleTimestamp;
	    for(Map.Entry<Long, FloorParticleFilter> entry : floorParticleFilters.entrySet()) {
            entry.getValue()._lastResampleTimestamp=timestamp;
        }
	}

	
    public void setWalkingDirection(double mAzimuth) {
        for (FloorParticleFilter particleFilter : floorParticleFilters.values()) {
            particleFilter.setWalkingDirection(mAzimuth);
        }
    }

    public IndoorLocation filter(IndoorLocation location, long timestamp) {
        if (location == null) {
            return null;
        }
        boolean wifiPresent = false;
        FloorParticleFilter floorParticleFilter = floorParticleFilters.get(location.getFloorId());
        if (floorParticleFilter != null) {
        	floorParticleFilter.filter(location, timestamp);
        	wifiPresent = true;
        }
        // currentScoreDistribution must already be set here, since this loop runs before the null
        // check in globalConditionalResample; each of its keys must have a floor filter. A reading
        // on any known floor marks Wi-Fi present on every floor in the distribution.
        for(Map.Entry<Long, Double> entry : currentScoreDistribution.entrySet()) {
        	long floor = entry.getKey();
        	ParticleFilter filter = floorParticleFilters.get(floor);
        	if (wifiPresent)
        		filter.setWifiPresent(true);
        }
        globalConditionalResample();
        return getFinalLocation();
    }

    public IndoorLocation filter(ArrayList<AccessPoint> list, long timestamp) {
    	return null;
    }
    
    
    /*
     * flow
     * 1. filtering particles for each floor
     * 2. adding outliers from particle filter to another floor
     */
    public IndoorLocation filter(double step, long timestamp) {
    	// Floors are visited in HashMap order, so a floor receiving moved particles may or may not
    	// have been filtered already in this call. Particles with no floor above or below are not
    	// added anywhere.
    	for(Map.Entry<Long, FloorParticleFilter> entry : floorParticleFilters.entrySet()) {
    		long floor = entry.getKey();
    		FloorParticleFilter floorParticleFilter = entry.getValue();

    		floorParticleFilter.filter(step, timestamp);
    		
    		// get outliers particles and add them to the correct floor
    		ArrayList<Particle> transferUpParticles = floorParticleFilter.getTransferParticlesUp();
    		ArrayList<Particle> transferDownParticles = floorParticleFilter.getTransferParticlesDown();
    		if ((transferUpParticles.size() > 0)) {
    			long higherFloor = getHigherFloorId(floor);
    			if (higherFloor != Floor.INVALID_FLOOR_ID) {
			        unnormalizeParticles(transferUpParticles,floor);
			        normalizeParticles(transferUpParticles, higherFloor);
	              	floorParticleFilters.get(higherFloor).addParticles(transferUpParticles, timestamp);
    			}
    		}
    		if ((transferDownParticles.size() > 0)) {
    			long lowerFloor = getLowerFloorId(floor);
    			if (lowerFloor != Floor.INVALID_FLOOR_ID) {
	              	unnormalizeParticles(transferDownParticles,floor);
    		        normalizeParticles(transferDownParticles, lowerFloor);
	              	floorParticleFilters.get(lowerFloor).addParticles(transferDownParticles, timestamp);
    			}
    		}
    	}
        globalConditionalResample();
        return getFinalLocation();
    }

	/**
	 * Config values that are null keep their current setting. Only the particle count and the
	 * altitude strategy rebuild the filters, because both are fixed when each FloorParticleFilter
	 * is constructed.
	 */
	@Override
	public void initialize(Venue venue) {
		VenueAlgoConfig venueAlgoConfig = venue.getVenueAlgorithmsConfig();
		if (venueAlgoConfig == null) {
			return;
		}
		boolean reInit = false;
		if (venueAlgoConfig.getParticleFilter3DRotationChangeAccuracy() != null) {
			rotationChangeAccuracy = venueAlgoConfig.getParticleFilter3DRotationChangeAccuracy();
		}
		if (venueAlgoConfig.getParticleFilter3DGlobalResampleThreshold() != null) {
			globalResampleThreshold = venueAlgoConfig.getParticleFilter3DGlobalResampleThreshold();
		}
		if (venueAlgoConfig.getParticleFilter3DSmoothingRatio() != null) {
			smoothingRatio = venueAlgoConfig.getParticleFilter3DSmoothingRatio();
		}
		if (venueAlgoConfig.getParticleFilter3DParticleCloning() != null) {
			particleCloning = venueAlgoConfig.getParticleFilter3DParticleCloning();
		}
		if (venueAlgoConfig.getParticleFilter3DParticlesNumber() != null) {
			particlesNumber = venueAlgoConfig.getParticleFilter3DParticlesNumber();
			reInit = true;
		}
		if (venueAlgoConfig.getAltitudeChangeStrategy() != null) {
	        altitudeChangeStrategyType=venueAlgoConfig.getAltitudeChangeStrategy();
	        reInit = true;
		}
		if (reInit)
			initialize();
	}
	
	/**
	 * Returns the stored map itself, so changes made by the caller change the filter's state.
	 */
	public Map<Long,Double> getCurrentScoreDistribution(){
        return currentScoreDistribution;
    }


	public Map<Long, FloorParticleFilter> getFloorParticleFilters() {
		return floorParticleFilters;
	}


	/**
	 * The map is kept by reference; it should be normalized and hold a key for every floor that
	 * has a filter.
	 */
	public void setCurrentScoreDistribution(Map<Long,Double> currentScoreDistribution) {
		this.currentScoreDistribution = currentScoreDistribution;
	}


	public void setGlobalResampleThreshold(Double valueDouble) {
		this.globalResampleThreshold = valueDouble;
	}


	public void setParticleCloning(Boolean valueBoolean) {
		this.particleCloning = valueBoolean;
	}


	public void setRotationChangeAccuracy(Double valueDouble) {
		this.rotationChangeAccuracy = valueDouble;
	}


	public void setSmoothingRatio(Double valueDouble) {
		this.smoothingRatio = valueDouble;
	}    
}
