/*
 * Maps each link action to the uppercase key it carries, read back through getKey; for example,
 * Url gives "URL".
 */
package app.config;

public enum LinkAction {
    OpenApp("OPEN_APP"),
    Url("URL"),
    DeepLink("DEEP_LINK");

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String key;

    LinkAction(String key) { this.key = key; }

    public final String getKey() { return this.key; }
}
