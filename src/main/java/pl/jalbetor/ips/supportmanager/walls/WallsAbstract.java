/*
 * Wraps a Walls set with a WallContainCache built once in the constructor and forwards each query
 * to it; init creates the cache only while initialized is false.
 */
package pl.jalbetor.ips.supportmanager.walls;

import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.pack.model.Shape;
import pl.jalbetor.ips.pack.model.Walls;

public class WallsAbstract {
	
    protected Walls walls;
    protected WallContainCache  cache;
    protected boolean initialized = false;

    public WallsAbstract(Walls walls) {
    	this.walls = walls;
        init();
    }
    
    public Box getBoundingBox() {
    	// A no-op after the constructor, since init already ran there.
    	init();
		return cache.getBoundingBox();
	}
    
    public void init() {
    	if(!initialized) {
    		cache = new WallContainCache(walls);
    		initialized=true;
    	}
    }
    
    public boolean contains(Point p) {
    	// Delegates to containts, which rounds the point to the nearest grid sample.
    	return cache.containts(p);
    }

	public WallContainCache getCache() {
		return cache;
	}

	public Shape getHull() {
		return cache.getHull();
	}

	public Walls getWalls() {
		return walls;
	}
	
	public boolean intersects(Point p, Point q) {
		return cache.intersects(p, q);
	}

	public boolean isInBox(Point p) {
		return cache.isInBox(p);
	}
    
	public boolean isIncache(Point p) {
		return cache.cacheCheck(p);
	}
    
    public boolean isInsideBuilding(Point p) {
    	return cache.isInsideBuilding(p);
    }
    
    /**
     * The flag change reaches only samples not yet cached.
     */
    public void setInitialFlip(boolean f) {
    	cache.setInitialFlip(f);
    }

}
