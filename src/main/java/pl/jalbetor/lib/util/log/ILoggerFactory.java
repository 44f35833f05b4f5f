/*
 * Contract for building a Logger from a class name; LoggerFactory can load an implementation named
 * by a system property.
 */
package pl.jalbetor.lib.util.log;

public interface ILoggerFactory {
    Logger createLogger(String clazzName);
}
