/*
 * Holds the list of wall shapes and hands out independent copies of it: clone and the copy
 * constructor both go through cloneTo, which builds a fresh list of createDeepCopy results.
 */
package pl.jalbetor.ips.pack.model;

import java.util.ArrayList;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.SneakyThrows;

@Data
@NoArgsConstructor(access = AccessLevel.PACKAGE)
@AllArgsConstructor
public class Walls implements Cloneable {

    private ArrayList<Shape> shapes = new ArrayList<>();

	@Override
	@SneakyThrows
	public Walls clone() {
		try {
			Walls o = (Walls) super.clone();
			cloneTo(o);
	            
			return o;
		} catch (CloneNotSupportedException e) {
			throw e;
		}		
	}

    /**
     * Replaces the target's list rather than filling it, so after Object.clone the copy no longer
     * points at this object's list.
     */
    private void cloneTo(Walls o) {
    	ArrayList<Shape> shapes = new ArrayList<>();
    	for (Shape shape : this.getShapes()) {
    		shapes.add(shape.createDeepCopy());
    	}
    	o.setShapes(shapes);
    }
    
    public Walls(Walls other) {
    	this.shapes = new ArrayList<>();
    	other.cloneTo(this);
    }
    
}
