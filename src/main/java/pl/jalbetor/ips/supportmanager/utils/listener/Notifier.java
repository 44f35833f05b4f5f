/*
 * Contract for publishing events to listeners that can be registered and removed.
 */
package pl.jalbetor.ips.supportmanager.utils.listener;

public interface Notifier<Event>
{
    void notifyEventUpdate(Event event);
    void registerEventUpdate(GenericListener<Event> event);
    void unregisterEventUpdate(GenericListener<Event> event);
}
