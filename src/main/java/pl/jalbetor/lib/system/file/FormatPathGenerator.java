/*
 * Produces a path by formatting the fixed pattern with the file name as its only argument, using
 * US locale conventions.
 */
package pl.jalbetor.lib.system.file;

import java.util.Locale;
import java.util.Objects;

public class FormatPathGenerator implements PathGenerator<String> {
    private final String mPattern;

    public FormatPathGenerator(String pattern) {
        Objects.requireNonNull(pattern, "Pattern can not be null");
        mPattern = pattern;
    }

    @Override
    public String getPath(String fileName) {
        return String.format(Locale.US, mPattern, fileName);
    }
}
