/*
 * Keeps a public list of observers and passes one Result to each of them in list order, on the
 * caller's thread.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.domain.model.Result;

import java.util.ArrayList;

public final class NotifyingObserverList
{
	public final ArrayList<IObserver> observers = new ArrayList<>();

	public NotifyingObserverList()
	{
	}

	public void notifyObservers(Result result)
	{
		for (IObserver observer : observers)
		{
			observer.update(result);
		}
	}
	
}
