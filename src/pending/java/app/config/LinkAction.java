package app.config;

/**
 * Each constant carries a fixed key string that is independent of its name.
 */
public enum LinkAction {
    OpenApp("OPEN_APP"),
    Url("URL"),
    DeepLink("DEEP_LINK");

    private static final ne.a_2 ENTRIES = ne.b_2.a(values());
    private final String key;

    LinkAction(String key) { this.key = key; }

    public final String getKey() { return this.key; }
}
