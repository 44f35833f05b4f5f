/*
 * Every public method passes its level letter, message, throwable and tag to the one private log
 * step. That step fills in a missing tag, appends any throwable's stack trace to the text, and
 * sends the line to the shared log system by level. Both collaborators are created once when the
 * class loads and are shared by all callers. trace logs at the verbose level with a generated tag,
 * while v always takes an explicit tag.
 */
package pl.jalbetor.lib.util.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static log facade of the library. Lines go to a {@link LogSystem} (the standard streams through
 * {@link JavaLogSystem}); without a tag, the tag is the caller's source file, from
 * {@link DefaultTagGenerator}.
 */
public final class Log {

    private static final LogSystem logSystem = new JavaLogSystem();
    private static final TagGenerator tagGenerator = new DefaultTagGenerator();

    private Log() {
    }

    public static void d(String msg) { log('D', msg, null, null); }
    public static void d(String msg, String tag) { log('D', msg, null, tag); }

    public static void e(String msg) { log('E', msg, null, null); }
    public static void e(Throwable t) { log('E', null, t, null); }
    public static void e(String msg, Throwable t) { log('E', msg, t, null); }
    public static void e(String msg, String tag) { log('E', msg, null, tag); }
    public static void e(Throwable t, String tag) { log('E', null, t, tag); }
    public static void e(String msg, Throwable t, String tag) { log('E', msg, t, tag); }

    public static void i(String msg) { log('I', msg, null, null); }
    public static void i(String msg, String tag) { log('I', msg, null, tag); }

    public static void v(String msg, String tag) { log('V', msg, null, tag); }
    public static void trace(String msg) { log('V', msg, null, null); }

    public static void w(String msg) { log('W', msg, null, null); }
    public static void w(Throwable t) { log('W', null, t, null); }
    public static void w(String msg, Throwable t) { log('W', msg, t, null); }
    public static void w(String msg, String tag) { log('W', msg, null, tag); }
    public static void w(Throwable t, String tag) { log('W', null, t, tag); }
    public static void w(String msg, Throwable t, String tag) { log('W', msg, t, tag); }

    // Called straight from the public methods: the tag generator counts on that stack depth.
    private static void log(char level, String msg, Throwable t, String tag) {
        // A tag passed explicitly as null is treated the same as no tag and gets a generated one.
        if (tag == null) {
            tag = tagGenerator.tag();
        }
        // A null message becomes empty, so a call with only a throwable, such as e(t), logs just
        // the stack trace with no "null" and no leading newline.
        String line = msg == null ? "" : msg;
        if (t != null) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            // With both a message and a throwable, the line is the message, a newline, then the
            // trace, as in "boom\njava.lang.IllegalStateException: ...".
            line = line.isEmpty() ? trace.toString() : line + "\n" + trace;
        }
        switch (level) {
            case 'D': logSystem.d(tag, line); break;
            case 'E': logSystem.e(tag, line); break;
            case 'I': logSystem.i(tag, line); break;
            case 'V': logSystem.v(tag, line); break;
            // Only 'W' reaches this branch from the public methods.
            default: logSystem.w(tag, line); break;
        }
    }
}
