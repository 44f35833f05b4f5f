package io.selvedex.sdk.domain.model;

/**
 * One trigger of an in-app campaign: its type, the event that fires it and its priority.
 */
public final class DfnIAMTrigger {
    public final String type;
    public final String eventName;
    public final int priority;

    public DfnIAMTrigger(String type, String eventName, int priority) {
        this.type = type;
        this.eventName = eventName;
        this.priority = priority;
    }
}
