/*
 * Keeps events still to be sent as JSON under one storage key and sends them through an
 * EventSender. saveUnsent writes an array holding one package of event JSON. loadUnsent parses the
 * stored array back into EventPackage objects. flattenEvents joins packages into one list of at
 * most 1000 events. sendUnsent clears the stored value before handing the package to the sender,
 * and SendFailureHandler writes it back if the send fails.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.common.SelvedexUtils;
import io.selvedex.sdk.payload.EventModel;
import io.selvedex.sdk.payload.EventPackage;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UnsentEventStore {

    public final EventSender context;
    public final FlushScheduler scheduler;
    public final DataRegistry storage;

    public UnsentEventStore(final FlushScheduler scheduler, EventSender sender, DataRegistry storage) {
        this.scheduler = scheduler;
        this.storage = storage;
        this.context = sender;
    }

    public final void saveUnsent(EventPackage failedEventPackage) {
        // Each save writes a new array with one package under the same key, so callers merge in
        // the stored events first, as FlushObserver does.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject packageJson = new JSONObject();
            JSONArray eventModelsJson = new JSONArray();
            for (EventModel eventModel : (Queue<EventModel>) failedEventPackage.eventModels) {
                // Null entries are skipped, so only real events reach the stored JSON.
                if (eventModel == null) {
                    continue;
                }
                eventModelsJson.put(eventModel.getJson());
            }
            packageJson.put("eventModels", eventModelsJson);
            jsonArray.put(packageJson);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        PersistentParam persistentParam = new PersistentParam(
                StorageKey.STRING_UNSENT_EVENTPACKAGES,
                jsonArray.toString(),
                5,
                UnsentEventStore.class.getName(),
                true);
        storage.put(persistentParam);
    }

    /**
     * Returns an empty list, not null, when nothing is stored or the text is not a JSON array. A
     * package with no eventModels key becomes an empty package, a package with any unreadable
     * event is skipped, and an error in the outer loop keeps the packages read so far.
     */
    public final LinkedList loadUnsent() {
        String unsentEventPackage = storage.getString(StorageKey.STRING_UNSENT_EVENTPACKAGES, null);
        if (CommonUtils.isNullOrEmpty(unsentEventPackage)) {
            return new LinkedList();
        }
        JSONArray eventPackageJsonArray = null;
        try {
            eventPackageJsonArray = new JSONArray(unsentEventPackage);
        } catch (JSONException e) {
            AbxLog.w(e, true);
        }
        if (eventPackageJsonArray == null) {
            return new LinkedList();
        }
        LinkedList unsents = new LinkedList();
        try {
            for (int i = 0; i < eventPackageJsonArray.length(); i++) {
                JSONObject object = eventPackageJsonArray.getJSONObject(i);
                ConcurrentLinkedQueue eventModels = new ConcurrentLinkedQueue();
                JSONArray eventModelJsonArray;
                try {
                    eventModelJsonArray = object.getJSONArray("eventModels");
                } catch (JSONException e) {
                    AbxLog.e(e, true);
                    eventModelJsonArray = new JSONArray();
                }
                EventPackage unsentEventpackage;
                try {
                    for (int j = 0; j < eventModelJsonArray.length(); j++) {
                        eventModels.add(EventModel.fromJson(eventModelJsonArray.getJSONObject(j)));
                    }
                    unsentEventpackage = new EventPackage(eventModels);
                } catch (JSONException e) {
                    AbxLog.e(e, true);
                    unsentEventpackage = null;
                }
                if (unsentEventpackage != null) {
                    unsents.offer(unsentEventpackage);
                }
            }
        } catch (Exception e) {
            AbxLog.w(e, true);
        }
        return unsents;
    }

    public static LinkedList flattenEvents(LinkedList packages) {
        LinkedList list = new LinkedList();
        for (Object unsent : packages) {
            list.addAll(((EventPackage) unsent).eventModels);
        }
        // keep only the newest 1000 events
        while (list.size() > 1000) {
            // Example: packages of 600 and 700 events give 1300 entries. Polling 300 from the head
            // leaves the last 300 of the first package and all 700 of the second.
            list.poll();
        }
        return list;
    }

    public final void sendUnsent(EventPackage eventPackage, Completion completion) {
        // In init state 3 the method returns before storage is cleared, so stored events stay in
        // place and an Error goes to the completion.
        if (SelvedexUtils.getInitState(storage) == 3) {
            AbxLog.d("Initializing restart not synced! Cannot send events.", true);
            completion.handle(Error.of("Initializing restart not synced! Cannot send events."));
            return;
        }

        // A non-null package with no events succeeds with a 200 response and leaves storage
        // untouched.
        if (CommonUtils.notNull(eventPackage)) {
            if (CommonUtils.isNullOrEmpty(eventPackage.eventModels)) {
                completion.handle(Success.of(new Response(200, "eventModels is empty")));
                return;
            }
        }

        // From here until the send finishes, the package exists only in memory. On failure,
        // SendFailureHandler saves it again unless the code is 413.
        PersistentParam persistentParam = new PersistentParam(StorageKey.STRING_UNSENT_EVENTPACKAGES, "", 5, UnsentEventStore.class.getName(), true);
        storage.put(persistentParam);

        AbxLog.d("flushEventsNotSent() eventModelSize: " + eventPackage.eventModels.size(), true);
        context.sendEvent(eventPackage, new SendFailureHandler(this, completion));
    }
}
