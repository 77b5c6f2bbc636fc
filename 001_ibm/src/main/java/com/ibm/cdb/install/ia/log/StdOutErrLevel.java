package com.ibm.cdb.install.ia.log;

import java.util.logging.Level;

/**
 * Log levels of the lines that the installer's standard output and standard error streams carry
 * once they are redirected to loggers.
 */
public class StdOutErrLevel extends Level {

    public static final Level STDOUT = new StdOutErrLevel("STDOUT", Level.INFO.intValue() + 53);

    public static final Level STDERR = new StdOutErrLevel("STDERR", Level.INFO.intValue() + 54);

    private StdOutErrLevel(String name, int value) {
        super(name, value);
    }
}
