/*
 * Click listener whose onClick does nothing; the InAppWebView constructor installs one on every
 * instance.
 */
package io.selvedex.sdk.bridge;

import android.view.View;

public final class NoOpWebClickListener implements View.OnClickListener {
    public NoOpWebClickListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
