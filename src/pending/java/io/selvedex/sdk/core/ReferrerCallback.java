/*
 * Callback that receives referrer parameters as a map, together with the InstallReferrerHandler
 * that delivers them.
 */
package io.selvedex.sdk.core;

import java.util.HashMap;

public interface ReferrerCallback {

    void onReferrerResult(HashMap params, InstallReferrerHandler callee);
}
