package app.config;

/**
 * Only the constant names identify providers; no extra value is stored.
 */
public enum AnalyticsProvider {
    FIREBASE,
    SELVEDEX;

    private final static ne.a_2 ENTRIES = ne.b_2.a(values());
}
