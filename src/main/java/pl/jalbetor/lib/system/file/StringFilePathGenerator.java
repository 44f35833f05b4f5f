/*
 * Builds nested paths that fan files out by their last characters: with level 2 and prefix
 * "root/", name "abc" maps to "root/c/b/abc" where '/' is the separator. Names shorter than the
 * level are padded with '_'. Prefix and postfix are format text, so a literal '%' must be written
 * "%%".
 */
package pl.jalbetor.lib.system.file;

import java.io.File;
import java.util.Locale;

public class StringFilePathGenerator implements PathGenerator<String> {
    private final String mFilePattern;
    private final int mLevel;

    public StringFilePathGenerator(String prefixPattern,
                                   String postfixPattern, int level) {
        mLevel = level;

        StringBuilder pattern = new StringBuilder(prefixPattern);
        for (int i = 0; i < level; i++) {
            pattern.append("%c").append(File.separatorChar);
        }
        pattern.append("%s");
        if (postfixPattern != null) {
            pattern.append(postfixPattern);
        }

        mFilePattern = pattern.toString();
    }

    @Override
    public String getPath(String fileName) {
        Object[] params = new Object[mLevel + 1];
        int len = fileName.length();
        for (int i = 0; i < mLevel; i++) {
            params[i] = i < len ? fileName.charAt(len - i - 1) : '_';
        }

        params[mLevel] = fileName;

        return String.format(Locale.US, mFilePattern, params);
    }
}
