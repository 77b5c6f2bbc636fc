/*
 * Checks run-as user input from the GUI panel, the console dialog or a response file. inputValues
 * are laid out by platform: [user, createFlag] on Unix, and [user, password, retyped password,
 * createFlag] on Windows. validate requires a non-empty alphanumeric ID and asks getUtils()
 * whether the user exists. It records the answer in the static isValidUser and in
 * RUN_AS_USER_EXIST, then checks Windows passwords, a declined creation or an over-long name.
 * Failures are reported in the inherited errorMsg, errorPanel and okToContinueOnError fields.
 * validateResponseFileValues builds inputValues from installer variables and calls validate.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.OSInfo;

import java.util.Vector;
import java.util.logging.Level;

public class RunAsUserValidator extends AbstractValidator {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp"+
	                                  "\n5724-M19"+
				                      "\n(C)Copyright Example Corporation 2006." +
				                      "\nAll Rights Reserved." +
				                      "\nUS Government Users Restricted Rights - Use, duplication " +
				                      "\nor disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
				                      "\n\n";
	   
    private final static String CLASS_NAME=RunAsUserValidator.class.getName();
    
    /**
     * Static, so it is shared by every instance and holds the latest existence result. The
     * alphanumeric and password-match checks reset it to false. RunAsUserUnixConsole reads it
     * after its dialog closes.
     */
    public static boolean isValidUser=false;
    
    /**
     * Constructor taking the user input values as a vector.
     * @param proxy the CustomCodeProxy
     * @param vals the user input values
     */
	public RunAsUserValidator(Object proxy, Vector<String> vals) {
		super(proxy, vals);
	}
	
	public RunAsUserValidator(Object proxy, String[] inputValues){
		super(proxy, inputValues);
	}
	
	public static boolean isValidUser(){
		return isValidUser;
	}

	public boolean validate(){
        String methodName = "validate";
		LogUtils.entering(CLASS_NAME,methodName);        
		boolean isOK = true;
		// Reset first so a flag left by an earlier call does not carry over. Only the interactive
		// Windows password check sets it back to true.
		okToContinueOnError=false;		

		String runAsUser=inputValues[RunAsUserUnixPanelHelper.USER_INDEX];
		// A whitespace-only ID counts as empty.
		if (runAsUser==null || runAsUser.trim().equals("")) {
			okToContinueOnError=false;
			errorMsg=MessageCatalog.getMessage("USER_ID_REQUIRED");
			errorPanel=1;
			// Silent installs append the property name, giving "<message> RUN_AS_USER", so the
			// message points at the response-file entry.
			if(isSilentInstall()){
				errorMsg=errorMsg+" "+RunAsUserUnixPanelHelper.RUN_AS_USER;
			}
			LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(false));
			return false;
		} else {
		    if (OSInfo.isWindows()){
		    	// On Windows, index 1 (CREATE_USER_INDEX) holds the password, not the create flag.
		    	String userPassword=inputValues[RunAsUserUnixPanelHelper.CREATE_USER_INDEX];
		    	if (userPassword==null || userPassword.trim().equals("")) {
					okToContinueOnError=false;
					errorMsg=MessageCatalog.getMessage("PASSWORD_REQUIRED");
					errorPanel=1;
					if(isSilentInstall()){
						errorMsg=errorMsg+" "+"RUN_AS_USER_PASSWORD";
					}
					LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(false));
					return false;
				}
		    }
		    
		    String createUserVal=null;
		    if (OSInfo.isWindows()){
		    	// The Windows create flag is at 1+2 = 3, the fourth value.
		    	createUserVal=inputValues[RunAsUserUnixPanelHelper.CREATE_USER_INDEX+2];
		    } else {
		    	createUserVal=inputValues[RunAsUserUnixPanelHelper.CREATE_USER_INDEX];
		    }
		    String useridVal = null;
		    if (OSInfo.isWindows()){
		    	useridVal=inputValues[RunAsUserUnixPanelHelper.USER_INDEX];
		    } else {
		    	useridVal=inputValues[RunAsUserUnixPanelHelper.USER_INDEX];
		    }	
		    // isAlphaNumeric sets the error message and panel itself before returning false.
		    if (!isAlphaNumeric(useridVal)) {
				LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(false));
			    return false;
			}
		    
		    // Recorded before any branch runs, so RUN_AS_USER_EXIST reflects this check even when
		    // a later step fails.
		    isValidUser = getUtils().isValidUser(useridVal);
		    //Save whether the user exists for panels or scripts to make decision to skip some steps
		    if (isValidUser)
		    	getIAHelper().setIAVariable(RunAsUserUnixPanelHelper.RUN_AS_USER_EXIST,"true");
		    else
		    	getIAHelper().setIAVariable(RunAsUserUnixPanelHelper.RUN_AS_USER_EXIST,"false");

		    if (isValidUser) {
		    	if(OSInfo.isWindows()){
			    	//user name exists, check password
		    		String passwordVal = inputValues[RunAsUserUnixPanelHelper.USER_INDEX+1];
				    String retypePasswordVal = inputValues[RunAsUserUnixPanelHelper.USER_INDEX+2];
		    		// isOK takes the match result, and only a match runs the Windows password
		    		// check, whose result then replaces isOK.
		    		if (isOK=isPaswordMatch(passwordVal, retypePasswordVal)) {
		    			isOK=validateWinPassword(useridVal, passwordVal);
		    		}
		    	} 
		    } else if (!isValidUser && createUserVal.equalsIgnoreCase("false")) {
		    	//user name not exists and user selects not to create user 
		    		LogUtils.logp(Level.WARNING, CLASS_NAME,methodName,"User selected not to create user ID " + useridVal+" during the installation and "+
					"the user ID does not exist on the system.");
		    		errorMsg=MessageCatalog.getMessage("INVALID_USER",useridVal);
					errorPanel=1;
					isOK=false;
					LogUtils.logp(Level.SEVERE, CLASS_NAME,methodName, errorMsg);
		    } else if (!isValidUser && useridVal.length() > 8) {
    			//user name not exists, and its length greater than 8 characters. 
		    	//On these platforms a new user ID cannot exceed 8 characters.
		    	if(OSInfo.getOSInfo() == OSInfo.SOLARIS || OSInfo.getOSInfo() == OSInfo.AIX){ 
					errorMsg=MessageCatalog.getMessage("FED_ERR_TOO_LONG_USER_NAME");
					errorPanel=1;
					isOK=false;
					LogUtils.logp(Level.SEVERE, CLASS_NAME,methodName, errorMsg);
		    	}
    		} else {
    			// Reached for an existing user off Windows, or for a user to be created whose name
    			// passed the length rule.
    			errorMsg=null;
    			errorPanel=0;
    			isOK=true;
    		}
		}
        LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(isOK));	    
		return isOK;
	}
	
	/**
	 * Check if the user ID consists only of alphabetic or numeric characters.
	 * @param value userid
	 * @return true if the user ID consists only of alphabetic or numeric characters, false otherwise.
	 */
	private boolean isAlphaNumeric(String value) {
	    // \p{Alnum} matches only ASCII letters and digits, so "db_user" or "dbuser1 " fails. value
	    // is never null here because validate rejects null first.
	    if (!value.matches("\\p{Alnum}+")){
	    		errorMsg=MessageCatalog.getMessage("MUST_BE_ALPHA_NUMERIC",value);
	    		errorPanel=1;
	    		// Also clears isValidUser, so the console sees no existing user after a rejected
	    		// ID.
	    		isValidUser=false;
	            return false;
	        }
	    return true;
	}
	
	private boolean isPaswordMatch(String value1, String value2) {
		// The comparison is exact and case-sensitive.
		if (!value1.equals(value2)) {
			errorMsg=MessageCatalog.getMessage("PASSWORD_DONOT_MATCH");
    		errorPanel=1;
    		isValidUser=false;
            return false;
		}
		return true;
	}
	
	/**
     * Function to check for valid Windows password.
     * @param userID the user ID
     * @param password the password of the user ID
     * @return true if validated, otherwise false.
     */
    private boolean validateWinPassword(String userID, String password) {
		String methodName = "validateWinPassword";
		LogUtils.entering(CLASS_NAME, methodName);
		if (! getUtils().isValidWindowsPassword(userID, password)) {
			errorMsg=MessageCatalog.getMessage("INVALID_USERID_PASSWORD", userID);
			// Silent installs get a blocking panel 1. Interactive installs get panel 2 with
			// continue allowed, which RunAsUserUnixPanel turns into a continue prompt.
			if (isSilentInstall()) {
				errorPanel=1;
				okToContinueOnError = false;
			} else {
				errorPanel=2;
				okToContinueOnError = true;
			}
			
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, errorMsg);
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
		    return false;
		}

		errorMsg = null;
		errorPanel=0;
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
		return true;
	}

	@Override
	public int getFocusIndex() {
		return 0;
	}
    
	
	/**
	 * Validates the saved response file properties for this panel.
	 * @return true if success, otherwise false.
	 */
	public boolean validateResponseFileValues() {
	    String methodName = "validateSilentInstallValues";
		LogUtils.entering(CLASS_NAME,methodName);
		
        boolean valid = false;
        String createUser = getIAHelper().getIASubVariable(RunAsUserUnixPanelHelper.CREATE_RUN_AS_USER);
        // Any value other than true or false, in any case, is replaced by "true". For example,
        // "yes" becomes "true". This differs from the non-admin GUI default of "false".
        if((!createUser.equalsIgnoreCase("true") && !createUser.equalsIgnoreCase("false"))) {
        	createUser = "true";
        	getIAHelper().setIAVariable(RunAsUserUnixPanelHelper.CREATE_RUN_AS_USER, createUser);
        	LogUtils.logp(Level.INFO,CLASS_NAME,methodName,RunAsUserUnixPanelHelper.CREATE_RUN_AS_USER+" is not specified. Default to "+createUser);
        }
        if (OSInfo.isWindows()) {
	        // The password is read into both slots, so the retype check always matches and the
	        // result rests on the Windows password check.
	        inputValues  = new String[] { getIAHelper().getIASubVariable(RunAsUserUnixPanelHelper.RUN_AS_USER),
							        		getIAHelper().getIASubVariable("RUN_AS_USER_PASSWORD"),
							        		getIAHelper().getIASubVariable("RUN_AS_USER_PASSWORD"),   	
							        		getIAHelper().getIASubVariable(RunAsUserUnixPanelHelper.CREATE_RUN_AS_USER)};
        } else {
        	// The Unix layout matches USER_INDEX and CREATE_USER_INDEX.
        	inputValues  = new String[] { getIAHelper().getIASubVariable(RunAsUserUnixPanelHelper.RUN_AS_USER),
					        				getIAHelper().getIASubVariable(RunAsUserUnixPanelHelper.CREATE_RUN_AS_USER)};
        }
				        				
		valid=validate();
		
		LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(valid));	
		return valid;
	}

}
