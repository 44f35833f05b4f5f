/*
 * Touch listener that hands each touch event it receives to a GestureDetector built on
 * SwipeGestureListener. The detector's result decides whether the touch counts as handled.
 */
package io.selvedex.sdk.bridge;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {

    public final GestureDetector detector;

    public GestureTouchListener(Context context, GestureContext parent) {
        super();
        this.detector = new GestureDetector(context, new SwipeGestureListener(parent));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.detector.onTouchEvent(motionEvent);
    }
}
