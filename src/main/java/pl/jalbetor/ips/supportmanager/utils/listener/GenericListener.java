/*
 * Callback contract that receives one event of the parameter type for each notification.
 */
package pl.jalbetor.ips.supportmanager.utils.listener;

public interface GenericListener<Event>
{
    void onEvent(Event event);
}
