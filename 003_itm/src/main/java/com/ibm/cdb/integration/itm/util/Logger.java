package com.ibm.cdb.integration.itm.util;

/**
 * The integration's log, written to standard error. Its level, DEBUG, INFO or ERROR, is one for
 * the whole process: init sets it for every Logger, so getLogger() serves the classes that grab a
 * logger before a facade sets the level.
 */
public class Logger {

	private static final Logger LOGGER = new Logger();
	private static volatile int level = 2;

	public static Logger getLogger() {
		return LOGGER;
	}

	/** DEBUG shows everything, INFO all but debug messages, ERROR (or anything else) only errors. */
	public void init(String logLevel) {
		level = "DEBUG".equalsIgnoreCase(logLevel) ? 0 : "INFO".equalsIgnoreCase(logLevel) ? 1 : 2;
	}

	public void logDebugMessage(String message) {
		write(0, "DEBUG", message);
	}

	public void logInformationMessage(String message) {
		write(1, "INFO", message);
	}

	public void logErrorMessage(String message) {
		write(2, "ERROR", message);
	}

	public void logException(Throwable exception, String message) {
		if (write(2, "ERROR", message)) {
			exception.printStackTrace();
		}
	}

	private boolean write(int messageLevel, String label, String message) {
		if (messageLevel >= level) {
			System.err.println(label + " " + message);
		}
		return messageLevel >= level;
	}
}
