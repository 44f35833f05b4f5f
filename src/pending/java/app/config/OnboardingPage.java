package app.config;

/**
 * Each page pairs a title resource id with a description resource id. Entries follow declaration
 * order, so PageLast is last.
 */
public enum OnboardingPage {
    Page1(app.content.DrawableRes2.page1Title, app.content.DrawableRes2.page1Description),
    Page2(app.content.DrawableRes2.page2Title, app.content.DrawableRes2.page2Description),
    Page3(app.content.DrawableRes2.page3Title, app.content.DrawableRes2.page3Description),
    Page4(app.content.DrawableRes2.page4Title, app.content.DrawableRes2.page4Description),
    PageLast(app.content.DrawableRes2.lastPageTitle, app.content.DrawableRes2.lastPageDescription);

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final int titleRes;
    private final int descRes;
    
    OnboardingPage(int titleRes, int descRes) {
        this.titleRes = titleRes;
        this.descRes = descRes;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final int getDescRes() {
        return this.descRes;
    }
}
