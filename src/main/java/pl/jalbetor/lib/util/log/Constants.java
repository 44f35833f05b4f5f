/*
 * Holds compile-time switches for each log level, all set to true, and a default tag string.
 */
package pl.jalbetor.lib.util.log;

public final class Constants {
    public static final boolean LOGD = true;
    public static final boolean LOGE = true;
    public static final boolean LOGI = true;
    public static final boolean LOGV = true;
    public static final boolean LOGW = true;
    public static final String LOG_TAG = "Log";

    private Constants() {
    }
}
