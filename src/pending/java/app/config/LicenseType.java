package app.config;

public enum LicenseType {
    Apache_2_0,
    EclipsePublic_2_0,
    Glide,
    MIT;

    private final static ne.a_2 ENTRIES = ne.b_2.a(values());

    @Override
    public String toString() {
        switch (this) {
            case Apache_2_0:
                return "Apache License 2.0";
            case EclipsePublic_2_0:
                return "Eclipse Public License 2.0";
            case Glide:
                return "BSD, part MIT and Apache 2.0";
            case MIT:
                return "MIT License";
            // Not reached while every constant has a case, so each new constant needs its own
            // case.
            default:
                throw new he.m_2();
        }
    }
}
