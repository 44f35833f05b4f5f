/*
 * Enumerates three display modes; getEntries returns the cached ENTRIES list in declaration order.
 */
package app.config;

public enum DisplayMode {
    None,
    Full,
    Minimum;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
