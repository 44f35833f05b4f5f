/*
 * Lists share targets, each with a display label, an Android package name and an optional key
 * string.
 */
package app.config;

public enum SharingApp {
    KakaoTalk("카카오톡", "com.kakao.talk", "0000207200"),
    KakaoStory("카카오스토리", "com.kakao.story", null),
    Line("라인", "jp.naver.line.android", null);

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String displayName;
    private final String packageName;
    /**
     * Only the first constant sets hashKey; the other two pass null, so callers of getHashKey must
     * handle null.
     */
    private final String hashKey;

    SharingApp(String displayName, String packageName, String hashKey) {
        this.displayName = displayName;
        this.packageName = packageName;
        this.hashKey = hashKey;
    }

    public final String getDisplayName() { return this.displayName; }
    public final String getHashKey() { return this.hashKey; }
    public final String getPackageName() { return this.packageName; }
}
