/*
 * Produces a log tag from the source file name of a stack frame above the caller.
 */
package pl.jalbetor.lib.util.log;

public class DefaultTagGenerator implements TagGenerator {
    @Override
    public String tag() {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        // Frame 0 is tag() itself, so index 3 is three calls above it; getFileName may return null
        // when the frame has no source file information.
        return stackTraceElements[3].getFileName();
    }
}
