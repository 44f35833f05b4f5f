/*
 * Failure callback for a feature availability check; it only logs the exception under the
 * OptionalModuleUtils tag, without rethrowing or retrying.
 */
package app.mlkit;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

public final class FeatureCheckFailureLogger implements OnFailureListener {
    @Override
    public final void onFailure(Exception exception) {
        Log.e(
                "OptionalModuleUtils",
                "Failed to check feature availability",
                exception
        );
    }
}
