/*
 * Broadcasts action events to registered observers on the main thread. postAction packs its four
 * arguments into a map under the keys actionId, actionType, actionArg and isClosed. It then posts
 * the notification to a Handler bound to the main looper, so observers run there whatever thread
 * called postAction.
 */
package io.selvedex.sdk.core;

import android.os.Handler;
import android.os.Looper;

import io.selvedex.sdk.component.IObserver;

import java.util.ArrayList;
import java.util.HashMap;

public final class ObserverNotifier {

    public final ArrayList<IObserver<HashMap<String, Object>>> observers = new ArrayList<>();
    /**
     * Bound to Looper.getMainLooper(), so every posted Runnable runs on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void postAction(String actionId, String actionType, String actionArg, boolean isClosed) {
        final HashMap actionMap = new HashMap();
        actionMap.put("actionId", actionId);
        actionMap.put("actionType", actionType);
        actionMap.put("actionArg", actionArg);
        actionMap.put("isClosed", Boolean.valueOf(isClosed));
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                notifyObservers(actionMap);
            }
        });
    }

    public final void notifyObservers(HashMap<String, Object> hashMap) {
        ArrayList<IObserver<HashMap<String, Object>>> arrayList = this.observers;
        // Size is read once before the loop, so observers appended while notifying are not reached
        // in this pass.
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            IObserver<HashMap<String, Object>> iObserver = arrayList.get(i);
            i++;
            iObserver.update(hashMap);
        }
    }
}
