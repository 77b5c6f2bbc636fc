package com.collation.platform.logger;

import java.util.logging.Level;

/**
 * The platform's logger: debug, info, warning and error, each with an optional cause, written
 * through java.util.logging with the thread's log context in front of the message.
 */
public class Logger {

    private final java.util.logging.Logger log_;

    Logger(java.util.logging.Logger log) {
        log_ = log;
    }

    private void log(Level level, String msg, Throwable t) {
        if (log_.isLoggable(level))
            log_.log(level, LogContext.current() + msg, t);
    }

    public void debug(String msg) { log(Level.FINE, msg, null); }

    public void debug(String msg, Throwable t) { log(Level.FINE, msg, t); }

    public void info(String msg) { log(Level.INFO, msg, null); }

    public void info(String msg, Throwable t) { log(Level.INFO, msg, t); }

    public void warning(String msg) { log(Level.WARNING, msg, null); }

    public void warning(String msg, Throwable t) { log(Level.WARNING, msg, t); }

    public void error(String msg) { log(Level.SEVERE, msg, null); }

    public void error(String msg, Throwable t) { log(Level.SEVERE, msg, t); }
}
