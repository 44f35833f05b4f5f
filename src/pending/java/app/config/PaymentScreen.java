package app.config;

/**
 * Reordering the constants changes their ordinals and the order of values().
 */
public enum PaymentScreen {
    Payment,
    ManageCard;

    private static final ne.a_2 ENTRIES = ne.b_2.a(values());
}
