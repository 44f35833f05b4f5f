package app.config;

/**
 * Declaration order fixes ordinals and the order returned by getEntries().
 */
public enum DisplayMode {
    None,
    Full,
    Minimum;

    private static final ne.a_2 ENTRIES = ne.b_2.a(values());
    public static ne.a_2 getEntries() {
        return ENTRIES;
    }
}
