/*
 * Enumerates two analytics provider constants, carrying no extra data or behaviour.
 */
package app.config;

public enum AnalyticsProvider {
    FIREBASE,
    SELVEDEX;

    private final static kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
