/*
 * Set that stores its elements in a ConcurrentHashMap handed to the SetFromMap constructor.
 */
package pl.jalbetor.lib.lang;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashSet<E> extends SetFromMap<E> {
	
	private static final long serialVersionUID = -8715726251282564324L;

	public ConcurrentHashSet() {
		super(new ConcurrentHashMap<E, Boolean>());
	}
	
}
