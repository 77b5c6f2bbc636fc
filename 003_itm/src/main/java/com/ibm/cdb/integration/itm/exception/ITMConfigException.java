package com.ibm.cdb.integration.itm.exception;

import com.ibm.cdb.integration.itm.Constants;

/**
 * The portal server is not set up as the integration needs (for example its queries are missing),
 * with the type of object at fault.
 */
public class ITMConfigException extends Exception implements Constants {

	private String objectType = null;

	public ITMConfigException(String message, String objectType) {
		super(message);
		this.objectType = objectType;
	}

	public String getObjectType() {
		return objectType;
	}
}
