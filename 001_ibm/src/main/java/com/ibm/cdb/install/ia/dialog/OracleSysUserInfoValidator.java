/*
 * Validates the five SYS account fields, reading them from inputValues by the
 * OracleSysUserInfoPanelHelper index constants. validateConsoleInput checks one typed value, while
 * validate walks listOfIndexToValidate from its head, runs the matching check and removes the
 * index only when it passes, so a failing index stays first. On failure each check sets errorMsg,
 * okToContinueOnError and errorPanel and, in silent installs, most add the variable name to the
 * message. validateResponseFileValues loads the values from installer variables, runs the field
 * checks, and only if all pass calls validateSysUser, which tries a login through DBUtils.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBUtils;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

public class OracleSysUserInfoValidator extends AbstractValidator {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5724-M19\n(C)Copyright ExampleCo 2006.\nAll Rights Reserved.\n"+
	"US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";

    private static final String CLASS_NAME = OracleSysUserInfoValidator.class.getName();

    /**
     * The three constructors differ only in how values reach the base class and whether a list of
     * indexes is given.
     */
    public OracleSysUserInfoValidator(Object proxy, Vector<String> vals){
		super(proxy, vals);
	}
	
    public OracleSysUserInfoValidator(Object proxy, String[] inputValues) {
        super(proxy,inputValues);
    }

    public OracleSysUserInfoValidator(Object proxy, String[] inputValues, ArrayList indexes) {
        super(proxy,inputValues, indexes);
    }

    /***
     * Validate user input values.
     */
    protected boolean validateConsoleInput(int i, Vector vals, String ival)
	throws Exception {
        String methodName = "validate(i)";
        LogUtils.entering(CLASS_NAME, methodName);

		boolean isOK = true;

		// i is a field index; for the retype field the typed value is compared with the password
		// already held in inputValues, so that password must be stored first. An unmatched index
		// leaves isOK true.
		switch (i) {
		case OracleSysUserInfoPanelHelper.SYS_USER_INDEX:
			isOK = checkSysUser(ival);
			break;
		case OracleSysUserInfoPanelHelper.SYS_PASSWORD_INDEX:
			isOK = checkSysPassword(ival);
			break;
		case OracleSysUserInfoPanelHelper.RETYPE_SYS_PASSWORD_INDEX:
			String syspwd = inputValues[OracleSysUserInfoPanelHelper.SYS_PASSWORD_INDEX];
			isOK = checkRetypeSysPassword(syspwd, ival);
			break;
		case OracleSysUserInfoPanelHelper.ORACLE_ROLE_INDEX:
			isOK = checkOracleRole(ival);
			break;
		case OracleSysUserInfoPanelHelper.ORACLE_HOME_INDEX:
			isOK = checkOracleHome(ival);
			break;
				
		}
	
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
		return isOK;
	}

	protected boolean validate() throws Exception {
			
        String methodName = "validate";
        LogUtils.entering(CLASS_NAME, methodName);
			
		boolean isOK = true;
		// Reset before the loop, so a field failure does not inherit the true value that
		// validateSysUser can leave behind.
		okToContinueOnError = false;
		
		int index = -1;
			
		while (hasMoreIndexToValidate()) {
		    // Always reads the head of the list; an unknown index leaves isOK true and is removed.
		    index = listOfIndexToValidate.get(0).intValue();
		        	
		    switch (index) {
			case OracleSysUserInfoPanelHelper.SYS_USER_INDEX:
				isOK = checkSysUser();
				break;
			case OracleSysUserInfoPanelHelper.SYS_PASSWORD_INDEX:
				isOK = checkSysPassword();
				break;
			case OracleSysUserInfoPanelHelper.RETYPE_SYS_PASSWORD_INDEX:
				isOK = checkRetypeSysPassword();
				break;
			case OracleSysUserInfoPanelHelper.ORACLE_ROLE_INDEX:
				isOK = checkOracleRole();
				break;
			case OracleSysUserInfoPanelHelper.ORACLE_HOME_INDEX:
				isOK = checkOracleHome();
				break;
		    }
			
		    // Breaking before removal keeps the failing index at the head, so the next run starts
		    // again at that field.
		    if(!isOK){
		        break;
		    }
		    removeCurrentIndexFromValidation();
		}
			
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
		return isOK;
    }

	/**
	 * The no-argument checks record their field in currentIndex and focusIndex before reading its
	 * value; the String overloads hold the rules and are shared with validateConsoleInput.
	 */
	private boolean checkSysUser() {
		currentIndex = new Integer(OracleSysUserInfoPanelHelper.SYS_USER_INDEX);
		String user = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
		return checkSysUser(user);
	}

	private boolean checkSysUser(String user){
        String methodName = "checkSysUser";
        LogUtils.entering(CLASS_NAME, methodName);

		LogUtils.logp(Level.INFO,CLASS_NAME,methodName,"Specified DB user is " + user);
		
		boolean valid = true;
		// Trimmed, so a value made only of spaces counts as missing.
		if (user == null || user.trim().equals("")) {
	        errorMsg = MessageCatalog.getMessage("ORACLE_SYS_USER_REQUIRED");
			valid = false;
			okToContinueOnError = false;
			errorPanel = 1;
		}
		if (!valid) {
			// In silent installs the variable name is appended, giving the required-user message
			// followed by " SYS_USER", which names the response-file entry.
			if (isSilentInstall()) {
				errorMsg = errorMsg + " " + OracleSysUserInfoPanelHelper.SYS_USER;
			}
		}
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;		
	}

	private boolean checkSysPassword() {
		currentIndex = new Integer(OracleSysUserInfoPanelHelper.SYS_PASSWORD_INDEX);
		String password = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
		return checkSysPassword(password);
	}

	private boolean checkSysPassword(String password){
        String methodName = "checkSysPassword";
        LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;
		// Not trimmed, unlike the user check: a password made of spaces passes here.
		if (password == null || password.equals("")) {
	        errorMsg = MessageCatalog.getMessage("ORACLE_SYS_PASSWORD_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;
		}
		if (!valid) {
			if (isSilentInstall()) {
				errorMsg = errorMsg + " " + OracleSysUserInfoPanelHelper.SYS_PASSWORD;
			}
		}
				
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
	}

	
	private boolean checkRetypeSysPassword() {
	    currentIndex = new Integer(OracleSysUserInfoPanelHelper.RETYPE_SYS_PASSWORD_INDEX);
	        
	    String retypePwd = inputValues[currentIndex.intValue()];
	    focusIndex = currentIndex;
	    // The retype value is compared with the stored SYS_PASSWORD value, not with anything typed
	    // in this call.
	    String passwd = inputValues[OracleSysUserInfoPanelHelper.SYS_PASSWORD_INDEX];
	    return checkRetypeSysPassword(passwd,retypePwd);
	}

	private boolean checkRetypeSysPassword(String passwd, String retypePwd){
        String methodName = "checkRetypeSysPassword";
        LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;
        // The user name from inputValues goes into both messages. An empty retype is reported
        // before any mismatch; password "abc" with retype "abd" gives the do-not-match message. No
        // variable name is appended in silent installs here.
        String user = inputValues[OracleSysUserInfoPanelHelper.SYS_USER_INDEX];
		if (retypePwd.equals("")) {
	        errorMsg = MessageCatalog.getMessage("RETYPE_PASSWORD_FOR_USER",user);
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;
	    }else{
	        if (!retypePwd.equals(passwd)) {
	    	    errorMsg =  MessageCatalog.getMessage("PASSWORD_DONOT_MATCH_FOR_USER",user);
		        okToContinueOnError = false;
	    		errorPanel = 1;
	    		valid = false;
	        }
	    }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
	}



	private boolean checkOracleRole() {
		currentIndex = new Integer(OracleSysUserInfoPanelHelper.ORACLE_ROLE_INDEX);
		String role = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
		return checkOracleRole(role);
	}

	private boolean checkOracleRole(String role){
        String methodName = "checkOracleRole";
        LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;
		// Only emptiness is checked; any non-empty role text is accepted until validateSysUser
		// tries it.
		if (role == null || role.equals("")) {
	        errorMsg = MessageCatalog.getMessage("ORACLE_ROLE_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;
		}
		if (!valid) {
			if (isSilentInstall()) {
				errorMsg = errorMsg + " " + OracleSysUserInfoPanelHelper.ORACLE_ROLE;
			}
		}
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
	}


	private boolean checkOracleHome() {
		currentIndex = new Integer(OracleSysUserInfoPanelHelper.ORACLE_HOME_INDEX);
		String path = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
		return checkOracleHome(path);
	}

	private boolean checkOracleHome(String path){
        String methodName = "checkOracleHome";
        LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;
		if (path == null || path.equals("")) {
	        errorMsg = MessageCatalog.getMessage("ORACLE_HOME_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;
		} else {
			// Only a non-empty path reaches DBUtils.isValidOracleHome; a rejected path is quoted
			// in the message.
			DBUtils dbUtils = new DBUtils(proxy);
			if (!dbUtils.isValidOracleHome(path)) {
		        errorMsg = MessageCatalog.getMessage("INVALID_ORACLE_HOME",path);
				okToContinueOnError = false;
				errorPanel = 1;
				valid = false;
			}
		} 
		if (!valid) {
			if (isSilentInstall()) {
				errorMsg = errorMsg + " " + OracleSysUserInfoPanelHelper.ORACLE_HOME;
			}
		}
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
	}

	/***
	 * Validate Oracle User specified is for the instance specifed and is 
	 * db admin user.
	 */
	protected boolean validateSysUser() {
        String methodName = "validateSysUser";
        LogUtils.entering(CLASS_NAME, methodName);

	    boolean valid = true;
	    
        String user = inputValues[OracleSysUserInfoPanelHelper.SYS_USER_INDEX];
        String passwd = inputValues[OracleSysUserInfoPanelHelper.SYS_PASSWORD_INDEX];
        String role = inputValues[OracleSysUserInfoPanelHelper.ORACLE_ROLE_INDEX];
        String oracleHome = inputValues[OracleSysUserInfoPanelHelper.ORACLE_HOME_INDEX];
        // The database name comes from the installer variable DB_NAME rather than this panel, and
        // is passed as the sid.
        String sid = getIAHelper().getIASubVariable("DB_NAME");
        
        DBUtils dbUtils = new DBUtils(proxy);
        String result = dbUtils.isValidOracleUser(user, passwd, sid, role, oracleHome);
	    
	    // isValidOracleUser returns null on success; any other string is the failure detail put
	    // into SYS_USER_LOGIN_FAILED. Silent installs get okToContinueOnError false and errorPanel
	    // 1, as in the field checks; interactive ones get true and errorPanel 2, the only place
	    // here that sets the flag true.
	    if(result != null){
	        valid = false;
	        if(isSilentInstall()){
	            okToContinueOnError = false;
	            errorPanel = 1;
	        }else{
	            okToContinueOnError = true;
	            errorPanel = 2;
	        }
	        errorMsg = MessageCatalog.getMessage("SYS_USER_LOGIN_FAILED",result); 
	    }
	    
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
	}



	public boolean validateResponseFileValues() {
	    String methodName = "validateResponseFileValues";
	    LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
       // Blank user and role are replaced by "sys" and "sysdba", with a warning log, before the
       // values are read, so those defaults are what the checks then read.
       String value = getIAHelper().getIASubVariable(OracleSysUserInfoPanelHelper.SYS_USER);
		if (value == null || value.trim().equals("")) {
			 getIAHelper().setIAVariable(OracleSysUserInfoPanelHelper.SYS_USER,"sys");
		     LogUtils.logp(Level.WARNING,CLASS_NAME,methodName,OracleSysUserInfoPanelHelper.SYS_USER+" is not specified. Default to sys");
		}

       value = getIAHelper().getIASubVariable(OracleSysUserInfoPanelHelper.ORACLE_ROLE);
		if (value == null || value.trim().equals("")) {
			 getIAHelper().setIAVariable(OracleSysUserInfoPanelHelper.ORACLE_ROLE,"sysdba");
		     LogUtils.logp(Level.WARNING,CLASS_NAME,methodName,OracleSysUserInfoPanelHelper.ORACLE_ROLE+" is not specified. Default to sysdba");
		}

	    int j = 0;
		// SYS_PASSWORD fills both the password and the retype slot, so the retype check compares
		// the password with itself; each slot matches its *_INDEX position.
		inputValues = new String[5]; 
		inputValues[j++] = getIAHelper().getIASubVariable(OracleSysUserInfoPanelHelper.SYS_USER);
		inputValues[j++] = getIAHelper().getIASubVariable(OracleSysUserInfoPanelHelper.SYS_PASSWORD);
		inputValues[j++] = getIAHelper().getIASubVariable(OracleSysUserInfoPanelHelper.SYS_PASSWORD);
		inputValues[j++] = getIAHelper().getIASubVariable(OracleSysUserInfoPanelHelper.ORACLE_ROLE);
		inputValues[j++] = getIAHelper().getIASubVariable(OracleSysUserInfoPanelHelper.ORACLE_HOME);

	    // All five indexes are queued in field order, so the checks run user, password, retype,
	    // role, home and stop at the first failure.
	    listOfIndexToValidate = new ArrayList();	    
	    listOfIndexToValidate.add(new Integer(OracleSysUserInfoPanelHelper.SYS_USER_INDEX));
	    listOfIndexToValidate.add(new Integer(OracleSysUserInfoPanelHelper.SYS_PASSWORD_INDEX));
	    listOfIndexToValidate.add(new Integer(OracleSysUserInfoPanelHelper.RETYPE_SYS_PASSWORD_INDEX));
	    listOfIndexToValidate.add(new Integer(OracleSysUserInfoPanelHelper.ORACLE_ROLE_INDEX));
	    listOfIndexToValidate.add(new Integer(OracleSysUserInfoPanelHelper.ORACLE_HOME_INDEX));

	    try{
	        // validate walks the list itself; the login in validateSysUser runs only when every
	        // field check passed. Any exception, including one from DBUtils, gives false and a
	        // SEVERE log.
	        while (hasMoreIndexToValidate()) {
	            valid = validate();
	            if(!valid){
	                break;
	            }
	            removeCurrentIndexFromValidation();
	        }
	        if(valid){
				valid = validateSysUser();
	        }
	    }catch(Exception ex){
	        valid = false;
		    LogUtils.logp(Level.SEVERE,CLASS_NAME,methodName,ex.getMessage(),ex);
	    }
	    return valid;
	}	
}
