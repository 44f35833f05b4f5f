package pl.jalbetor.lib.graphics.bitmap;

/**
 * setView takes edges, not width and height; right and bottom are coordinates.
 */
public interface ViewPosition {

	/**
	 * Updates the view (drawing that) position and size.
	 */
	void setView(int left, int top, int right, int bottom);
}
