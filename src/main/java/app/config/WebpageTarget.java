/*
 * Maps each webpage target to the action string returned by getAction; Outer carries an empty
 * string rather than an action name.
 */
package app.config;

public enum WebpageTarget {
    Main("open_main_webpage"),
    Pop("open_pop_webpage"),
    Outer("");

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String action;

    WebpageTarget(String action) { this.action = action; }
    public final String getAction() { return this.action; }
}
