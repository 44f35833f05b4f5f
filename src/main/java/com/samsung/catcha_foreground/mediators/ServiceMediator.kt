/*
 * Forwards app state to a Flutter event channel as JSON. startListening stores the sink and, once
 * per listening period, registers main-thread observers on eight LiveData sources supplied by
 * subclasses; each change is wrapped with its event type and sent to the sink. onEventCancel, also
 * reached through detach, drops the sink and runs the stored removers, so listening can start
 * again.
 */
package com.samsung.catcha_foreground.mediators

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import common.EventType
import logging.Logger
import docent.DocentStatus
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import location.LocationState
import mission.MissionMarkers
import notification.NotificationState

abstract class ServiceMediator {
    /**
     * Snake-case naming renames Kotlin fields in the JSON, so eventType is sent as event_type and
     * a field such as pointsPerCoin as points_per_coin.
     */
    private val gson: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    var messenger: BinaryMessenger? = null
    abstract val locationState: LocationState
    abstract val docentStatus: DocentStatus
    abstract val missionMarkers: MissionMarkers
    abstract val notificationState: NotificationState
    var eventSink: EventChannel.EventSink? = null
        private set
    /**
     * Stops the observers from being registered twice while a sink is active; onEventCancel clears
     * it.
     */
    private var isListening = false
    /**
     * Holds one lambda per forwarded LiveData, each removing the observer it was added with.
     */
    private val observerRemovers = mutableListOf<() -> Unit>()

    fun startListening(sink: EventChannel.EventSink) {
        // The sink is replaced before the guard, so a repeat call while already listening sends
        // events to the new sink without adding observers.
        eventSink = sink
        if (isListening) {
            return
        }
        isListening = true
        Logger.d("ServiceMediator", "Start event listening")
        // LiveData observers must be registered on the main thread
        CoroutineScope(Dispatchers.Main).launch {
            forwardLiveData(
                locationState.currentLocation,
                EventType.CURRENT_LOCATION,
            )
            forwardLiveData(
                locationState.location,
                EventType.PROCESSED_LOCATION,
            )
            forwardLiveData(
                locationState.locationIsSelected,
                EventType.LOCATION_IS_SELECTED,
            )
            forwardLiveData(
                docentStatus.hasDocent,
                EventType.HAS_DOCENT,
            )
            forwardLiveData(
                docentStatus.currentDocent,
                EventType.CURRENT_DOCENT,
            )
            forwardLiveData(
                docentStatus.docentIsPlaying,
                EventType.DOCENT_IS_PLAYING,
            )
            forwardLiveData(
                missionMarkers.markers,
                EventType.MISSION_MARKERS,
            )
            forwardLiveData(
                notificationState.notificationEvent,
                EventType.NOTIFICATION_EVENT,
            )
        }
    }

    /**
     * An empty hook for subclasses; nothing in this class calls it.
     */
    open fun onDispose() {}

    open fun detach() {
        onEventCancel()
    }

    /**
     * Observers are removed on the main thread, where they were registered, so a later call to
     * startListening does not add a second set.
     */
    fun onEventCancel() {
        eventSink = null
        isListening = false
        CoroutineScope(Dispatchers.Main).launch {
            observerRemovers.forEach { it() }
            observerRemovers.clear()
        }
    }

    // Sends every change as JSON to the event sink; stops observing once the sink is gone
    private fun <T> forwardLiveData(
        data: LiveData<T>,
        type: EventType
    ) {
        val observer = object : Observer<T> {
            override fun onChanged(t: T) {
                // A null sink means events were cancelled, so the observer detaches itself on the
                // next change instead of sending.
                if (eventSink == null) {
                    data.removeObserver(this)
                    return
                } else {
                    val response = gson.toJson(EventMessage(eventType = type.value, data = t))
                    Logger.v("ServiceMediator", "observe for type $type response with $response")
                    eventSink?.success(response)
                }
            }
        }
        // observeForever keeps the observer active regardless of any lifecycle, so it stays until
        // the stored remover or the null-sink check removes it.
        data.observeForever(observer)
        observerRemovers.add { data.removeObserver(observer) }
    }

    companion object

    data class EventMessage<T>(val eventType: String, val data: T)
}
