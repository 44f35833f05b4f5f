/*
 * Enumerates the two payment screens, Payment and ManageCard, with no attached data.
 */
package app.config;

public enum PaymentScreen {
    Payment,
    ManageCard;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
