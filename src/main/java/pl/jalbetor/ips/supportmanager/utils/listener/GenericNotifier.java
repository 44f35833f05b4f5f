/*
 * Sends each event synchronously, in registration order, to a list of listeners that callers add
 * and remove at any time.
 */
package pl.jalbetor.ips.supportmanager.utils.listener;

import java.util.ArrayList;

public class GenericNotifier<Event> implements Notifier<Event>
{
    ArrayList<GenericListener<Event>> positioningListeners = new ArrayList<>();

    @Override
    public void notifyEventUpdate( Event event )
    {
        // If a listener registers or unregisters during this loop, the ArrayList iterator throws
        // ConcurrentModificationException.
        for (GenericListener<Event> positioningListener : positioningListeners)
        {
            positioningListener.onEvent( event );
        }
    }

    @Override
    public void registerEventUpdate( GenericListener<Event> event )
    {
        positioningListeners.add( event );
    }

    @Override
    public void unregisterEventUpdate( GenericListener<Event> event )
    {
        // Only the first equal entry is removed, so a listener registered twice still receives
        // events once.
        positioningListeners.remove( event );
    }
}
