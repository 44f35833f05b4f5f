/*
 * Lazily builds a bitmap over the walls' bounding box, with one sample every CHECK_ACCURACY units.
 * A set bit marks a sample that lies inside the external wall and that WallsAlgorithms.isInWall
 * accepts against the shapes binned near it. _bits holds the results and _isInCache marks which
 * samples have been computed; both use the same layout. The constructor must run initBox before
 * createBits and initShapesCache, because those size their arrays from _width and _height. Point
 * queries round to the nearest sample and compute that sample on first use.
 */
package pl.jalbetor.ips.supportmanager.walls;

import java.util.ArrayList;

import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.pack.model.Shape;
import pl.jalbetor.ips.pack.model.Walls;
import pl.jalbetor.ips.supportmanager.utils.GeometryUtil;

public class WallContainCache {
	
	public static final double CHECK_ACCURACY = 0.1;
	
    public static final int BaseTypeSize = 64;

    /**
     * Indexed as [x / 64][y]; bit x % 64 of that long holds sample (x, y).
     */
    long[][] _bits;
    
    /**
     * Same layout as _bits; a set bit means the matching _bits bit is final.
     */
    long[][] _isInCache;

    /**
     * Sample count along x, rounded up by initBox to a multiple of 64 so each row fills whole
     * longs.
     */
    int _width;

    int _height;
    
    Box box;
    
    Walls walls;
    
    Shape hull;
    
    Shape externalWall;
    
    int cellSize = 16;
    
    /**
     * For each bucket, the shapes whose bounding box overlaps it, so initCache tests only nearby
     * shapes.
     */
    Walls[][] wallsCache;
    
    protected boolean initialFlip = false;

    public WallContainCache(Walls walls) {
    	if(walls!=null) {
    		this.walls = walls;
    		initBox(walls);
    		initHull(walls);
    		this.createBits();
    		initShapesCache(walls);
    		initExternalWall(walls);
    	}
    }
    
    /**
     * Returns false outside the box without computing anything; inside, it reports only whether
     * the nearest sample has been computed, not its value.
     */
    public boolean cacheCheck(Point p) {
    	if(p.getX()<box.first.getX() || p.getX()>box.second.getX() || p.getY()<box.first.getY() || p.getY()>this.box.second.getY()) {
    		return false;
    	} else
    	return ( isInCache(
    		
    		(int)( (p.getX() - box.first.getX())/CHECK_ACCURACY + 0.5)
    		,(int)( (p.getY() - box.first.getY())/CHECK_ACCURACY + 0.5)
    	)  );
    }

	/**
	 * No range check: callers keep 0 <= x < _width and 0 <= y < _height. For x = 130 the bit is 1L
	 * << 2 in _bits[2][y].
	 */
	public boolean contains(int x, int y) {
		if(!isInCache(x, y))
			initCache(x, y);
		long val = _bits[x/BaseTypeSize][y];
        return  (val & (1L << (x%BaseTypeSize))) != 0;
	}
	

	public boolean containts(Point p) {
		if(p.getX()<box.first.getX() || p.getX()>box.second.getX() || p.getY()<box.first.getY() || p.getY()>this.box.second.getY()) {
			return false;
		} else {
			// Adding 0.5 before the cast rounds to the nearest sample: an offset of 0.26 gives 2.6
			// + 0.5 = 3.1, so x = 3.
			int x = (int)( (p.getX() - box.first.getX())/CHECK_ACCURACY + 0.5);
			int y = (int)( (p.getY() - box.first.getY())/CHECK_ACCURACY + 0.5);
			
			if(!isInCache(x, y))
				initCache(x, y);
			long val = _bits[x/BaseTypeSize][y];
	        return  (val & (1L << (x%BaseTypeSize))) != 0;
		}
	}
	

    void createBits() {
        _bits = new long[_width/BaseTypeSize][];
        _isInCache = new long[_width/BaseTypeSize][];
        for (int i = 0; i < _width/BaseTypeSize; ++i) {
            _bits[i] = new long[_height];
            _isInCache[i] = new long[_height];
        }
    }

    public void initBits() {
    	this.initBits(this.walls);
    }
    
    void initBox(Walls walls) {
    	box = WallsAlgorithms.getBoundingBox(walls);    	
        // Columns are rounded up to whole 64-bit words plus one spare word: a 10-unit wide box
        // gives 100 samples, ceil(100 / 64) + 1 = 3 words, so _width = 192.
        _width = (int)Math.ceil((box.second.getX() - box.first.getX()) / CHECK_ACCURACY / BaseTypeSize) + 1;
        _width *= BaseTypeSize; 
        _height = (int)Math.ceil((box.second.getY() - box.first.getY()) / CHECK_ACCURACY) + 1;
    }	
    
    public void initCache(int x, int y) {
        Point p = new Point(box.first.getX() + x * CHECK_ACCURACY, box.first.getY() + y * CHECK_ACCURACY);
        // The external wall test runs first, so samples outside it are never checked against the
        // bucket shapes and keep a clear bit.
        if(WallsAlgorithms.contains(this.externalWall, p)) {
            if (WallsAlgorithms.isInWall(
            		wallsCache[x/cellSize][y/cellSize], 
            			p, initialFlip)) 
        	{
                _bits[x / BaseTypeSize][y] |= (1L << (x % BaseTypeSize));
        	}
        }
        // Marked as computed whether or not the sample was set, so each sample is evaluated at
        // most once.
        _isInCache[x/BaseTypeSize][y] |= (1L << (x % BaseTypeSize));
    }
    
    protected void initShapesCache(Walls walls) {
    	int xDim = (_width/cellSize) + 1;
    	int yDim = (_height/cellSize) + 1;    
    	ArrayList<Shape>[][] temp = new ArrayList[xDim][yDim];
    	for (int x = 0; x < temp.length; x++) {
    		for (int y = 0; y < temp[x].length; y++) {
    			temp[x][y] = new ArrayList();
    		}
    	}
    	for (Shape shape : walls.getShapes()) {
    		Box shapeBox = WallsAlgorithms.getBoundingBox(shape);
    		// Shape box edges are truncated to samples, then to buckets: offsets 0.5 and 3.4 fall
    		// near samples 5 and 34, so the shape lands in buckets 0 through 2.
    		int startX = (int)((shapeBox.getFirst().getX() - box.getFirst().getX())/CHECK_ACCURACY);
    		startX /= cellSize;
    		int endX = (int)((shapeBox.getSecond().getX() - box.getFirst().getX())/CHECK_ACCURACY);
    		endX /= cellSize;
    		int startY = (int)((shapeBox.getFirst().getY() - box.getFirst().getY())/CHECK_ACCURACY);
    		startY/=cellSize;
    		int endY = (int)((shapeBox.getSecond().getY() - box.getFirst().getY())/CHECK_ACCURACY);
    		endY/=cellSize;
    		for (int x = startX; x <= endX; x++) {
    			for (int y = startY; y <= endY; y++) {
    				temp[x][y].add(shape);
    			}
    		}
    	}
    	wallsCache = new Walls[temp.length][temp[0].length];
    	for (int x = 0; x < temp.length; x++) {
    		for (int y = 0; y < temp[x].length; y++) {
    			wallsCache[x][y] = new Walls(temp[x][y]);
    		}
    	}

    }
    
    public boolean intersects(Point p, Point q) {
    	
    	if(p.getX()<box.first.getX() || p.getX()>box.second.getX() || p.getY()<box.first.getY() || p.getY()>this.box.second.getY())
    		return true;
    	if(q.getX()<box.first.getX() || q.getX()>box.second.getX() || q.getY()<box.first.getY() || q.getY()>this.box.second.getY())
    		return true;
    	
    	int x0 = (int)( (p.getX() - box.first.getX())/CHECK_ACCURACY + 0.5);
		int y0 = (int)( (p.getY() - box.first.getY())/CHECK_ACCURACY + 0.5);
		int x1 = (int)( (q.getX() - box.first.getX())/CHECK_ACCURACY + 0.5);
		int y1 = (int)( (q.getY() - box.first.getY())/CHECK_ACCURACY + 0.5);
    	
    	
    	if(x0<0 || x0>_width || x1<0 || x1>_width)
    		return true;
    	
    	if(y0<0 || y0>_height || y1<0 || y1>_height)
    		return true;
    	
    	//by Bresenhama algotithm
    		int dx = Math.abs(x1 - x0);
    		int dy = Math.abs(y1 - y0);
 
    		int sgnx = x0 < x1 ? 1 : -1;
    		int sgny = y0 < y1 ? 1 : -1;
 
    		// Bresenham walk over the samples between the endpoints: the first sample with a clear
    		// bit returns true, and reaching the end with all bits set returns false. This branch
    		// steps x every time and steps y whenever err, started at -dx and raised by 2 * dy,
    		// turns positive.
    		if (dx >= dy)
    		{
    			int err = -dx;
    			for(;;)
    			{
    				if (!isInCache(x0, y0))
    		    		initCache(x0, y0);
    				
    				if( (_bits[x0 / BaseTypeSize][y0] & (1L << (x0 % BaseTypeSize))) == 0 )
    					return true;
    				
    				if (x0 == x1)
    					return false;
    				
    				err += 2 * dy;
    				if (err > 0)
    				{
    					y0 += sgny;
    					err -= 2 * dx;
    				}
    				x0 += sgnx;
    			}
    		}
 
    		int err = -dy;
    		for(;;)
    		{
    			if (!isInCache(x0, y0))
    	    		initCache(x0, y0);
    			
    			if( (_bits[x0 / BaseTypeSize][y0] & (1L << (x0 % BaseTypeSize))) == 0 )
    				return true;
    			
    			if (y0 == y1)
    				break;
    			
    			err += 2 * dx;
    			if (err > 0)
    			{
    				x0 += sgnx;
    				err -= 2 * dy;
    			}
    			y0 += sgny;
    		}
 
    	return false;
    	
		
    }

    boolean isInsideBuilding(Point p) {
    	// Uses the external wall polygon directly, without the grid or the bucket shapes.
    	if(p.getX()<box.first.getX() || p.getX()>box.second.getX() || p.getY()<box.first.getY() || p.getY()>this.box.second.getY()) {
    		return false;
    	} else
    		return WallsAlgorithms.contains(externalWall, p);
    }

    /**
     * Eagerly fills every sample against the whole walls set, skipping the external wall test that
     * initCache applies, and marks all samples as computed.
     */
    void initBits(Walls walls) {
        for (int x = 0; x < _width; ++x) {
            for (int y = 0; y < _height; ++y) {
                Point p = new Point(box.first.getX() + x * CHECK_ACCURACY, box.first.getY() + y *CHECK_ACCURACY );
                if (WallsAlgorithms.isInWall(walls, p, initialFlip)) {
                    _bits[x / BaseTypeSize][y] |= (1L << (x % BaseTypeSize));
                }
                _isInCache[x/BaseTypeSize][y] |= (1L << (x % BaseTypeSize));
            }
        }
    }

    public Box getBoundingBox() {
		return box;
	}

	public Box getBox() {
		return box;
	}

	public long[][] getData() {
		return _bits;
	}

	public int getHeight() {
		return _height;
	}
	

	public Shape getHull() {
		return hull;
	}

	public int getWidth() {
		return _width;
	}
	
	protected void initExternalWall(Walls walls) {
		this.externalWall = GeometryUtil.getExternalWall(walls);
	}
	
	protected void initHull(Walls walls) {
		hull = GeometryUtil.getConvexHull(walls);
	}

	public boolean isInBox(Point p) {
		
		if(p.getX()<box.first.getX() || p.getX()>box.second.getX() || p.getY()<box.first.getY() || p.getY()>this.box.second.getY()) {
			return false;
		} 
		return true;
	}
	

	boolean isInCache(int x, int y) {
        long val = _isInCache[x/BaseTypeSize][y];
        return  (val & (1L << (x%BaseTypeSize))) != 0;
    }

	/**
	 * Only samples computed after this call use the new flag; already cached bits keep their
	 * values.
	 */
	public void setInitialFlip(boolean initialFlip) {
		this.initialFlip = initialFlip;
	}
}
