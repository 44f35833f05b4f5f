/*
 * Stand-in for com.google.firebase.dynamiclinks.PendingDynamicLinkData (artifact
 * com.google.firebase:firebase-dynamic-links, not served): the deep link a dynamic link carries.
 * Only the member the app calls (getLink).
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
