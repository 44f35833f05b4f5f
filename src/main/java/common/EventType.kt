package common

/** The kinds of event ServiceMediator streams to the Flutter side; value is the event_type sent. */
enum class EventType(val value: String) {
    CURRENT_LOCATION("current_location"),
    PROCESSED_LOCATION("processed_location"),
    LOCATION_IS_SELECTED("location_is_selected"),
    HAS_DOCENT("has_docent"),
    CURRENT_DOCENT("current_docent"),
    DOCENT_IS_PLAYING("docent_is_playing"),
    MISSION_MARKERS("mission_markers"),
    NOTIFICATION_EVENT("notification_event"),
}
