package com.ibm.cdb.integration.itm.exception;

import com.ibm.cdb.integration.itm.Constants;

/**
 * The portal server is not set up as the integration needs (for example its queries are missing).
 * Callers name the type of object at fault ("ITM TEPS"); only the message is read.
 */
public class ITMConfigException extends Exception implements Constants {

	public ITMConfigException(String message, String objectType) {
		super(message);
	}
}
