/*
 * Lets events that are already string arrays be registered for recording, by reusing
 * IdentityEventConverter as their converter.
 */
package pl.jalbetor.lib.device.recording.events;

import pl.jalbetor.lib.events.IdentityEventConverter;

public class SimpleEventConverter 
	extends IdentityEventConverter<String[]>
	implements EventRecordingConverter<String[]>
{

}
