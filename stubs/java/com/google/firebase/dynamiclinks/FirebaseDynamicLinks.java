/*
 * Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (artifact
 * com.google.firebase:firebase-dynamic-links, not served). getDynamicLink reads the deep link from
 * the long form of a dynamic link in the intent's data (its "link" query parameter); short links,
 * which the real client resolves through the Firebase servers, give no link. Only the members the
 * app calls.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        String link = null;
        if (data != null && data.isHierarchical()) {
            link = data.getQueryParameter("link");
        }
        return Tasks.forResult(link == null || link.isEmpty() ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }
}
