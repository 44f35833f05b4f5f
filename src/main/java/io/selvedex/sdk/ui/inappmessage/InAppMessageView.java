/*
 * Layout that hosts an in-app message and closes it through the shared InAppMessageManager when
 * Back is pressed. Both dispatchKeyEvent and onKeyDown let Back fall through to default handling
 * while the manager's inProgress flag is set; otherwise they call onClose(1) and consume the
 * event. The callback is held weakly, so the view does not keep it alive.
 */
package io.selvedex.sdk.ui.inappmessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import io.selvedex.sdk.inappmessage.InAppMessageCallback;
import io.selvedex.sdk.inappmessage.InAppMessageManager;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;
import io.selvedex.sdk.inappmessage.NoOpClickListener;

import java.lang.ref.WeakReference;

public class InAppMessageView extends RelativeLayout {
    /**
     * Weak reference, so get returns null once the callback has been garbage-collected.
     */
    public WeakReference<InAppMessageCallback> listenerRef;

    public InAppMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting a click listener makes the layout clickable, so taps on its empty areas are
        // consumed here rather than passing to views underneath.
        setOnClickListener(new NoOpClickListener());
    }

    public InAppMessageCallback getInAppMessageViewListener() {
        return this.listenerRef.get();
    }

    public void setInAppMessageViewListener(InAppMessageCallback listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // In touch mode the event goes straight to default dispatch, and Back is left to
        // onKeyDown.
        if (isInTouchMode()) {
            return super.dispatchKeyEvent(event);
        }

        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InAppMessageManager instance = InAppMessageManagerHolder.instance;
            // While a message is still in progress, Back is not used to close it.
            if (instance.inProgress.get()) {
                return super.dispatchKeyEvent(event);
            }
            instance.onClose(1);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InAppMessageManager instance = InAppMessageManagerHolder.instance;
            if (instance.inProgress.get()) {
                return super.onKeyDown(keyCode, event);
            }
            instance.onClose(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
