package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.logging.Level;

/**
 * Checks DB_TYPE, and its combination with INSTALL_TYPE, for a response-file install.
 */
public class DatabaseTypeValidator extends AbstractValidator {

	private static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n5724-M19\n"
			+ "(C)Copyright IBM Corporation 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = DatabaseTypeValidator.class
			.getName();
	/**
	 * Constructor for array input values
	 */

	public DatabaseTypeValidator(Object proxy, String[] inputValues) {
		super(proxy, inputValues);
	}
	
	public boolean validateResponseFileValues() {
		String methodName = "validateResponseFileValues";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean valid = true;
		
		String dbType = getIAHelper().getIASubVariable("DB_TYPE");
		// If dbType not specified during a silen install, default to DB2
		// dbType will be an empty string instead of null if it is not set in
		// the response file.
		if ((dbType == null || dbType .trim().equals("")) && isSilentInstall()) {
			dbType = "2"; // DB2
			getIAHelper().setIAVariable("DB_TYPE", dbType);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "DB_TYPE is not specified. Default to " + dbType + " (DB2)");
		}
		
		// These are the same values as the radio choices. The early return means the install-type
		// check below only ever sees a known type.
		if (dbType.equalsIgnoreCase("1") || dbType.equalsIgnoreCase("2") || dbType.equalsIgnoreCase("3")) {
			//DO Nothing
		} else {
			String validValues = "1, 2, 3";
			errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {"DB_TYPE",dbType, validValues});
			valid = false;
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));   
			return valid; //Error out of this method
		}
		
		String installType = getIAHelper().getIASubVariable("INSTALL_TYPE");
		// Types "1" and "3" are refused for a simple or typical install.
		if ((installType.equalsIgnoreCase("simple") || installType.equalsIgnoreCase("typical")) && 
				(dbType.equalsIgnoreCase("1") || dbType.equalsIgnoreCase("3"))) {
			errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {"DB_TYPE", dbType, "2"});
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "INSTALL_TYPE="+installType);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB_TYPE="+dbType);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Only DB2 database is supported for simple/typical install.");
			valid = false;
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return valid;
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
		return valid;
	}
	
	
}
