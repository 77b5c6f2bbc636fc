package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This is the default validator for the enterprise server ports panel used when the
 * user clicks the Next button. This class is also used to validate values read from
 * a response file.
 * <p>
 * The following table describes the validation done for each port.
 * <table border="1">
 * <tr>
 * <td>Format</td>
 * <td>Must not be blank and must be a positive integer.</td>
 * </tr>
 * <tr>
 * <td>Port range</td>
 * <td>Must be within the minimum and maximum port allowed.</td>
 * </tr>
 * <tr>
 * <td>Used ports</td>
 * <td>Ports cannot be used by the CDB product or other processes on the system.</td>
 * </tr>
 * <tr>
 * <td>Duplicate ports</td>
 * <td>None of the ports can be the same.</td>
 * </tr>
 * </table>
 * <p>
 * The invalid port value is included in the error message, which is looked up with
 * keys such as INVALID_ENT_SECURITY_MGR_PORT.
 * 
 */
public class EnterpriseServerPortsValidator extends AbstractValidator {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	private static final String CLASS_NAME = EnterpriseServerPortsValidator.class
			.getName();

	/**
	 * Indexed by the panel helper's index constants, so the order must stay security, topology,
	 * API, change, report.
	 */
	protected static final String[] invalidMsg = {
			"INVALID_ENT_SECURITY_MGR_PORT",
			"INVALID_ENT_TOPOLOGY_MGR_PORT", 
			"INVALID_ENT_API_SERVER_PORT",
			"INVALID_ENT_CHANGE_MGR_PORT", 
			"INVALID_ENT_REPORT_SERVER_PORT" };


	/**
	 * Creates the validator and uses the input values passed to it to validate.
	 * <p>
	 * The order of the input values must match that of the variables in
	 * <code>EnterpriseServerPortsPanelHelper</code>.
	 * 
	 * @param proxy
	 *            An object that can be used to access helper class
	 * @param vals
	 *            A vector of user input values
	 */
	public EnterpriseServerPortsValidator(Object proxy, Vector<String> vals) {
		super(proxy, vals);
	}

	/**
	 * Creates the validator and uses the input values passed to it to validate.
	 * <p>
	 * The order of the input values must match that of the variables in
	 * <code>EnterpriseServerPortsPanelHelper</code>.
	 * 
	 * @param proxy
	 *            An object that can be used to access helper class
	 * @param inputValues
	 *            A string array of user input values
	 */
	public EnterpriseServerPortsValidator(Object proxy, String[] inputValues) {
		super(proxy, inputValues);
	}

	/**
	 * Validates the port values.
	 * 
	 * @return <code>true</code> if all ports are valid, otherwise return
	 *         <code>false</code>.
	 */
	public boolean validate() {
		String methodName = "validate";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;

		// validate each port value
		for (int i = 0; i < inputValues.length; i++) {
			// Stops at the first invalid value, so errorMsg and focusIndex describe that port.
			// Each call to validate(int, String) overwrites both fields.
			valid = validate(i, inputValues[i]);
			if (!valid) {
				break;
			}
		}

		// check that all ports are not the same
		if (valid) {
			// Cross-field checks run only after every field has passed the format check. The five
			// entries are combined with the product's other port variables, so an enterprise port
			// cannot reuse any of them.
			ArrayList list = new ArrayList();
			for (int i = 0; i < inputValues.length; i++)
				list.add(inputValues[i]);

			// add other port values for checking
			list.add(getIAHelper().getIASubVariable("WEB_SERVER_PORT"));
			list.add(getIAHelper().getIASubVariable("WEB_SERVER_SSL_PORT"));
			list.add(getIAHelper().getIASubVariable("JNDI_PORT"));
			list.add(getIAHelper().getIASubVariable("RMI_PORT"));
			list.add(getIAHelper().getIASubVariable("TOPOLOGY_MANAGER_PORT"));
			list.add(getIAHelper().getIASubVariable("TOPOLOGY_BUILDER_PORT"));
			list.add(getIAHelper().getIASubVariable("RMID_PORT"));
			list.add(getIAHelper().getIASubVariable("GUI_SERVER_PORT"));
			list.add(getIAHelper().getIASubVariable("GUI_SERVER_SSL_PORT"));

			valid = validatePorts(list);
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
	}

	/**
	 * Checks that the port number at a specific array index is not blank and is a
	 * positive integer.
	 * 
	 * @param index
	 *            The array index of a port
	 * @param value
	 *            The port number to validate
	 * @return <code>true</code> if the port number is valid, otherwise return
	 *           <code>false</code>.
	 */
	protected boolean validate(int index, String value) {
		String methodName = "validate(index)";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		String msgKey = null;

		okToContinueOnError = false;

		// set the error message and focus; in a silent install an empty value gets the default.
		switch (index) {
		case EnterpriseServerPortsPanelHelper.SECURITY_MGR_INDEX:
			msgKey = invalidMsg[EnterpriseServerPortsPanelHelper.SECURITY_MGR_INDEX];
			// The message and focus are set before validity is known, so a false return already
			// carries them. The message embeds the value as entered, before any default replaces
			// it.
			errorMsg = MessageCatalog.getMessage(msgKey, value);
			focusIndex = EnterpriseServerPortsPanelHelper.SECURITY_MGR_INDEX;

			// value must not be null because trim() is called on it. In a silent install a blank
			// value is replaced by the default and written back to inputValues and the IA
			// variable. The later duplicate, range and in-use checks and the install then all see
			// the default.
			if (isSilentInstall() && value.trim().equals("")) {
				value = "9540";
				inputValues[EnterpriseServerPortsPanelHelper.SECURITY_MGR_INDEX] = value;
				getIAHelper().setIAVariable(
						EnterpriseServerPortsPanelHelper.ENT_SECURITY_MGR_PORT, value);
				LogUtils
						.logp(
								Level.WARNING,
								CLASS_NAME,
								methodName,
								EnterpriseServerPortsPanelHelper.ENT_SECURITY_MGR_PORT
										+ " is not specified. Default to " + value);
			}
			break;
		case EnterpriseServerPortsPanelHelper.TOPO_MGR_INDEX:
			msgKey = invalidMsg[EnterpriseServerPortsPanelHelper.TOPO_MGR_INDEX];
			errorMsg = MessageCatalog.getMessage(msgKey, value);
			focusIndex = EnterpriseServerPortsPanelHelper.TOPO_MGR_INDEX;

			if (isSilentInstall() && value.trim().equals("")) {
				value = "9550";
				inputValues[EnterpriseServerPortsPanelHelper.TOPO_MGR_INDEX] = value;
				getIAHelper().setIAVariable(
						EnterpriseServerPortsPanelHelper.ENT_TOPOLOGY_MGR_PORT, value);
				LogUtils
						.logp(
								Level.WARNING,
								CLASS_NAME,
								methodName,
								EnterpriseServerPortsPanelHelper.ENT_TOPOLOGY_MGR_PORT
										+ " is not specified. Default to " + value);
			}
			break;
		case EnterpriseServerPortsPanelHelper.CHANGE_MGR_INDEX:
			msgKey = invalidMsg[EnterpriseServerPortsPanelHelper.CHANGE_MGR_INDEX];
			errorMsg = MessageCatalog.getMessage(msgKey, value);
			focusIndex = EnterpriseServerPortsPanelHelper.CHANGE_MGR_INDEX;

			if (isSilentInstall() && value.trim().equals("")) {
				value = "9570";
				inputValues[EnterpriseServerPortsPanelHelper.CHANGE_MGR_INDEX] = value;
				getIAHelper().setIAVariable(
						EnterpriseServerPortsPanelHelper.ENT_CHANGE_MGR_PORT, value);
				LogUtils
						.logp(
								Level.WARNING,
								CLASS_NAME,
								methodName,
								EnterpriseServerPortsPanelHelper.ENT_CHANGE_MGR_PORT
										+ " is not specified. Default to " + value);
			}
			break;
		case EnterpriseServerPortsPanelHelper.API_SERVER_INDEX:
			msgKey = invalidMsg[EnterpriseServerPortsPanelHelper.API_SERVER_INDEX];
			errorMsg = MessageCatalog.getMessage(msgKey, value);
			focusIndex = EnterpriseServerPortsPanelHelper.API_SERVER_INDEX;

			if (isSilentInstall() && value.trim().equals("")) {
				value = "9560";
				inputValues[EnterpriseServerPortsPanelHelper.API_SERVER_INDEX] = value;
				getIAHelper().setIAVariable(
						EnterpriseServerPortsPanelHelper.ENT_API_SERVER_PORT, value);
				LogUtils
						.logp(
								Level.WARNING,
								CLASS_NAME,
								methodName,
								EnterpriseServerPortsPanelHelper.ENT_API_SERVER_PORT
										+ " is not specified. Default to " + value);
			}
			break;
		case EnterpriseServerPortsPanelHelper.REPORT_SERVER_INDEX:
			msgKey = invalidMsg[EnterpriseServerPortsPanelHelper.REPORT_SERVER_INDEX];
			errorMsg = MessageCatalog.getMessage(msgKey, value);
			focusIndex = EnterpriseServerPortsPanelHelper.REPORT_SERVER_INDEX;

			if (isSilentInstall() && value.trim().equals("")) {
				value = "9580";
				inputValues[EnterpriseServerPortsPanelHelper.REPORT_SERVER_INDEX] = value;
				getIAHelper().setIAVariable(
						EnterpriseServerPortsPanelHelper.ENT_REPORT_SERVER_PORT, value);
				LogUtils
						.logp(
								Level.WARNING,
								CLASS_NAME,
								methodName,
								EnterpriseServerPortsPanelHelper.ENT_REPORT_SERVER_PORT
										+ " is not specified. Default to " + value);
			}
			break;
		// An index outside 0..4 gets no message or focus from this call. It still goes through the
		// blank and format checks.
		default:
			break;
		}

		// check if it is blank
		if (value.trim().equals("")) {
			valid = false;
		}

		// invalid port number format
		if (valid == true && !getUtils().isPositiveIntNumber(value)) {
			valid = false;
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
	}

	/**
	 * Validates port numbers to ensure they:
	 * <ul>
	 * <li>Are not the same as another port to be used by this product.
	 * <li>Are within the allowed port range.
	 * <li>Are not used by a process.
	 * </ul>
	 * 
	 * @param list
	 *            A list of port values to be validated.
	 * @return <code>true</code> if all ports are valid, otherwise return
	 *         <code>false</code>.
	 */
	protected boolean validatePorts(ArrayList list) {
		String methodName = "validatePorts";
		LogUtils.entering(CLASS_NAME, methodName);

		String port = null;

		// check for duplicate ports.
		port = getUtils().checkDuplicatePorts(list);
		if (port != null) {
			// Falls back to field 0 when the offending value belongs to one of the other product
			// ports rather than to this panel.
			focusIndex = findFocusIndex(port);
			String msg = MessageCatalog.getMessage("DUPLICATE_PORTS");
			errorMsg = msg;

			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}

		// check if the port is in range.
		if ((port = getUtils().checkPortsInRange(list)) != null) {
			focusIndex = findFocusIndex(port);
			String msg = MessageCatalog
					.getMessage(
							"INVALID_PORT_RANGE",
							new Object[] { port, "" + getUtils().getMinPort(),
									"" + getUtils().getMaxPort() });
			errorMsg = msg;

			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}

		// check if the port is in use.
		port = getUtils().checkPortsInUse(list);
		if (port != null) {
			focusIndex = findFocusIndex(port);
			String msg = null;

			// This is a string comparison, so a value such as "04162" does not get the dedicated
			// message.
			if (port.equalsIgnoreCase("4162")) {
				// JINI port
				msg = MessageCatalog.getMessage("JINI_PORT_IN_USE", port);
			} else {
				msg = MessageCatalog.getMessage("PORT_IN_USE", port);
			}

			errorMsg = msg;

			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			return false;
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
		return true;
	}

	/**
	 * Finds the input field that caused an error.
	 * 
	 * @param value
	 *            The port value that caused an error.
	 * @return The index of the input field that has this value, or 0 if none
	 *         matches.
	 */
	private int findFocusIndex(String value) {
		int index = 0;

		for (int i = 0; i < inputValues.length; i++) {
			// Values are compared after trimming, and the first match wins. If two fields share
			// the value, focus goes to the lower index. Entries must be non-null.
			if (inputValues[i].trim().equals(value.trim())) {
				index = i;
				break;

			}
		}

		return index;
	}

	/**
	 * Validates the response file values.
	 * <p>
	 * The values are read from the IA variables named in
	 * {@link EnterpriseServerPortsPanelHelper}.
	 * 
	 * @return <code>true</code> if all values are valid, otherwise return
	 *         <code>false</code>.
	 */
	public boolean validateResponseFileValues() {
		String method = "validateResponseFileValues";
		LogUtils.entering(CLASS_NAME, method);

		boolean valid = true;

		// get values from the IA variables.
		inputValues = new String[] {
				getIAHelper().getIASubVariable(
						EnterpriseServerPortsPanelHelper.ENT_SECURITY_MGR_PORT),
				getIAHelper().getIASubVariable(
						EnterpriseServerPortsPanelHelper.ENT_TOPOLOGY_MGR_PORT),
				getIAHelper().getIASubVariable(
						EnterpriseServerPortsPanelHelper.ENT_API_SERVER_PORT),
				getIAHelper().getIASubVariable(
						EnterpriseServerPortsPanelHelper.ENT_CHANGE_MGR_PORT),
				getIAHelper().getIASubVariable(
						EnterpriseServerPortsPanelHelper.ENT_REPORT_SERVER_PORT)};
		// Uses the same path as the Next button, so the silent-install defaulting also applies to
		// response file values.
		valid = validate();

		return valid;
	}
}
