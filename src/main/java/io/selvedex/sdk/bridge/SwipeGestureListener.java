/*
 * Gesture callbacks for sticky banners that turn a horizontal fling into a close request on the
 * shared InAppMessageManager: code 6 for a fling to the right, 5 for one to the left. A fling
 * counts only when horizontal travel is larger than vertical travel and both the distance and the
 * horizontal speed are above 30. If the manager's isShown flag is false, the fling is logged and
 * nothing closes.
 */
package io.selvedex.sdk.bridge;

import android.view.GestureDetector;
import android.view.MotionEvent;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.inappmessage.InAppMessageManager;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final GestureContext gestureContext;

    public SwipeGestureListener(GestureContext context) {
        super();
        this.gestureContext = context;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning false leaves the press unclaimed, so the touch listener reports it as
        // unhandled and the web view still receives it.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        // Any exception, for example one caused by a null down event, is printed and the fling is
        // reported as unhandled.
        try {
            float diffY = upEvent.getY() - downEvent.getY();
            float diffX = upEvent.getX() - downEvent.getX();
            // A drag from (100,50) to (160,60) gives diffX 60 and diffY 10; with horizontal speed
            // above 30 it is a right fling and closes with code 6.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > 30.0F && Math.abs(velocityX) > 30.0F) {
                    if (diffX > 0.0F) {
                        //right
                        InAppMessageManager mInAppMessageManager = InAppMessageManagerHolder.instance;
                        if (!mInAppMessageManager.isShown.get()) {
                            AbxLog.w("inAppMessage is Animating..", true);
                        } else {
                            mInAppMessageManager.onClose(6);
                        }
                    } else {
                        //left
                        InAppMessageManager mInAppMessageManager = InAppMessageManagerHolder.instance;
                        if (!mInAppMessageManager.isShown.get()) {
                            AbxLog.w("inAppMessage is Animating..", true);
                        } else {
                            mInAppMessageManager.onClose(5);
                        }
                    }
                    // True is returned for every fling that passes the thresholds, even when the
                    // close was skipped because isShown was false.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
