/*
 * Forwards each activity resume and pause to the SDK's shared RepositoryImpl, and does nothing for
 * the other lifecycle events.
 */
package com.igaworks.v2.core.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.selvedex.sdk.callback.RepositoryImpl;

/** Starts a session when an activity comes to the front and ends it when it leaves. */
public class AbxActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // Fetched on every event instead of being kept, so events before the SDK has started find
        // null and are skipped, and later events reach the instance.
        RepositoryImpl repository = RepositoryImpl.getInstance();
        if (repository != null) {
            repository.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the resume call receives the activity; onPause takes no argument.
        RepositoryImpl repository = RepositoryImpl.getInstance();
        if (repository != null) {
            repository.onPause();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
