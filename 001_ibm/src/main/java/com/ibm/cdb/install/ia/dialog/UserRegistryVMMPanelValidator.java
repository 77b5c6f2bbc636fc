package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.PortValidator;
import com.ibm.cdb.install.ia.utils.Utils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * User Registry VMM Panel validator
 *
 */
public class UserRegistryVMMPanelValidator extends AbstractValidator {
	/**
	 * EYECATCH
	 */
	private static final String COPYRIGHT =
			"\n\n"
				+ "Licensed Materials - Property of Examplesoft\n"
				+ "5724-M19\n"
				+ "(C)Copyright Examplesoft 2006.\n"
				+ "All Rights Reserved.\n"
				+ "US Government Users Restricted Rights - "
				+ "Use, duplication \nor disclosure restricted by "
				+ "GSA ADP Schedule Contract with Examplesoft.\n\n";
		
	/** log category for this class */
	private static final String CLASS_NAME = UserRegistryVMMPanelValidator.class.getName();
	
	/**
	 * UserRegistryVMMPanelValidator constructor
	 * @param proxy a handle to the proxied object
	 * @param vals values to validate
	 */
	public UserRegistryVMMPanelValidator(Object proxy, Vector<String> vals) {
		super(proxy, vals);
	}
	
	/**
	 * UserRegistryVMMPanelValidator constructor
	 * @param proxy a handle to the proxied object
	 * @param inputValues valuesto validate
	 */
	public UserRegistryVMMPanelValidator(Object proxy, String[] inputValues) {
		super(proxy, inputValues);
	}
	
	/**
	 * UserRegistryVMMPanelValidator constructor
	 * @param proxy a handle to the proxied object
	 * @param inputValues values to validate
	 * @param indexes the list of indexes to vallidate
	 */
	public UserRegistryVMMPanelValidator(Object proxy, String[] inputValues,
		ArrayList indexes) {
		super(proxy, inputValues, indexes);
	}
	
	/**
	 * Validate the value of the index from the console input
	 *
	 * @param index the index to validate
	 * @param val the vector list of values to validate
	 * @param ival the input value to validate
	 * @return TRUE if the index is validated
	 * @throws Exception if errors occur
	 */
	protected boolean validateConsoleInput(int index, Vector<String> val, String ival)
		throws Exception {
		final String methodName = "validate(i)";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean isOK = true;
		
		// val holds the values entered so far in field order. Both port checks read the host at
		// WAS_HOST_INDEX, and the retype check reads the user ID and password, so those fields
		// must come first.
		switch (index) {
		case UserRegistryVMMPanelHelper.WAS_HOST_INDEX : // check VMM host name
			isOK = checkHostName(ival);
			break;
		case UserRegistryVMMPanelHelper.WAS_PORT_INDEX : // check WAS port
			isOK = checkPort(val.get(UserRegistryVMMPanelHelper.WAS_HOST_INDEX), ival);
			break;
		case UserRegistryVMMPanelHelper.WAS_HTTP_TRANSPORT_PORT_INDEX : // check WAS HTTP transport port
			isOK = checkPort(val.get(UserRegistryVMMPanelHelper.WAS_HOST_INDEX), ival);
			break;			
		case UserRegistryVMMPanelHelper.WAS_USERID_INDEX : // check WAS user ID
			isOK = checkUserID(ival);
			break;				
		case UserRegistryVMMPanelHelper.WAS_PASSWORD_INDEX : // check password
			isOK = checkPassword(ival);
			break;
		case UserRegistryVMMPanelHelper.RETYPE_PASSWORD_INDEX : // check re type password
			isOK = checkRetypePassword(val.get(UserRegistryVMMPanelHelper.WAS_USERID_INDEX), val.get(UserRegistryVMMPanelHelper.WAS_PASSWORD_INDEX), ival);
			break;
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(isOK));
		return isOK;
	}

	/**
	 * Validate the inputs for this panel
	 * 
	 * @return true if the inputs are validated
	 * @throws Exception if errors occur
	 */
	protected boolean validate() throws Exception {
		String methodName = "validate";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean isOK = true;
		// Reset so that a continuable result from an earlier run does not carry over.
		okToContinueOnError = false;
	
		int index = -1;
		
		while (hasMoreIndexToValidate()) { // while more indexes to validate
			// Always validates the head of the list. On failure the loop stops before removal, so
			// the failing index stays first and a later call resumes at that field.
			index = listOfIndexToValidate.get(0).intValue();
	
			switch(index) {
			case UserRegistryVMMPanelHelper.WAS_HOST_INDEX :
				isOK = checkHostName();
				break;
			case UserRegistryVMMPanelHelper.WAS_PORT_INDEX :
				isOK = checkPort();
				break;
			case UserRegistryVMMPanelHelper.WAS_HTTP_TRANSPORT_PORT_INDEX :
				isOK = checkHttpTransportPort();
				break;				
			case UserRegistryVMMPanelHelper.WAS_USERID_INDEX :
				isOK = checkUserID();
				break;
			case UserRegistryVMMPanelHelper.WAS_PASSWORD_INDEX :
				isOK = checkPassword();
				break;							
			case UserRegistryVMMPanelHelper.RETYPE_PASSWORD_INDEX : // check retype password
				isOK = checkRetypePassword();
				break;
			}
			if (!isOK) // break on error
				break;
	
			removeCurrentIndexFromValidation();
		}
			
		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(isOK));
		return isOK;
	}
	
	/**
	 * Check if host name for VMM server is provided
	 * 
	 * @return true if host name for VMM server is provided
	 */
	private boolean checkHostName() {
		// currentIndex and focusIndex are set before checking, so they name this field whether or
		// not it passes.
		currentIndex = new Integer(UserRegistryVMMPanelHelper.WAS_HOST_INDEX);
		String value = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
				
		return checkHostName(value);
	}
	
	/**
	 * Check if host name for VMM server is provided
	 * 
	 * @param  value the host name
	 * 
	 * @return true if host name for VMM server is provided
	 */
	private boolean checkHostName(String value){
		String methodName = "checkHostName";
		LogUtils.entering(CLASS_NAME, methodName, value);
		
		boolean valid = true;
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
				"Specified VMM host name is " + value);
		
		// A null, empty or whitespace-only name counts as missing. Anything else must resolve
		// through InetAddress.getByName, which may do a name-service lookup, and any exception
		// there is reported as an unknown host.
		if ((value == null) || (value.trim().equals("")) ){
			errorMsg = MessageCatalog.getMessage("HOST_NAME_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;
		} else {
			try {
				InetAddress.getByName(value);				
			} catch (Exception ex) {
				errorMsg = MessageCatalog.getMessage("UNKNOWN_HOST_NAME", value);
				okToContinueOnError = false;
				errorPanel = 1;
				valid = false;
			} 
		}
		
		// check if any value is provided for silent installation
		if (!valid) {
			// In silent mode the IA variable name is appended so the message names the
			// response-file entry to correct.
			if (isSilentInstall()) {
				errorMsg = errorMsg + " " + UserRegistryVMMPanelHelper.VMM_WAS_HOST_NAME;
			}
		}
		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
		
		return valid;
	}

	/**
	 * Check if WAS port is valid
	 * 
	 * @return  true if WAS port is valid
	 */
	private boolean checkPort()  {
		currentIndex = new Integer(UserRegistryVMMPanelHelper.WAS_PORT_INDEX);
		String port = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
		// The host is read from the input array and is not revalidated here. The port is probed on
		// whatever host value is present.
		String hostName = inputValues[UserRegistryVMMPanelHelper.WAS_HOST_INDEX];
				
		boolean valid = checkPort(hostName, port);

		// check if any value is provided for silent installation
		if (!valid) {
			if (isSilentInstall()) {
				errorMsg = errorMsg + " " + UserRegistryVMMPanelHelper.VMM_WAS_PORT;
			}
		}		
		return valid;
	}
	
	/**
	 * Check if port value is provided
	 * 
	 * @param  hostName the host name
	 * @param  port the port to check
	 * 
	 * @return true if port value is valid
	 */
	private boolean checkPort(String hostName, String port){
		String methodName = "checkPort";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean valid = true;
		
		Utils utils = new Utils(proxy);
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
				"Specified WAS port is " + port);
		// Checks run in order: missing (errorPanel 1), not a positive integer (errorPanel 2),
		// outside PortValidator's min-max range, then not answering on hostName. The value is not
		// trimmed, so surrounding spaces reach isPositiveIntNumber.
		if ((port == null) || port.equals("")){
			errorMsg = MessageCatalog.getMessage("PORT_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;
		} else if (!utils.isPositiveIntNumber(port)) {
			errorMsg = MessageCatalog.getMessage("INVALID_PORT", port);
			okToContinueOnError = false;
			errorPanel = 2;
			valid = false;		
		} else {
			// validate the port range
			PortValidator pvalidator = new PortValidator();
			if (!pvalidator.validatePortRange(port)) {
				Object[] inserts = { port,
					String.valueOf(pvalidator.getMinPort()),
					String.valueOf(pvalidator.getMaxPort())};
				errorMsg = MessageCatalog.getMessage("INVALID_PORT_RANGE",
					inserts);
				valid = false;
			} else if (!pvalidator.getPortStatus(hostName, port)){
				// get the port information on whether or not the port is active
				errorMsg = MessageCatalog.getMessage("PORT_NOT_ACTIVE",
					port);
				// An inactive port is the only failure in this class that sets okToContinueOnError
				// to true. The value has already passed the format and range checks.
				okToContinueOnError = true;
				errorPanel = 2;
				valid = false;
			}	
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
		return valid;
	}
	
	/**
	 * Check if WAS HTTP transport port is valid
	 * 
	 * @return true if WAS HTTP transport port is valid
	 */
	private boolean checkHttpTransportPort() {
		currentIndex = new Integer(UserRegistryVMMPanelHelper.WAS_HTTP_TRANSPORT_PORT_INDEX);
		focusIndex = currentIndex;
		String port = inputValues[currentIndex.intValue()];
		String hostName = inputValues[UserRegistryVMMPanelHelper.WAS_HOST_INDEX];
				
		boolean valid = checkPort(hostName, port);

		// check if any value is provided for silent installation
		if (!valid) {
			if (isSilentInstall()) {
				errorMsg = errorMsg + " " + UserRegistryVMMPanelHelper.VMM_WAS_HTTP_TRANSPORT_PORT;
			}
		}
			
		return valid;		
	}

	/**
	 * Return true if user ID is provided
	 * 
	 * @return true if user ID is provided
	 */
	private boolean checkUserID(){
		currentIndex = new Integer(UserRegistryVMMPanelHelper.WAS_USERID_INDEX);
		focusIndex = currentIndex;
		String value = inputValues[currentIndex.intValue()];
		return checkUserID(value);
	}
	
	/**
	 * Return true if user ID is provided
	 * 
	 * @param value the user ID to verify
	 * @return true if user ID is provided
	 */
	private boolean checkUserID(String value){
		String methodName = "checkUserID";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		// Only null or empty fails. A whitespace-only user ID passes because the value is not
		// trimmed.
		if ((value == null ) || value.equals("")){
			errorMsg = MessageCatalog.getMessage("USER_ID_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;		
		}
		
		// check if user ID is provided for silent installation
		if (!valid) {
			if (isSilentInstall()) {
				errorMsg = errorMsg + " " + UserRegistryVMMPanelHelper.VMM_WAS_USERID;
			}
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
		
		return valid;
	}

	/**
	 * Return true if password is provided
	 * 
	 * @return true if password is provided
	 */
	private boolean checkPassword(){
		currentIndex = new Integer(UserRegistryVMMPanelHelper.WAS_PASSWORD_INDEX);
		String value = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
		return checkPassword(value);	
	}
	
	/**
	 * Return true if password is provided
	 * 
	 * @param value the password to verify
	 * @return true if password is provided
	 */
	private boolean checkPassword(String value){
		String methodName = "checkPassword(value)";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		if ((value == null ) || value.equals("")){
			errorMsg = MessageCatalog.getMessage("PASSWORD_REQUIRED");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;		
		}
		
		// check if any value is provided for silent installation
		if (!valid) {
			if (isSilentInstall()) {
				errorMsg = errorMsg + " "
					+ UserRegistryVMMPanelHelper.VMM_WAS_PASSWORD;
			}
		}
		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
		
		return valid;
	}

	/**
	 * Check whether or not password is correctly typed again
	 * 
	 * @return true if password is correctly typed again
	 */
	private boolean checkRetypePassword() {
		currentIndex = new Integer(UserRegistryVMMPanelHelper.RETYPE_PASSWORD_INDEX);
		String retypePassword = inputValues[currentIndex.intValue()];
		focusIndex = currentIndex;
		
		// The user ID is read only to fill the RETYPE_PASSWORD_FOR_USER message.
		String user = inputValues[UserRegistryVMMPanelHelper.WAS_USERID_INDEX];
		String password = inputValues[UserRegistryVMMPanelHelper.WAS_PASSWORD_INDEX];
		return checkRetypePassword(user, password, retypePassword);
	}

	/**
	 * Check whether or not password is correctly typed again
	 * 
	 * @param user the user ID
	 * @param password the password 
	 * @param retypePassword the password type again
	 * @return true if password is correctly typed again
	 */
	private boolean checkRetypePassword(String user, String password, String retypePassword) {
		String methodName = "checkRetypePassword(value)";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		
		// Both checks always run. If the retyped value is empty and the password is not, the
		// mismatch message replaces the retype message. password must be non-null here because
		// equals is called on it.
		if ((retypePassword == null) || retypePassword.equals("")) {
			errorMsg = MessageCatalog.getMessage("RETYPE_PASSWORD_FOR_USER", user);
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;		
		}
		
		if (!password.equals(retypePassword)) {
			errorMsg = MessageCatalog.getMessage("PASSWORD_DONOT_MATCH");
			okToContinueOnError = false;
			errorPanel = 1;
			valid = false;		
		}
		LogUtils.exiting(CLASS_NAME, methodName, new Boolean(valid));
		
		return valid;
	}	
	
	
	/**
	 * Validate the values specified within the response file
	 * 
	 */
	public boolean validateResponseFileValues() {
		String methodName = "validateResponseFileValues";
		LogUtils.entering(CLASS_NAME, methodName);
	
		boolean valid = true;

		// Only the vmm registry option (in any case) is checked here; every other option returns
		// true at once. USER_REGISTRY_OPTION must be set, since equalsIgnoreCase is called on it.
		String registryOption = getIAHelper().getIASubVariable("USER_REGISTRY_OPTION");
		if (!registryOption.equalsIgnoreCase("vmm"))
			return true;
		
		// check if WAS_PORT value is specified
		String wasPort = getIAHelper().getIASubVariable(UserRegistryVMMPanelHelper.VMM_WAS_PORT);
		// A blank port in the response file is not an error. It defaults to 9809 (the HTTP
		// transport port defaults to 9080 below) and is written back to the IA variable so later
		// steps see the default.
		if ((wasPort == null) || (wasPort.trim().equals("")) ) {
			wasPort = "9809";
			getIAHelper().setIAVariable(UserRegistryVMMPanelHelper.VMM_WAS_PORT, wasPort);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, UserRegistryVMMPanelHelper.VMM_WAS_PORT + " is not specified. Default to " + wasPort);
		}

		// check if WAS  HTTP transport port is specified
		String httpPort = getIAHelper().getIASubVariable(UserRegistryVMMPanelHelper.VMM_WAS_HTTP_TRANSPORT_PORT);
		if ((httpPort == null) || (httpPort.trim().equals("")) ) {
			httpPort = "9080";
			getIAHelper().setIAVariable(UserRegistryVMMPanelHelper.VMM_WAS_HTTP_TRANSPORT_PORT, httpPort);
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, UserRegistryVMMPanelHelper.VMM_WAS_HTTP_TRANSPORT_PORT + " is not specified. Default to " + httpPort);
		}		
		
		// Built in *_INDEX order. The password is also used for the retype entry because the
		// template lists no retype variable, so the match check compares the password with itself.
		inputValues = new String[] {
				getIAHelper().getIASubVariable(UserRegistryVMMPanelHelper.VMM_WAS_HOST_NAME),
				getIAHelper().getIASubVariable(UserRegistryVMMPanelHelper.VMM_WAS_PORT),
				getIAHelper().getIASubVariable(UserRegistryVMMPanelHelper.VMM_WAS_HTTP_TRANSPORT_PORT),
				getIAHelper().getIASubVariable(UserRegistryVMMPanelHelper.VMM_WAS_USERID),
				getIAHelper().getIASubVariable(UserRegistryVMMPanelHelper.VMM_WAS_PASSWORD),
				getIAHelper().getIASubVariable(UserRegistryVMMPanelHelper.VMM_WAS_PASSWORD),			
		};

		// All six indexes are queued so the shared validate() loop checks every field, stopping at
		// the first failure.
		listOfIndexToValidate = new ArrayList();
		listOfIndexToValidate.add(new Integer(UserRegistryVMMPanelHelper.WAS_HOST_INDEX));
		listOfIndexToValidate.add(new Integer(UserRegistryVMMPanelHelper.WAS_PORT_INDEX));
		listOfIndexToValidate.add(new Integer(UserRegistryVMMPanelHelper.WAS_HTTP_TRANSPORT_PORT_INDEX));		
		listOfIndexToValidate.add(new Integer(UserRegistryVMMPanelHelper.WAS_USERID_INDEX));
		listOfIndexToValidate.add(new Integer(UserRegistryVMMPanelHelper.WAS_PASSWORD_INDEX));
		listOfIndexToValidate.add(new Integer(UserRegistryVMMPanelHelper.RETYPE_PASSWORD_INDEX));

		try {	
			while (hasMoreIndexToValidate()) {
				valid = validate();	
				if (!valid) {
					// break at error
					break;
				}
				removeCurrentIndexFromValidation();
			}
					

		} catch (Exception ex) {
			valid = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					ex.getMessage(), ex);			
		}

		return valid;
	}
	
}
