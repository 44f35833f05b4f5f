/*
 * Fixes the converted form of recordable events to string arrays, which the recording handlers
 * store and replay.
 */
package pl.jalbetor.lib.device.recording.events;

import pl.jalbetor.lib.events.EventConverter;

public interface EventRecordingConverter<T> extends EventConverter<T, String[]>
{

}
