/*
 * Holds one process-wide debug flag that other installer utilities check before writing extra log
 * detail. setDebug stores the value and logs it, and isDebug and isOn both read the same static
 * field.
 */
package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;

import java.util.logging.Level;

public class Debug {
	private static final String COPYRIGHT = "\n\n" 
			+ "Licensed Materials - Property of ExampleCo\n"
			+ "5724-M19\n" 
			+ "(C)Copyright ExampleCo Ltd 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd\n"
			+ "\n";

	private static final String CLASS_NAME = com.ibm.cdb.install.ia.utils.Debug.class.getName();

	/**
	 * The flag is static and unsynchronized, so one setting applies to every caller in the JVM,
	 * and it stays off until setDebug is called.
	 */
	private static boolean debug = false;

	public static void setDebug(boolean value) {

		debug = value;
		LogUtils.logp(Level.INFO, CLASS_NAME, "setDebug", "Debug is set to " + value);

		LogUtils.logp(Level.INFO, CLASS_NAME, "setup", "To turn on install debug, set environment variable LAX_DEBUG=true");

	}
	
	public static boolean isDebug() {
		return debug;
	}

	public static boolean isOn() {
		return debug;
	}
}
