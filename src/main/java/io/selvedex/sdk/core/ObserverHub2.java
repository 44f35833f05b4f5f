package io.selvedex.sdk.core;

public abstract class ObserverHub2
{

	/**
	 * Single shared list; DailyFirstOpenCompletion notifies it when an in-app message fetch
	 * completes.
	 */
	public static final ObserverList2 observerList = new ObserverList2();

}
