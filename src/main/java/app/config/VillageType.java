/*
 * Maps two village kinds to the label each carries, read through getLabel: Farm gives "EFARM" and
 * Village gives "VILLAGE".
 */
package app.config;

public enum VillageType {
    Farm("EFARM"),
    Village("VILLAGE");

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String label;

    VillageType(String label) { this.label = label; }

    public final String getLabel() { return this.label; }
}
