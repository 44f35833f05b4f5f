/*
 * Click listener whose onClick ignores every click it receives.
 */
package io.selvedex.sdk.inappmessage;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View v) {
        // Do nothing
    }
}
