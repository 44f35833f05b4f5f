/*
 * Holds one static observer list that receives in-app message fetch results.
 */
package io.selvedex.sdk.core;

public abstract class InAppMessageFetchObservers
{

	public static final NotifyingObserverList observerList = new NotifyingObserverList();

}
