package app.payment

/**
 * The app's process state, sent as the "state" extra of com.dorvoria.today.action.STATE_CHANGED;
 * receivers read it back with valueOf, so the value is the name.
 */
enum class AppState {
    Foreground, Background;

    val value: String get() = name
}
