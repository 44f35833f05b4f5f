package io.selvedex.sdk.core;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.domain.model.Result;

import java.util.ArrayList;

public final class ObserverList2
{
	public final ArrayList<IObserver> observers = new ArrayList<>();

	public ObserverList2()
	{
	}

	/**
	 * Observers run in insertion order; changing the list during this loop makes the iterator
	 * throw ConcurrentModificationException.
	 */
	public void notifyObservers(Result result)
	{
		for (IObserver observer : observers)
		{
			observer.update(result);
		}
	}
	
}
