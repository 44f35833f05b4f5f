/*
 * Callbacks for two-point gestures, each receiving an origin point and a SimilarityF.
 */
package pl.jalbetor.lib.ui.event;

import pl.jalbetor.lib.graphics.SimilarityF;

public interface TwoPointGestureListener {
    void onFling(float originX, float originY, SimilarityF similarity);

    void onMove(float originX, float originY, SimilarityF similarity);
}
