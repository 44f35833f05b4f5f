package pl.jalbetor.lib.graphics.bitmap;

import pl.jalbetor.lib.graphics.Rect;

public interface BitmapRegionFileReader<B> extends Recyclable {

	
	/**
	 * Full asset size; the rect passed to decodeRegion must intersect this area.
	 */
	int getWidth();
	int getHeight();
	
	/**
	 * Decodes the region using list of requested parameters. 
	 * Int values for crop rectangle are used to read required fragment of the file 
	 * saving time and resources. 
	 * @param rect - crop region that must intersect with real asset size
	 * @param inSampleSize - decoding resize scale
	 * @return decoded bitmap
	 */
	B decodeRegion(Rect rect, int inSampleSize);
	
}
