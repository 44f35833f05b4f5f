/*
 * Default factory that builds a plain Logger for the given class name on each call.
 */
package pl.jalbetor.lib.util.log;

public class DefaultLoggerFactory implements ILoggerFactory {
    @Override
    public Logger createLogger(String clazzName) {
        return new Logger(clazzName);
    }
}
