package com.collation.platform.logger;

/**
 * Hands out the platform's loggers, one per class, over java.util.logging.
 */
public class LogFactory {

    public static Logger getLogger(Class cls) {
        return new Logger(java.util.logging.Logger.getLogger(cls.getName()));
    }
}
