/*
 * Callbacks for gestures reported at float positions, except onScroll, which gets the offsets dx
 * and dy.
 */
package pl.jalbetor.lib.ui.event;

public interface GestureListener {
    boolean onDoubleTap(float x, float y);

    boolean onDown(float x, float y);

    void onLongPress(float x, float y);

    boolean onOver(float x, float y);

    boolean onScroll(float dx, float dy);

    boolean onSingleTapUp(float x, float y);

    boolean onUp(float x, float y);
}
