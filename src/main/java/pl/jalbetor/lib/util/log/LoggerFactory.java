/*
 * Keeps one Logger per fully qualified class name in a concurrent map and builds missing ones on
 * demand. A miss uses DefaultLoggerFactory unless the system property names another ILoggerFactory
 * class. That class is loaded reflectively through its public no-argument constructor. putIfAbsent
 * makes threads that race on the same class all receive the first Logger stored.
 */
package pl.jalbetor.lib.util.log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Various utilities for logging.
 */
public class LoggerFactory {
    /**
     * Property that allow override default logging factory.
     */
    public static final String LOG_FACTORY_OVERRIDE_PROPERTY = "srpol.ips.lib.logger.factory";
    /**
     * Keyed by Class.getName(), so distinct classes with the same name from different class
     * loaders share one Logger.
     */
    private static final ConcurrentMap<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();

    private static Logger createLogger(String clazzName) {
        ILoggerFactory loggerFactory = new DefaultLoggerFactory();

        // The property is read on every cache miss, so changing it affects only classes whose
        // Logger has not been cached yet.
        String factoryClassName = System.getProperty(LOG_FACTORY_OVERRIDE_PROPERTY);
        if(factoryClassName != null && !factoryClassName.isEmpty()){
            try {
                // A missing class, a missing public no-argument constructor, or a class that is
                // not an ILoggerFactory (ClassCastException) is wrapped in a RuntimeException and
                // thrown to the getLogger caller.
                loggerFactory = (ILoggerFactory) Class.forName(factoryClassName).getConstructor().newInstance();
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
        return loggerFactory.createLogger(clazzName);
    }

    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        final String clazzName = clazz.getName();
        Logger logger = loggers.get(clazzName);
        if (logger != null) {
            return logger;
        }

        Logger newLogger = createLogger(clazzName);
        // If another thread stored a Logger first, that one is returned and newLogger is dropped.
        logger = loggers.putIfAbsent(clazzName, newLogger);
        if(logger != null)
            return logger;
        return newLogger;
    }
}
