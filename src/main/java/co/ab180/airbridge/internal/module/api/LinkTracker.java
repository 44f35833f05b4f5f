/*
 * Declares click and impression tracking for a URL, each returning a boolean and reporting through
 * success and failure callbacks. It also has static helpers that fill in default arguments by
 * passing null for callbacks picked out by a bit mask.
 */
package co.ab180.airbridge.internal.module.api;

import co.ab180.airbridge.common.OnFailure;
import co.ab180.airbridge.common.OnSuccess;

import kotlin.Unit;

public interface LinkTracker {
    boolean click(String url, OnSuccess<Unit> onSuccess, OnFailure onFailure);

    boolean impression(String url, OnSuccess<Unit> onSuccess, OnFailure onFailure);

    final class DefaultImpls {
        // Bit 2 of the mask drops onSuccess, bit 4 drops onFailure.
        public static boolean clickWithDefaults(LinkTracker linkTracker, String url, OnSuccess onSuccess, OnFailure onFailure, int mask, Object marker) {
            // A non-null marker means a super call with defaults, which these helpers reject by
            // throwing instead of delegating.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: click");
            }
            // Example: mask 6 passes null for both callbacks, mask 2 keeps only onFailure, and
            // mask 0 passes both. Bit 1 is never checked, so url is always forwarded as given.
            return linkTracker.click(url, (mask & 2) != 0 ? null : onSuccess, (mask & 4) != 0 ? null : onFailure);
        }

        public static boolean impressionWithDefaults(LinkTracker linkTracker, String url, OnSuccess onSuccess, OnFailure onFailure, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: impression");
            }
            return linkTracker.impression(url, (mask & 2) != 0 ? null : onSuccess, (mask & 4) != 0 ? null : onFailure);
        }
    }
}
