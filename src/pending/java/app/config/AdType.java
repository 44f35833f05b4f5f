package app.config;

public enum AdType {
    NoAd,
    FlexibleSizeAd,
    FixedSizeAd,
    FullscreenAd;

    private static final ne.a_2 ENTRIES = ne.b_2.a(values());

    /**
     * True only for FlexibleSizeAd and FixedSizeAd. NoAd and FullscreenAd give false.
     */
    public final boolean isSizedAd() {
        return this == FlexibleSizeAd || this == FixedSizeAd;
    }
}
