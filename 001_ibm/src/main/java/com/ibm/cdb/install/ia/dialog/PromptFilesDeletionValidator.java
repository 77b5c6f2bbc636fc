/*
 * Checks the REMOVE_ALL_FILES setting when it comes from a response file. The interactive
 * validate() accepts everything. validateResponseFileValues() reads the installer variable and
 * replaces a missing value with "false". It rejects any other value that is not true or false,
 * recording the reason in the inherited errorMsg, errorPanel and okToContinueOnError fields for
 * the caller to read after a false result.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.logging.Level;

/**
 * validator for prompt file deletion response file settings.
 * 
 */
public class PromptFilesDeletionValidator extends AbstractValidator {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp"+
                                      "\n5724-M19"+
			                          "\n(C)Copyright Example Corporation 2006." +
			                          "\nAll Rights Reserved." +
			                          "\nUS Government Users Restricted Rights - Use, duplication " +
			                          "\nor disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
			                          "\n\n";
	
    private final static String CLASS_NAME=PromptFilesDeletionValidator.class.getName();
	
	public PromptFilesDeletionValidator(Object proxy, String[] inputValues) {
		super(proxy, inputValues);

	}	

	/**
	 * Always returns true without checking any input.
	 */
	public boolean validate() {
		String methodName = "validate";
	    LogUtils.entering(CLASS_NAME,methodName);
	    boolean valid=true;
				
         LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(true));
		return true;
	}

	/**
	 * Validates the saved response file properties for this panel.
	 * @return true if success, otherwise false.
	 */
	public boolean validateResponseFileValues() {
		String methodName = "validateResponseFileValues";
	    LogUtils.entering(CLASS_NAME,methodName);
		
	    String deleteFiles = getIAHelper().getIASubVariable("REMOVE_ALL_FILES");
	    // A null, empty or whitespace-only value such as "  " counts as unspecified and is stored
	    // as "false", so later steps always see a concrete value.
	    if (deleteFiles == null || deleteFiles.trim().equals("")){
        	getIAHelper().setIAVariable("REMOVE_ALL_FILES", "false");
        	LogUtils.logp(Level.INFO,CLASS_NAME,methodName,"REMOVE_ALL_FILES is not specified. Default to NO");
        } else if((!deleteFiles.equalsIgnoreCase("true") && !deleteFiles.equalsIgnoreCase("false"))) {
        	String validValues = "true, false";
            errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE",
            		new String[] { "REMOVE_ALL_FILES", deleteFiles, validValues});
            // Panel 1 with okToContinueOnError false is the blocking error setting, the same one
            // RunAsUserValidator uses for its hard failures.
            errorPanel = 1;
            okToContinueOnError=false;
            return false;
        }
		
		LogUtils.exiting(CLASS_NAME,methodName);
		return true;
	}

}
