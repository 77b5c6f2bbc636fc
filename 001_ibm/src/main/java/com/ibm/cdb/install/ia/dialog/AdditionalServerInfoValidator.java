/*
 * Checks the six-slot value array laid out by AdditionalServerInfoPanelHelper's index constants.
 * It reports the first problem through the inherited errorMsg, focusIndex, errorPanel and
 * okToContinueOnError fields. validate runs the full check, and validateConsoleInput checks a
 * single console field. validateResponseFileValues first fills missing response-file values with
 * defaults, then rebuilds the array from the installer variables, then calls validate. Slots 1 and
 * 3 are never checked.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.Vector;
import java.util.logging.Level;

/**
 * Validates input for the additional server info panel
 * 
 */
public class AdditionalServerInfoValidator extends AbstractValidator {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n" +
			"(C)Copyright Example Corp 2006.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; 

	private static final String CLASS_NAME = AdditionalServerInfoValidator.class.getName();
	public AdditionalServerInfoValidator(Object proxy, final Vector<String> vals) {
		super(proxy, vals);
	}
	
	public AdditionalServerInfoValidator(Object proxy, final String[] inputValues) {
		super(proxy, inputValues);
	}
	
	/**
	 * Validates the data entry values on this panel.
	 * 
	 * @return true if data values are valid for this panel.
	 */
	public boolean validate() {
		final String methodName = "validate";
		LogUtils.entering(CLASS_NAME, methodName);
		
		// By default, invalid input does not allow continuing
        okToContinueOnError = false;
        
		// Each later check runs only while valid is still true, so at most one error is reported
		// and focusIndex points at the first failing field. The order is host name, binaries,
		// start after install, then start at reboot, so slot 5 is reported before slot 4.
		boolean valid = true;
		String validValues = null;
		
		// RMI_SERVER_HOST_NAME required
		String hostName = inputValues[AdditionalServerInfoPanelHelper.HOST_NAME_INDEX];
		// A host name made only of spaces counts as missing because it is trimmed first; no other
		// rule applies to it.
		if (hostName == null || hostName.trim().equals("")) {
			String msgKey = "RMI_SERVER_HOST_NAME_REQUIRED";
			errorMsg = MessageCatalog.getMessage(msgKey);
			valid = false;
			focusIndex = AdditionalServerInfoPanelHelper.HOST_NAME_INDEX;
			okToContinueOnError = false;
			errorPanel = 1;
		}
		
	    // Check value for INSTALL_BINARIES
		if (valid) {
			String installBin = inputValues[AdditionalServerInfoPanelHelper.INSTALL_BINARY_INDEX];
			// No trimming happens here, so " 4" or "04" fails. For example, "7" fails: the message
			// gets INSTALL_BINARIES, "7" and the list "1, 2, 3, 4, 5, 6", and focus moves to slot
			// 2. Slots 2, 4 and 5 are compared without a null check, so they must be non-null.
			if (!(installBin.equalsIgnoreCase("1") ||
				    installBin.equalsIgnoreCase("2") ||
				    installBin.equalsIgnoreCase("3") ||
				    installBin.equalsIgnoreCase("4") ||
				    installBin.equalsIgnoreCase("5") ||
				    installBin.equalsIgnoreCase("6")))	{
				
				valid = false;
				validValues = "1, 2, 3, 4, 5, 6";
				errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {AdditionalServerInfoPanelHelper.INSTALL_BINARIES, installBin, validValues});
				okToContinueOnError = false;
				errorPanel = 1;
				focusIndex = AdditionalServerInfoPanelHelper.INSTALL_BINARY_INDEX;
			}
			else {
				// Log that install option
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, AdditionalServerInfoPanelHelper.INSTALL_BINARIES + "=" + installBin);
			}
		}		// if valid

	    // Check value for START_SERVER_AFTER_INSTALL
		if (valid) {
			String startAfterInstall = inputValues[AdditionalServerInfoPanelHelper.START_AFTER_INSTALL_INDEX];
			// Only "true" or "false" pass, in any case. "yes" or "no", which setDefaults reads as
			// flags, fail here.
			if (!(startAfterInstall.equalsIgnoreCase("true") ||
				  startAfterInstall.equalsIgnoreCase("false")))
			{
			valid = false;
			validValues = "true, false";
			errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL, startAfterInstall, validValues});
			okToContinueOnError = false;
			errorPanel = 1;
			focusIndex = AdditionalServerInfoPanelHelper.START_AFTER_INSTALL_INDEX;
			}
		}

	    // Check value for START_SERVER_WHEN_REBOOT
		if (valid) {
			String startWhenReboot = inputValues[AdditionalServerInfoPanelHelper.START_AT_BOOT_INDEX];
			if (!(startWhenReboot.equalsIgnoreCase("true") ||
				  startWhenReboot.equalsIgnoreCase("false")))
			{
			valid = false;
			validValues = "true, false";
			
			errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {AdditionalServerInfoPanelHelper.START_SERVER_WHEN_REBOOT, startWhenReboot, validValues});
			validValues = "true, false";
			okToContinueOnError = false;
			errorPanel = 1;
			focusIndex = AdditionalServerInfoPanelHelper.START_AT_BOOT_INDEX;
			}
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));	
		return valid;
	}
	
    /**
     * Checks a single console field by its index. Only the host name slot has a rule, so every
     * other index returns true. Unlike validate, it leaves errorPanel and okToContinueOnError
     * unchanged.
     */
    protected boolean validateConsoleInput(int index, Vector value, String ival) {
		final String methodName = "validate(index)";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		String msgKey = null;

		switch (index) {
			case AdditionalServerInfoPanelHelper.HOST_NAME_INDEX:
				// RMI_SERVER_HOST_NAME required
				if (ival == null || ival.trim().equals("")) {
					msgKey = "RMI_SERVER_HOST_NAME_REQUIRED";
					errorMsg = MessageCatalog.getMessage(msgKey);
					focusIndex = index;
					valid = false;
				}
				break;
		} // switch

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
    }

	/**
	 * Replaces null or empty values with the same defaults that registerInstallVariables uses,
	 * writes them back to the installer variables, and logs a warning for each.
	 */
	public boolean validateResponseFileValues() {
		final String methodName = "validateResponseFileValues";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		String value;
		
		// RMI_SERVER_HOST_NAME
		value = getIAHelper().getIASubVariable(AdditionalServerInfoPanelHelper.RMI_SERVER_HOST_NAME);
		if (value == null || value.equals("")) {
			value = "default";
			getIAHelper().setIAVariable(AdditionalServerInfoPanelHelper.RMI_SERVER_HOST_NAME, value);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, AdditionalServerInfoPanelHelper.RMI_SERVER_HOST_NAME + " is not specified. Default to " + value);
		}

		// INSTALL_BINARIES
		value = getIAHelper().getIASubVariable(AdditionalServerInfoPanelHelper.INSTALL_BINARIES);
		if (value == null || value.equals("")) {
			value = "4";
			getIAHelper().setIAVariable(AdditionalServerInfoPanelHelper.INSTALL_BINARIES, value);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, AdditionalServerInfoPanelHelper.INSTALL_BINARIES + " is not specified. Default to " + value);
		}

		// START_SERVER_WHEN_REBOOT
		value = getIAHelper().getIASubVariable(AdditionalServerInfoPanelHelper.START_SERVER_WHEN_REBOOT);
		if (value == null || value.equals("")) {
			value = "false";
			getIAHelper().setIAVariable(AdditionalServerInfoPanelHelper.START_SERVER_WHEN_REBOOT, value);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, AdditionalServerInfoPanelHelper.START_SERVER_WHEN_REBOOT + " is not specified. Default to " + value);
		}


		// START_SERVER_AFTER_INSTALL
		value = getIAHelper().getIASubVariable(AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL);
		if (value == null || value.equals("")) {
			value = "true";
			getIAHelper().setIAVariable(AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL, value);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL + " is not specified. Default to " + value);
		}
		
		// Check for DB2 zOS
		String dbType = getIAHelper().getIASubVariable("DB_TYPE");
		// value still holds START_SERVER_AFTER_INSTALL from the block above, so this check relies
		// on that block running last. Case is ignored, so "TRUE" is also forced to
		// false. DB_TYPE must not be null.
		if (value.equalsIgnoreCase("true") && dbType.equalsIgnoreCase("3")) {
			// Only the installer variable is changed here. The rebuilt array below reads it back,
			// so validate sees "false".
			getIAHelper().setIAVariable(AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL, "false");
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL + " is specified to true. Set to " + AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL + "=false for DB2 z/OS");
		}

		// Rebuilt in the six-slot layout from the installer variables, so any values changed above
		// are included. Slots 1 and 3 get the placeholder "dummy", which validate never inspects.
		inputValues = new String[] {getIAHelper().getIASubVariable(AdditionalServerInfoPanelHelper.RMI_SERVER_HOST_NAME),
									"dummy",
									getIAHelper().getIASubVariable(AdditionalServerInfoPanelHelper.INSTALL_BINARIES),
									"dummy",
									getIAHelper().getIASubVariable(AdditionalServerInfoPanelHelper.START_SERVER_WHEN_REBOOT),
									getIAHelper().getIASubVariable(AdditionalServerInfoPanelHelper.START_SERVER_AFTER_INSTALL)
		};

		// Returns the first-error result of validate, with errorMsg and focusIndex set when it
		// fails.
		return validate();
	}

}
