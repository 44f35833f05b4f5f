package io.selvedex.sdk.push;

import org.json.JSONArray;

/**
 * The local push events kept for the holder: PushEventTable stores them in SQLite.
 */
public interface PushEventStore {

    long insertEvent(String title, String content, int eventId, long reservedTime);

    long deleteEvent(int eventId);

    JSONArray getEvents();

    JSONArray queryEvents();
}
