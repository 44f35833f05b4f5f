/*
 * Stand-in for the Kotlin extension of com.google.firebase:firebase-dynamic-links (not served):
 * Firebase.dynamicLinks, the FirebaseDynamicLinks of the default app.
 */
package com.google.firebase.dynamiclinks;

import com.google.firebase.Firebase;

public final class FirebaseDynamicLinksKt {
    private FirebaseDynamicLinksKt() {
    }

    public static FirebaseDynamicLinks getDynamicLinks(Firebase firebase) {
        return FirebaseDynamicLinks.getInstance();
    }
}
