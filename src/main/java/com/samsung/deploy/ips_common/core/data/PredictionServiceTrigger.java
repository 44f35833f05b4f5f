/*
 * Fixes the trigger types to a String tag, a prediction service object and a Long time.
 */
package com.samsung.deploy.ips_common.core.data;

import com.samsung.deploy.ips_common.IPSPredictionServiceBase;

public interface PredictionServiceTrigger extends Trigger<String, IPSPredictionServiceBase, Long> {}
