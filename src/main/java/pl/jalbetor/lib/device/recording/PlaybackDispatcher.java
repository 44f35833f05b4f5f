/*
 * Routes each data record read during playback to the listeners registered for its event type,
 * keeping one set of listeners per type in a map.
 */
package pl.jalbetor.lib.device.recording;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pl.jalbetor.lib.events.EventListener;

public class PlaybackDispatcher implements FilePlayer.PlaybackListener
{
    private final Map<String, Set<EventListener<String[]>>> mListeners = new HashMap<String, Set<EventListener<String[]>>>();


    @Override
    public void onDataRead(String eventType, String[] data)
    {
        // Records whose type has no registered set are ignored.
        Set<EventListener<String[]>> listeners = mListeners.get(eventType);
        if (listeners != null) {
            for (EventListener<String[]> listener : listeners)
                listener.onEvent(data);
        }
    }


    /** Register new listener for events of given type. */
    public void registerListener(String eventType, EventListener<String[]> listener)
    {
        Set<EventListener<String[]>> listeners = mListeners.get(eventType);
        // The set for a type is created on its first registration; because it is a HashSet, a
        // listener added twice for the same type is held once.
        if (listeners == null) {
            listeners = new HashSet<EventListener<String[]>>();
            mListeners.put(eventType, listeners);
        }

        listeners.add(listener);
    }


    /** Unregister existing listener for events of given type. */
    public void unregisterListener(String eventType, EventListener<String[]> listener)
    {
        Set<EventListener<String[]>> listeners = mListeners.get(eventType);
        // The type's entry is dropped once its last listener is removed, so the map holds only
        // types that have listeners; removing an unknown listener changes nothing.
        if (listeners != null && listeners.remove(listener) && listeners.size() == 0)
            mListeners.remove(eventType);
    }
}
