/*
 * Enumerates license kinds, and toString turns each one into a readable label for display.
 */
package app.config;

public enum LicenseType {
    Apache_2_0,
    EclipsePublic_2_0,
    Glide,
    MIT;

    private final static kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    @Override
    public String toString() {
        // Every constant has a case here, so the throwing default branch is reached only if a
        // constant is added without a label.
        switch (this) {
            case Apache_2_0:
                return "Apache License 2.0";
            case EclipsePublic_2_0:
                return "Eclipse Public License 2.0";
            case Glide:
                return "BSD, part MIT and Apache 2.0";
            case MIT:
                return "MIT License";
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
