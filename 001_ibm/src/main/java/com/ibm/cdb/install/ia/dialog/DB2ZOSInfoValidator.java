/*
 * Validates the database settings read from a response file for this subclass, reusing the field
 * and connection checks of DB2InfoValidator. validateResponseFileValues first reads the install
 * variables and rejects empty ones through checkEmptyInputs. It then runs the field checks in a
 * short-circuit chain, and only after they all pass does it open connections. Each failing check
 * records its outcome in the shared fields errorMsg, okToContinueOnError and errorPanel, which the
 * caller reads after a false return. The node checks and the no-argument create-database check are
 * replaced with versions that only move the focus index and accept.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBConnectionTest;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

public class DB2ZOSInfoValidator extends DB2InfoValidator {

	private static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n5724-M19\n"
			+ "(C)Copyright IBM Corporation 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = DB2ZOSInfoValidator.class.getName();
	
	//	 NLS 	Keys	
	private static final String VALUE_REQUIRED = "VALUE_REQUIRED";
	
	/**
	 * Constructor for Vector input values
	 */

	public DB2ZOSInfoValidator(Object proxy, Vector<String> vals) {
		super(proxy, vals);
	}

	/**
	 * Constructor for array input values
	 */

	public DB2ZOSInfoValidator(Object proxy, String inputValues[]) {
		super(proxy, inputValues);
	}

	/**
	 * Constructor for array input values if we want to use substitution in the input
	 * values.
	 */

	public DB2ZOSInfoValidator(Object proxy, String inputValues[],
			ArrayList indexes) {
		super(proxy, inputValues, indexes);
	}

	/*************************************************************************
	 * checkEmptyInputs 
	 *    Check if any of the inputs is empty string instead of a valid value
	 *    
	 * Output:
	 *   true if all inputs are valid; false otherwise;
	 *************************************************************************/
	private boolean checkEmptyInputs()
	{
		String methodName = "checkEmptyInputs";
		LogUtils.entering(CLASS_NAME, methodName);
		
		// Every variable is checked instead of stopping at the first gap, so each missing one is
		// logged, but errorMsg is overwritten each time: with DB_PORT and ARCHIVE_USER both blank,
		// the message left for the caller names ARCHIVE_USER.
		boolean valid = true;
		String dbHost = getIAHelper().getIASubVariable("DB_HOST_NAME");
		String dbPort = getIAHelper().getIASubVariable("DB_PORT");
		String dbName = getIAHelper().getIASubVariable("DB_NAME");
		String dbUser = getIAHelper().getIASubVariable("DB_USER");
		String dbPassword = getIAHelper().getIASubVariable("DB_PASSWORD");
		String archUser = getIAHelper().getIASubVariable("ARCHIVE_USER");
		String archPassword = getIAHelper().getIASubVariable("ARCHIVE_PASSWORD");
		
		// A value made only of spaces counts as empty because it is trimmed before the comparison.
		if (dbHost == null || dbHost.trim().equals("") ) {
			valid = false;
			errorMsg = MessageCatalog.getMessage(VALUE_REQUIRED) + " " + "DB_HOST_NAME";
			okToContinueOnError = false;
			errorPanel = 1;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, errorMsg);
		}
		if (dbPort == null || dbPort.trim().equals("")) {
			valid = false;
			errorMsg = MessageCatalog.getMessage(VALUE_REQUIRED) + " " + "DB_PORT";
			okToContinueOnError = false;
			errorPanel = 1;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, errorMsg);
		}
		
		if (dbName == null || dbName.trim().equals("")) {
			valid = false;
			errorMsg = MessageCatalog.getMessage(VALUE_REQUIRED) + " " + "DB_NAME";
			okToContinueOnError = false;
			errorPanel = 1;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, errorMsg);
		}
		
		if (dbUser == null || dbUser.trim().equals("")) {
			valid = false;
			errorMsg = MessageCatalog.getMessage(VALUE_REQUIRED) + " " + "DB_USER";
			okToContinueOnError = false;
			errorPanel = 1;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, errorMsg);
		}
		
		if (dbPassword == null || dbPassword.trim().equals("")) {
			valid = false;
			errorMsg = MessageCatalog.getMessage(VALUE_REQUIRED) + " " + "DB_PASSWORD";
			okToContinueOnError = false;
			errorPanel = 1;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, errorMsg);
		}
		if (archUser == null || archUser.trim().equals("")) {
			valid = false;
			errorMsg = MessageCatalog.getMessage(VALUE_REQUIRED) + " " + "ARCHIVE_USER";
			okToContinueOnError = false;
			errorPanel = 1;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, errorMsg);
		}
		if (archPassword == null || archPassword.trim().equals("")) {
			valid = false;
			errorMsg = MessageCatalog.getMessage(VALUE_REQUIRED) + " " + "ARCHIVE_PASSWORD";
			okToContinueOnError = false;
			errorPanel = 1;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, errorMsg);
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
		return valid;
	} /* checkEmptyInputs() */

	/**
	 * Used for both the database user and the archive user; it rejects only null or blank names
	 * and sets errorPanel to 1, the same as the empty-input check.
	 */
	protected boolean checkDBUser(String user) {
		String methodName = "checkDBUser";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		// DB user is required
		if (user == null || user.trim().equals("")) {
			errorMsg = MessageCatalog.getMessage("DB_USER_REQUIRED");
			valid = false;
			okToContinueOnError = false;
			errorPanel = 1;
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
	}

	/**
	 * Accepts a null or empty value, or "false" in any letter case, but refuses "true" with
	 * CREATE_DB_ZOS_NOT_SUPPORTED. Any other text, including " true" because it is not trimmed,
	 * gets INVALID_PARAM_IN_RESPONSE_FILE listing the allowed values; errorPanel is left unchanged
	 * in both cases.
	 */
	protected boolean checkCreateDB(String createDB) {
		String methodName = "checkCreateDB";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		if (createDB != null && !createDB.equals("")) {
			if (createDB.equalsIgnoreCase("true") || createDB.equalsIgnoreCase("false")) {
				if (createDB.equalsIgnoreCase("true")) {
					errorMsg = MessageCatalog.getMessage("CREATE_DB_ZOS_NOT_SUPPORTED");
					okToContinueOnError = false;
					valid = false;
				}
			} else {
				String validValues = "true, false";
				errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {"CREATE_DB",createDB, validValues});
				okToContinueOnError = false;
				valid = false;
			}
		} else {
			// A null or empty value is stored as "false" in CREATE_DB, but the caller's local copy
			// is not updated, so validateResponseFileValues still passes the original value to
			// checkDBConnection.
			iaHelper.setIAVariable("CREATE_DB", Boolean.FALSE.toString());
		}

		// Focus moves to index 10 whether the check passed or failed.
		currentIndex = new Integer(10);
		focusIndex = currentIndex;
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
	}

	protected boolean isDB2ZOSDB() {
		// Maps inputValues positions 0, 1, 3, 4 and 5 to host, port, database name, user and
		// password; position 2 is not read here.
		return isDB2ZOSDB(inputValues[0], inputValues[1], inputValues[3], inputValues[4], inputValues[5]);
	}
	
	protected boolean isDB2ZOSDB(String dbHost, String dbPort, String dbName, String dbUser, String dbPassword) {
		String methodName = "isDB2ZOSDB";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;

		DBConnectionTest dbTest = new DBConnectionTest(proxy, dbHost, dbPort, dbName, dbUser, dbPassword);
		// A failed detection is only a warning: okToContinueOnError is true and errorPanel is 2,
		// unlike the blocking errors set by the field checks.
		if (!dbTest.isDB2ZOSDB()) {			
			errorMsg = MessageCatalog.getMessage("NOT_DB2_ZOS");
			okToContinueOnError = true;
			errorPanel = 2;
			valid = false;
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, MessageCatalog.getMessage("NOT_DB2_ZOS"));
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
	}
	
	@Override
	public boolean validateResponseFileValues() {
		String methodName = "validateResponseFileValues";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = false;
		
		String dbHost = getIAHelper().getIASubVariable("DB_HOST_NAME");
		String dbPort = getIAHelper().getIASubVariable("DB_PORT");
		String dbName = getIAHelper().getIASubVariable("DB_NAME");
		String dbUser = getIAHelper().getIASubVariable("DB_USER");
		String dbPassword = getIAHelper().getIASubVariable("DB_PASSWORD");
		String archUser = getIAHelper().getIASubVariable("ARCHIVE_USER");
		String archPassword = getIAHelper().getIASubVariable("ARCHIVE_PASSWORD");
		String createDB = getIAHelper().getIASubVariable("CREATE_DB");
		
		if (checkEmptyInputs()) { //make sure all the inputs has valid values
	
			// The && chain stops at the first failing check, so errorMsg describes that one check;
			// the archive user also goes through checkDBUser, and checkDuplicateUser runs last,
			// after both users are known to be non-blank.
			if (checkHostName(dbHost) && checkPort(dbHost, dbPort) && checkDBName(dbName) && 
					checkDBUser(dbUser) && checkDBPassword(dbPassword) && checkDBUser(archUser) &&
					checkArchUserPassword(archPassword) && checkCreateDB(createDB) && checkDuplicateUser(dbUser, archUser)) {
				
				// checkDBNode is skipped as it is not valid for z/OS
				
				valid = true;
			}

			// The connection tests and the z/OS detection run only after every format check
			// passes, and stop at the first failure.
			if (valid) {
				// The database user and the archive user must each connect with their own password
				// before isDB2ZOSDB opens its connection as the database user.
				valid = checkDBConnection(dbUser, dbPassword, createDB, dbHost, dbPort, dbName)
				&& checkDBConnection(archUser, archPassword, createDB, dbHost, dbPort, dbName)
				&& isDB2ZOSDB(dbHost, dbPort, dbName, dbUser, dbPassword);
			}			
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
	}
	
	/**
	 * Replaces the inherited create-database check and only sets the focus to index 10, the same
	 * index checkCreateDB(String) uses.
	 */
	@Override
	protected boolean checkCreateDB() {		
		currentIndex = new Integer(10);
		focusIndex = currentIndex;
		return true;
	}
	
	/**
	 * Both checkDBNode variants accept any input and move focus to index 2;
	 * validateResponseFileValues does not call either of them.
	 */
	@Override
	protected boolean checkDBNode() {
		currentIndex = new Integer(2);
		focusIndex = currentIndex;
		return true;
	}

	@Override
	protected boolean checkDBNode(String val1, String val2, String val3, String val4) {
		currentIndex = new Integer(2);
		focusIndex = currentIndex;
		return true;
	}

}
