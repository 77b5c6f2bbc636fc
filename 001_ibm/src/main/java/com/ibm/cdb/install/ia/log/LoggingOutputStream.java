package com.ibm.cdb.install.ia.log;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An output stream that writes each complete line it receives to a logger at one level, so that
 * a PrintStream over it (System.out, System.err) ends up in the log. Empty lines are dropped.
 */
public class LoggingOutputStream extends ByteArrayOutputStream {

    private final Logger logger;

    private final Level level;

    public LoggingOutputStream(Logger logger, Level level) {
        this.logger = logger;
        this.level = level;
    }

    public synchronized void flush() {
        String text = toString();
        int end = text.lastIndexOf('\n');
        if (end < 0) {
            return;
        }
        reset();
        byte[] rest = text.substring(end + 1).getBytes();
        write(rest, 0, rest.length);
        for (String line : text.substring(0, end).split("\r?\n")) {
            if (line.length() > 0) {
                logger.logp(level, "", "", line);
            }
        }
    }
}
