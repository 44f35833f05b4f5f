// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served here):
// only the members the app calls. It keeps the logged events in memory (newest last) instead of
// sending them to the analytics service.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<String> events = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle bundle) {
        events.add(name);
        params.add(bundle);
    }

    /** The events logged so far, in order. */
    public List<String> getLoggedEvents() { return events; }
}
