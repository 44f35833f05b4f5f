/*
 * Supplies a log tag string; DefaultTagGenerator derives it from a caller's stack frame.
 */
package pl.jalbetor.lib.util.log;

public interface TagGenerator {
    String tag();
}
