/*
 * Checks the nine server port values, given either as panel input or read back from install
 * variables, in the index order defined by ServerPortsPanelHelper. validate() first checks each
 * value on its own and stops at the first bad one. Only when all of them pass does it check the
 * set together for duplicates, range and ports in use. A failing check on a known field leaves the
 * inherited focusIndex and errorMsg pointing at that field and its message. In a silent install an
 * empty value is replaced by its port default, which is written both into inputValues and into the
 * install variable, and validateResponseFileValues loads inputValues from the install variables
 * before running the same path.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * ******************************************************************* 
 * Description: This class is to perform the validations for the server port panel.
 * *******************************************************************
 */
public class ServerPortsValidator extends AbstractValidator {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" //$NON-NLS-1$
			+ "5724-M19\n" //$NON-NLS-1$
			+ "(C)Copyright Example Corporation 2006.\n" //$NON-NLS-1$
			+ "All Rights Reserved.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication \n" //$NON-NLS-1$
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Corp." //$NON-NLS-1$
			+ "\n\n"; //$NON-NLS-1$

	private static final String CLASS_NAME = ServerPortsValidator.class.getName();

	/**
	 * Both constructors hand the values to the superclass. The checks below read them from
	 * inputValues by position, where position i is the field with index i in
	 * ServerPortsPanelHelper.
	 */
	public ServerPortsValidator(Object source, Vector<String> strValues) {
		super(source, strValues);
	}
	
	public ServerPortsValidator(Object source, String [] strValues) {
		super(source, strValues);
	}

	/**
	 * This method is to perform the validations for CMDB server ports entries.
	 * @return boolean
	 */
	public boolean validate() {
		String methodName = "validate"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;

		// The loop checks the fields one at a time in array order. It stops at the first failure,
		// so focusIndex and errorMsg still describe that field rather than a later one.
		for (int i = 0; i < inputValues.length; i++) {
			valid = validate(i, inputValues[i]);

			if (!valid) {
				break;
			}
		}

		// The combined checks run only when every single value has passed, so validatePorts never
		// sees an empty or non-numeric entry. The list is built after the loop because
		// silent-install defaults may have replaced entries in inputValues.
		if (valid) {
			ArrayList list = new ArrayList();

			for (int i = 0; i < inputValues.length; i++) {
				list.add(inputValues[i]);
			}

			valid = validatePorts(list);
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

		return valid;
	}

	/**
	 * This method is perform the validation based on the index.
	 * The major steps include:
	 *    1) default an empty value with a warning message during silent installation
	 *    2) set focus index
	 *    3) validate the value with a specified index
	 * 
	 * @param index
	 * @param value
	 * @return boolean
	 */
	protected boolean validate(int index, String value) {
		String methodName = "validate(index)"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;
		// Cleared on every call; nothing in this class sets it back to true.
		okToContinueOnError = false;

		// Each case follows one pattern. In a silent install a blank value becomes the port
		// default, is stored in inputValues and in the install variable, and a warning is logged.
		// Then focusIndex is set to this field, the value is tested as a positive integer, and
		// errorMsg is set even when the test passes, so errorMsg only counts after a false result.
		// An index outside 0 to 8 matches no case, which leaves valid true and focusIndex and
		// errorMsg unchanged.
		switch (index) {
		case ServerPortsPanelHelper.WEB_SERVER_INDEX:
			if(isSilentInstall() && value.trim().equals("")){
				// For example, a silent install with WEB_SERVER_PORT blank turns value into 9430.
				// The value then passes the positive-integer and empty checks, and inputValues[0]
				// holds 9430 for the duplicate check.
				value = "9430";
				inputValues[ServerPortsPanelHelper.WEB_SERVER_INDEX]=value;
				getIAHelper().setIAVariable(ServerPortsPanelHelper.WEB_SERVER_PORT, value);
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ServerPortsPanelHelper.WEB_SERVER_PORT + " is not specified." + " Default to " + value);
			}
			focusIndex = ServerPortsPanelHelper.WEB_SERVER_INDEX;
			valid = getUtils().isPositiveIntNumber(value);
			errorMsg = MessageCatalog.getMessage("INVALID_WEB_SERVER_PORT",value); //$NON-NLS-1$
			break;
		case ServerPortsPanelHelper.WEB_SERVER_SSL_INDEX:
			if(isSilentInstall() && value.trim().equals("")){
				value = "9431";
				inputValues[ServerPortsPanelHelper.WEB_SERVER_SSL_INDEX]=value;
				getIAHelper().setIAVariable(ServerPortsPanelHelper.WEB_SERVER_SSL_PORT, value);
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ServerPortsPanelHelper.WEB_SERVER_SSL_PORT + " is not specified." + " Default to " + value);
			}
			focusIndex = ServerPortsPanelHelper.WEB_SERVER_SSL_INDEX;
			valid = getUtils().isPositiveIntNumber(value);
			errorMsg = MessageCatalog.getMessage("INVALID_WEB_SERVER_SSL_PORT",value); //$NON-NLS-1$
			break;
		case ServerPortsPanelHelper.JNDI_INDEX:
			if(isSilentInstall() && value.trim().equals("")){
				value = "9432";
				inputValues[ServerPortsPanelHelper.JNDI_INDEX]=value;
				getIAHelper().setIAVariable(ServerPortsPanelHelper.JNDI_PORT, value);
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ServerPortsPanelHelper.JNDI_PORT + " is not specified." + " Default to " + value);
			}
			focusIndex = ServerPortsPanelHelper.JNDI_INDEX;
			valid = getUtils().isPositiveIntNumber(value);
			errorMsg = MessageCatalog.getMessage("INVALID_JNDI_PORT",value); //$NON-NLS-1$
			break;
		case ServerPortsPanelHelper.RMI_INDEX:
			if(isSilentInstall() && value.trim().equals("")){
				value = "9433";
				inputValues[ServerPortsPanelHelper.RMI_INDEX]=value;
				getIAHelper().setIAVariable(ServerPortsPanelHelper.RMI_PORT, value);
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ServerPortsPanelHelper.RMI_PORT + " is not specified." + " Default to " + value);
			}
			focusIndex = ServerPortsPanelHelper.RMI_INDEX;
			valid = getUtils().isPositiveIntNumber(value);
			errorMsg = MessageCatalog.getMessage("INVALID_RMI_PORT",value); //$NON-NLS-1$
			break;
		case ServerPortsPanelHelper.TOPO_MGR_INDEX:
			if(isSilentInstall() && value.trim().equals("")){
				value = "5636";
				inputValues[ServerPortsPanelHelper.TOPO_MGR_INDEX]=value;
				getIAHelper().setIAVariable(ServerPortsPanelHelper.TOPOLOGY_MANAGER_PORT, value);
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ServerPortsPanelHelper.TOPOLOGY_MANAGER_PORT + " is not specified." + " Default to " + value);
			}
			focusIndex = ServerPortsPanelHelper.TOPO_MGR_INDEX;
			valid = getUtils().isPositiveIntNumber(value);
			errorMsg = MessageCatalog.getMessage("INVALID_TOPOLOGY_MANAGER_PORT",value); //$NON-NLS-1$
			break;
		case ServerPortsPanelHelper.TOPO_BUILDER_INDEX:
			if(isSilentInstall() && value.trim().equals("")){
				value = "5637";
				inputValues[ServerPortsPanelHelper.TOPO_BUILDER_INDEX]=value;
				getIAHelper().setIAVariable(ServerPortsPanelHelper.TOPOLOGY_BUILDER_PORT, value);
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ServerPortsPanelHelper.TOPOLOGY_BUILDER_PORT + " is not specified." + " Default to " + value);
			}
			focusIndex = ServerPortsPanelHelper.TOPO_BUILDER_INDEX;
			valid = getUtils().isPositiveIntNumber(value);
			errorMsg = MessageCatalog.getMessage("INVALID_TOPOLOGY_BUILDER_PORT",value); //$NON-NLS-1$
			break;
		case ServerPortsPanelHelper.RMID_INDEX:
			if(isSilentInstall() && value.trim().equals("")){
				value = "1098";
				inputValues[ServerPortsPanelHelper.RMID_INDEX]=value;
				getIAHelper().setIAVariable(ServerPortsPanelHelper.RMID_PORT, value);
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ServerPortsPanelHelper.RMID_PORT + " is not specified." + " Default to " + value);
			}
			focusIndex = ServerPortsPanelHelper.RMID_INDEX;
			valid = getUtils().isPositiveIntNumber(value);
			errorMsg = MessageCatalog.getMessage("INVALID_RMID_PORT",value); //$NON-NLS-1$
			break;
		case ServerPortsPanelHelper.GUI_SERVER_INDEX:
			if(isSilentInstall() && value.trim().equals("")){
				value = "9435";
				inputValues[ServerPortsPanelHelper.GUI_SERVER_INDEX]=value;
				getIAHelper().setIAVariable(ServerPortsPanelHelper.GUI_SERVER_PORT, value);
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ServerPortsPanelHelper.GUI_SERVER_PORT + " is not specified." + " Default to " + value);
			}
			focusIndex = ServerPortsPanelHelper.GUI_SERVER_INDEX;
			valid = getUtils().isPositiveIntNumber(value);
			errorMsg = MessageCatalog.getMessage("INVALID_GUI_SERVER_PORT",value); //$NON-NLS-1$
			break;
		case ServerPortsPanelHelper.GUI_SERVER_SSL_INDEX:
			if(isSilentInstall() && value.trim().equals("")){
				value = "9434";
				inputValues[ServerPortsPanelHelper.GUI_SERVER_SSL_INDEX]=value;
				getIAHelper().setIAVariable(ServerPortsPanelHelper.GUI_SERVER_SSL_PORT, value);
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ServerPortsPanelHelper.GUI_SERVER_SSL_PORT + " is not specified." + " Default to " + value);
			}
			focusIndex = ServerPortsPanelHelper.GUI_SERVER_SSL_INDEX;
			valid = getUtils().isPositiveIntNumber(value);
			errorMsg = MessageCatalog.getMessage("INVALID_GUI_SERVER_SSL_PORT",value); //$NON-NLS-1$
			break;
		}

		/**
		 * For empty string, set valid to false
		 */
		if (value.trim().equals("")) { //$NON-NLS-1$
			// Outside a silent install a blank value is never replaced by a default, so it fails
			// here whatever isPositiveIntNumber returned.
			valid = false;
		}
		
		/**
		 * Check that the port is a positive integer value (format validation)
		 */
		if (valid && !getUtils().isPositiveIntNumber(value)) {
			// For indexes 0 to 8 this repeats the test made in the switch. It matters for an index
			// that matched no case, whose value was not tested there.
			valid = false;
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));

		return valid;
	}

	/**
	 * Check duplication, valid range, port in use for a given list of ports 
	 * 
	 * @param  list
	 * @return valid
	 */
	protected boolean validatePorts(ArrayList list) {
		String methodName = "validatePorts"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);

		// The three checks run in order: duplicates, then range, then ports in use. The first one
		// that reports a port ends the method with false, so a list holding both a duplicate and
		// an out-of-range port reports only the duplicate.
		String port = getUtils().checkDuplicatePorts(list);

		if (port != null) {
			// Focus goes to the first field holding the reported port; if 9432 is reported and
			// sits at indexes 2 and 5, focus is index 2.
			focusIndex = findFocusIndex(port);
			errorMsg = MessageCatalog.getMessage("DUPLICATE_PORTS"); //$NON-NLS-1$
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}

		port = getUtils().checkPortsInRange(list);

		if (port != null) {
			focusIndex = findFocusIndex(port);
			// The message is given the failing port plus the minimum and maximum allowed ports
			// from getUtils, each as a string.
			errorMsg = MessageCatalog.getMessage("INVALID_PORT_RANGE", new Object[] { port, String.valueOf(getUtils().getMinPort()), String.valueOf(getUtils().getMaxPort()) }); //$NON-NLS-1$
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}

		port = getUtils().checkPortsInUse(list);

		if (port != null) {
			focusIndex = findFocusIndex(port);
			// Only the port text 4162 selects the JINI_PORT_IN_USE message; any other busy port
			// gets PORT_IN_USE. The match is on exact text, so 04162 would not select it.
			if (port.equalsIgnoreCase("4162")) { //$NON-NLS-1$
				errorMsg = MessageCatalog.getMessage("JINI_PORT_IN_USE", port); //$NON-NLS-1$
			} else {
				errorMsg = MessageCatalog.getMessage("PORT_IN_USE", port); //$NON-NLS-1$
			}
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
		return true;
	}

	/**
	 * Find focus index for a given port
	 * 
	 * @param  value
	 * @return index
	 */
	private int findFocusIndex(String value) {
		// Returns the first index whose trimmed value equals the trimmed port, or 0 when no entry
		// matches, so an unmatched port puts focus on the first field.
		int index = 0;

		for (int i = 0; i < inputValues.length; i++) {
			if (inputValues[i].trim().equals(value.trim())) {
				index = i;
				break;
			}
		}

		return index;
	}
	/**
	 * Populate the input values from the install variables and validate them.
	 * If any validation error occurs, return false.
	 * 
	 * @return valid
	 */	
	public boolean validateResponseFileValues() {
		String methodName = "validateResponseFileValues"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME,methodName);
		
		boolean valid = true;
		
		// A fresh array of nine, indexed by the ServerPortsPanelHelper constants, replaces any
		// values given to the constructor.
		inputValues = new String[9];

		// Each slot is read from the install variable with the matching name;
		// registerInstallVariables fills these same names with defaults when they are empty.
		inputValues[ServerPortsPanelHelper.WEB_SERVER_INDEX] =  getIAHelper().getIASubVariable(ServerPortsPanelHelper.WEB_SERVER_PORT);
		inputValues[ServerPortsPanelHelper.WEB_SERVER_SSL_INDEX] = getIAHelper().getIASubVariable(ServerPortsPanelHelper.WEB_SERVER_SSL_PORT);
		inputValues[ServerPortsPanelHelper.JNDI_INDEX] = getIAHelper().getIASubVariable(ServerPortsPanelHelper.JNDI_PORT);
		inputValues[ServerPortsPanelHelper.RMI_INDEX] = getIAHelper().getIASubVariable(ServerPortsPanelHelper.RMI_PORT);
		inputValues[ServerPortsPanelHelper.TOPO_MGR_INDEX] = getIAHelper().getIASubVariable(ServerPortsPanelHelper.TOPOLOGY_MANAGER_PORT);
		inputValues[ServerPortsPanelHelper.TOPO_BUILDER_INDEX] = getIAHelper().getIASubVariable(ServerPortsPanelHelper.TOPOLOGY_BUILDER_PORT);
		inputValues[ServerPortsPanelHelper.RMID_INDEX] = getIAHelper().getIASubVariable(ServerPortsPanelHelper.RMID_PORT);
		inputValues[ServerPortsPanelHelper.GUI_SERVER_INDEX] = getIAHelper().getIASubVariable(ServerPortsPanelHelper.GUI_SERVER_PORT);
		inputValues[ServerPortsPanelHelper.GUI_SERVER_SSL_INDEX] = getIAHelper().getIASubVariable(ServerPortsPanelHelper.GUI_SERVER_SSL_PORT);

		   // listOfIndexToValidate is an inherited field; it is set to all nine indexes, in index
		   // order, before validation runs.
		   listOfIndexToValidate=new ArrayList<Integer>();
	       listOfIndexToValidate.add(new Integer(ServerPortsPanelHelper.WEB_SERVER_INDEX));
	       listOfIndexToValidate.add(new Integer(ServerPortsPanelHelper.WEB_SERVER_SSL_INDEX));
	       listOfIndexToValidate.add(new Integer(ServerPortsPanelHelper.JNDI_INDEX));
	       listOfIndexToValidate.add(new Integer(ServerPortsPanelHelper.RMI_INDEX));
	       listOfIndexToValidate.add(new Integer(ServerPortsPanelHelper.TOPO_MGR_INDEX));
	       listOfIndexToValidate.add(new Integer(ServerPortsPanelHelper.TOPO_BUILDER_INDEX));
	       listOfIndexToValidate.add(new Integer(ServerPortsPanelHelper.RMID_INDEX));
	       listOfIndexToValidate.add(new Integer(ServerPortsPanelHelper.GUI_SERVER_INDEX));
	       listOfIndexToValidate.add(new Integer(ServerPortsPanelHelper.GUI_SERVER_SSL_INDEX));
		
		// Runs the same path as panel input: per-field checks with silent-install defaults, then
		// the duplicate, range and in-use checks across all nine values.
		valid = validate();
		
		return valid;
	}	

}
