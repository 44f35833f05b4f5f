/*
 * Holds an int array indexed by the attribution result enum's ordinal, with HAS_ATTRIBUTION set to
 * 1 and every other entry 0; a missing constant leaves all entries 0.
 */
package io.selvedex.sdk.common;

import com.igaworks.v2.core.result.GetAttributionDataResult;

public abstract class AttributionResultMap {
    public static final int[] $SwitchMap$com$igaworks$v2$core$result$GetAttributionDataResult$Result = new int[GetAttributionDataResult.Result.values().length];

    static {
        try {
            $SwitchMap$com$igaworks$v2$core$result$GetAttributionDataResult$Result[GetAttributionDataResult.Result.HAS_ATTRIBUTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
