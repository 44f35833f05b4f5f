/*
 * Declares a resource that can be released and asked whether it has been.
 */
package pl.jalbetor.lib.graphics.bitmap;

public interface Recyclable {

	void recycle();
	boolean isRecycled();
}
