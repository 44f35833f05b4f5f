/*
 * Lists the ad placement kinds; isSizedAd is true only for FlexibleSizeAd and FixedSizeAd, never
 * for NoAd or FullscreenAd.
 */
package app.config;

public enum AdType {
    NoAd,
    FlexibleSizeAd,
    FixedSizeAd,
    FullscreenAd;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public final boolean isSizedAd() {
        return this == FlexibleSizeAd || this == FixedSizeAd;
    }
}
