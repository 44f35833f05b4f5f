/*
 * Logger ties a fully qualified class name to level methods that forward to Log. Each call first
 * computes a tag of the form "className:line", taking the line from the stack frame of whoever
 * called the level method. The message and the tag are then handed to the Log method for that
 * level, with the throwable added where one is given.
 */
package pl.jalbetor.lib.util.log;

/**
 * Simple logger tool. Alternative to {@link Log} tool.
 */
public class Logger {
    private final String clazzName;

    private String tag() {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();

        // Stack positions:
        // [0]=Logger.tag
        // [1]=this.?
        // [2]=SomeClass.someMethod

        return String.format("%s:%d", clazzName, stackTraceElements[2].getLineNumber());
    }

    /**
     * Package-private, so code outside this package obtains instances through the factories.
     */
    Logger(String clazzName) {
        this.clazzName = clazzName;
    }

    public void debug(String message) {
        // The message goes first and the tag second, and every level method below follows the same
        // order.
        Log.d(message, tag());
    }

    public void error(String message) {
        Log.e(message, tag());
    }

    public void error(Throwable e) {
        Log.e(e, tag());
    }

    public void error(String message, Throwable e) {
        Log.e(message, e, tag());
    }

    public void info(String message) {
        Log.i(message, tag());
    }

    public void trace(String message) {
        Log.v(message, tag());
    }

    public void warn(String message) {
        Log.w(message, tag());
    }

    public void warn(Throwable e) {
        Log.w(e, tag());
    }

    public void warn(String message, Throwable e) {
        Log.w(message, e, tag());
    }
}
