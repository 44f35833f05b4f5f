/*
 * Describes the onboarding pages, each pairing a title resource id with a description resource id.
 * getEntries returns the constants in declaration order, Page1 through Page4 and then PageLast,
 * and each id is read back through its getter.
 */
package app.config;

public enum OnboardingPage {
    Page1(com.dorvoria.today.R.drawable.page1Title, com.dorvoria.today.R.drawable.page1Description),
    Page2(com.dorvoria.today.R.drawable.page2Title, com.dorvoria.today.R.drawable.page2Description),
    Page3(com.dorvoria.today.R.drawable.page3Title, com.dorvoria.today.R.drawable.page3Description),
    Page4(com.dorvoria.today.R.drawable.page4Title, com.dorvoria.today.R.drawable.page4Description),
    PageLast(com.dorvoria.today.R.drawable.lastPageTitle, com.dorvoria.today.R.drawable.lastPageDescription);

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    /**
     * Both ids come from R.drawable rather than R.string, so they resolve to drawables, not text.
     */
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
