/*
 * Result callback that only logs, turning the numeric code into a status name through ResultText
 * and printing it with the message at debug level.
 */
package io.selvedex.sdk.deeplink;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.payload.ResultCallback;
import io.selvedex.sdk.payload.ResultText;

public final class LogResultListener implements ResultCallback
{
	@Override
	public void onResult(int resultCode, String resultMessage) {
		AbxLog.d(String.format("%s: %s", ResultText.toStatusName(resultCode), resultMessage), true);
	}
}
