/*
 * Links the flush timer to the unsent-event store. It registers itself with the FlushScheduler
 * and, on each tick, sends every stored unsent event. sendBuffered merges stored events with a new
 * buffer. It sends them at once when the buffer's first event is in group abx with a predefined
 * name. Otherwise it writes the merged list back to storage for a later tick. notifyListener
 * forwards events, with freshly built common device data, to the AdBrixRm event listener when one
 * is set.
 */
package io.selvedex.sdk.core;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.EventData;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.device.PredefinedEventNames;
import io.selvedex.sdk.payload.CommonModel;
import io.selvedex.sdk.payload.EventModel;
import io.selvedex.sdk.payload.EventPackage;
import io.selvedex.sdk.provider.CommonModelProvider;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.LinkedList;
import java.util.Queue;

public final class FlushObserver implements IObserver<Void> {

    public final PredefinedEventNames filter;
    public final UnsentEventStore sender;
    public final FlushScheduler scheduler;

    public FlushObserver(
            final FlushScheduler scheduler,
            final UnsentEventStore sender,
            final PredefinedEventNames filter
    ) {
        this.sender = sender;
        this.filter = filter;
        this.scheduler = scheduler;
        // Each construction adds one more entry to the scheduler's list, so every instance built
        // is flushed on each tick.
        this.scheduler.observers.add(this);
    }

    @Override
    public final void update(Void unused) {
        flush();
    }

    /**
     * The no-op completion discards the outcome. A failed send is stored again by
     * SendFailureHandler, not here.
     */
    public final void flush() {
        flushUnsent(new Completion() {
            @Override
            public void handle(Object result) {
                // do nothing
            }
        });
    }

    public final void sendBuffered(final LinkedList buffer, final Completion completion) {
        if (CommonUtils.isNullOrEmpty((Queue) buffer)) {
            AbxLog.d("buffer is null", true);
            return;
        }
        // Stored events come first and the new buffer last. The stored part is already capped at
        // 1000 by flattenEvents before the buffer is appended.
        final LinkedList eventsToSend = new LinkedList();
        final LinkedList unsent = sender.loadUnsent();
        eventsToSend.addAll(UnsentEventStore.flattenEvents(unsent));
        eventsToSend.addAll(buffer);
        final EventModel firstEventModel = (EventModel) buffer.peek();
        if (CommonUtils.isNull(firstEventModel)) {
            AbxLog.d("firstEventModel is null", true);
            return;
        }
        // Only the first buffered event picks the path. A buffer starting with a predefined abx
        // event sends the whole merged list now. Any other buffer saves it as one merged package
        // under the unsent key.
        if (!"abx".equals(firstEventModel.group) || !filter.eventNames.contains(firstEventModel.eventName)) {
            sender.saveUnsent(new EventPackage(eventsToSend));
            return;
        }
        // A null completion is replaced by a no-op, so sendUnsent can call handle on it.
        if (CommonUtils.isNull(completion)) {
            sender.sendUnsent(new EventPackage(eventsToSend), new Completion<Result>() {
                @Override
                public void handle(Result result) {
                    //do nothing
                }
            });
        } else {
            sender.sendUnsent(new EventPackage(eventsToSend), completion);
        }
    }

    public final void flushUnsent(Completion completion) {
        // Only the send path uses the wrapper, which turns any send result into Success.empty().
        // The empty path reports Success.empty() directly.
        EmptySuccessCompletion emptySuccessCompletion = new EmptySuccessCompletion(completion);
        LinkedList unsentPackages = sender.loadUnsent();
        final LinkedList unsentEvents = UnsentEventStore.flattenEvents(unsentPackages);
        if (CommonUtils.isNullOrEmpty((Queue) unsentEvents)) {
            Error.of("unsentEvents is null or empty");
            completion.handle(Success.empty());
        } else {
            sender.sendUnsent(new EventPackage(unsentEvents), emptySuccessCompletion);
        }
    }

    /**
     * set_push and adid_changed, with or without the abx: prefix, are not reported. An event model
     * or name that is null is still passed to the listener.
     */
    public final void notifyListener(EventModel eventModel) {
        final AdBrixRm.EventListener listener = AdBrixRm.getEventListener();
        if (!CommonUtils.isNull(listener)) {
            if (!CommonUtils.isNull(eventModel)) {
                String eventName = eventModel.eventName;
                if (!CommonUtils.isNullOrEmpty(eventName)) {
                    eventName = eventName.replace("abx:", "");

                    if ("set_push".equals(eventName) ||
                            "adid_changed".equals(eventName)) {
                        return;
                    }
                }
            }
            // Common device data is built again for each reported event from the sender's
            // preferences, context and device info.
            CommonModelProvider provider = new CommonModelProvider(sender.context.preferences, sender.context.context, sender.context.deviceInfo);
            CommonModel commonModel = provider.buildCommonModel();
            listener.onEvent(new EventData(eventModel, commonModel));
        }
    }
}
