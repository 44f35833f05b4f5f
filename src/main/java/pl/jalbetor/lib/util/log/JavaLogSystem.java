/*
 * Prints Android-style log lines to the standard streams and builds a runtime status prefix. Each
 * level method passes its level letter to println, which formats the line with getLine and picks
 * the stream. Warnings and errors go to System.err, and every other level goes to System.out.
 * getInfo reads the stack, the current thread and the Runtime memory figures on every call, so its
 * output reflects the moment it was called.
 */
package pl.jalbetor.lib.util.log;

import java.util.Locale;

public class JavaLogSystem implements LogSystem {

    private static final String LOG_FORMAT = "%c/%s %s";

    @Override
    public String getInfo() {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        // Index 4 depends on the call depth between getInfo and the code being described; adding
        // or removing a wrapper layer shifts which method and line are reported.
        StackTraceElement targetElement = stackTraceElements[4];

        // There is no separator between the closing parenthesis and the active thread count, which
        // gives the "(name)2129" shape seen in the interface examples.
        return "["
            + Thread.currentThread().getId() + "(" + Thread.currentThread().getName() +")"
            + Thread.activeCount()
            +", F" + Runtime.getRuntime().freeMemory()
            +", T" + Runtime.getRuntime().totalMemory()
            +", M" + Runtime.getRuntime().maxMemory()
            +", Seer" + "] "
            + targetElement.getMethodName() + ":" + targetElement.getLineNumber()+" ";
    }

    @Override
    public int d(String tag, String msg) {
        return println('D', tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return println('E', tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return println('I', tag, msg);
    }

    @Override
    public int v(String tag, String msg) {
        return println('V', tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return println('W', tag, msg);
    }

    protected int println(char level, String tag, String msg) {

        switch (level) {
            case 'W':
            case 'E':
                System.err.println(getLine(level, tag, msg));
                break;
            default:
                System.out.println(getLine(level, tag, msg));
                break;
        }
        // Always returns 0, whatever the level or stream.
        return 0;
    }

    protected String getLine(char level, String tag, String msg) {
        // For example, level 'D', tag "Net" and message "hi" give "D/Net hi".
        return String.format(Locale.US, LOG_FORMAT, level, tag, msg);
    }
}
