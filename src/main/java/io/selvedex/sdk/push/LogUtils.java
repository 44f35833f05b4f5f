/*
 * Logs tag and data joined with no separator through AbxLog.d, passing lineInfo through.
 */
package io.selvedex.sdk.push;

import io.selvedex.sdk.component.AbxLog;

public abstract class LogUtils {
    public static void log(final String tag, final String data, final boolean lineInfo) {
        AbxLog.d(new StringBuilder(tag).append(data).toString(), lineInfo);
    }
}
