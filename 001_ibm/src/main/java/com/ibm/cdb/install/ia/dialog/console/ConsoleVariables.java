package com.ibm.cdb.install.ia.dialog.console;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.Vector;
import java.util.logging.Level;

/**
 * <code>ConsoleVariables</code> class provides functionality for handling
 * result values for multiple panels
 * 
 */
public final class ConsoleVariables {

	// Class Variables -----------------------------------------------------------

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * CLASS_NAME - the normalized name of the class.
	 */
	private static final String CLASS_NAME = ConsoleVariables.class.getName();

	/**
	 * Indication that value is set in response file.
	 */
	public static final String TRUE = "true";
	/**
	 * Indication that value is not set in response file.
	 */
	public static final String FALSE = "false";

	/**
	 * cccp - reference to the VariableAccess
	 */
	private final VariableAccess cccp;

	// Instance Variables ---------------------------------------------------------

	/**
	 * Vector of variables.
	 */
	private final Vector vList = new Vector();

	/**
	 * ConsoleVariables - Construct the ConsoleVariables class.
	 * 
	 * @param variableAccess -
	 *            reference to the VariableAccess
	 */
	public ConsoleVariables(VariableAccess variableAccess) {
		// The wrapped VariableAccess is used for every read and write, so each value comes from
		// the installer's variable space at the moment of the call.
		cccp = variableAccess;
	}

	// API Methods ---------------------------------------------------------

	/**
	 * Get number of elements containing variable names
	 * 
	 * @return number of elements containing variable names
	 */
	public int size() {
		return vList.size();
	}

	/**
	 * Add name to list of variable names.
	 * 
	 * @param name -
	 *            variable name
	 */
	public void addName(String name) {
		// Duplicates are kept. The order of addition fixes the index that every other method uses
		// for this name.
		vList.add(name);
	}

	/**
	 * Check if node index is set in response file
	 * 
	 * @param index -
	 *            node index
	 * @return true, node value is set
	 */
	private boolean isSet(int index) {

		String val = getVal(index);
		// Only a value equal to "true" in any letter case counts as set. For example, "TRUE" and
		// "True" count, while "yes" or "1" do not.
		return val.equalsIgnoreCase(TRUE);
	}

	/**
	 * Get response value for variable index
	 * 
	 * @param index -
	 *            variable index
	 * @return String containing response value
	 */
	public String getVal(int index) {
		// The name is wrapped in dollar signs so that substitute resolves it as a variable
		// reference. For example, name "A" becomes "$A$".
		return cccp.substitute("$" + (String) vList.get(index) + "$");
	}

	/**
	 * Get variable name for variable index
	 * 
	 * @param index -
	 *            variable index
	 * @return String containing variable name
	 */
	public String getVarName(int index) {
		return (String) vList.get(index);
	}

	/**
	 * returns the number of variables
	 * 
	 * @return number of variables
	 */
	public int getNumber() {
		return vList.size();
	}

	/**
	 * createDefaults creates default selection from the variables set to true.
	 * 
	 * @return indices of the variables set to true, or null if none is set
	 */
	public int[] createDefaults() {

		// There are two passes, one to count and one to collect, so the result array has exactly
		// the right length. For example, values false, true, true give {1, 2}.
		int no = 0;

		// find number of elements

		for (int i = 0; i < vList.size(); i++) {
			if (isSet(i)) {
				no++;
			}
		}

		if (no == 0) {
			// When nothing is set the result is null, not an empty array.
			return null;
		}

		int[] res = new int[no];

		int k = 0;
		// collect indices of set elements
		for (int i = 0; i < vList.size(); i++) {
			if (isSet(i)) {
				res[k] = i;
				k++;
			}
		}
		return res;
	}

	/**
	 * propagateRes propagates result values to variable space.
	 * 
	 * @param res -
	 *            indices of the selected variables
	 */
	public void propagateRes(int[] res) {

		// Reset All variables
		for (int i = 0; i < vList.size(); i++) {
			// Every variable is cleared first, so any index missing from res ends up "false". An
			// empty res leaves all of them false.
			cccp.setVariable((String) vList.get(i), FALSE);
		}
		// Set selected variables
		for (int i = 0; i < res.length; i++) {
			// Every entry of res must be a valid index into the name list.
			cccp.setVariable((String) vList.get(res[i]), TRUE);
		}

	}

	/**
	 * Get current response values
	 * 
	 * @return response values
	 */
	public Vector getStartVal() {

		// The values are returned in name order, so position i matches getVarName(i).
		Vector res = new Vector();
		for (int i = 0; i < vList.size(); i++) {
			res.add(getVal(i));
		}
		return res;
	}

	/**
	 * isEmptyS checks if string is null or empty
	 * 
	 * @param s -
	 *            string
	 * 
	 * @return true, if string is empty
	 */
	private static boolean isEmptyS(String s) {

		if (s == null) {
			return true;
		}
		// A string of only whitespace counts as empty.
		if (s.trim().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * getDefValues retrieves default values of variables
	 * 
	 * @param def -
	 *            array of default values
	 * @param fVal -
	 *            vector of forced values
	 * 
	 * @return vector of default variables
	 */
	public Vector getDefValues(String[] def, Vector<String> fVal) {
		String methodName = "getDefValues";
		Vector<ConsoleDialog.ConsoleDefVariable> res = new Vector<ConsoleDialog.ConsoleDefVariable>();

		// Fill structure with response file values
		for (int i = 0; i < vList.size(); i++) {
			// This builds one entry per variable, at the same index as its name.
			res.add(new ConsoleDialog.ConsoleDefVariable(getVal(i)));
		}

		// Set defaults from forced values
		for (int i = 0; i < vList.size(); i++) {
			String s = null;
			if (fVal != null) {
				// A non-null fVal must hold at least as many entries as there are names.
				s = fVal.get(i);
			}
			// Use def values if no forced value is set
			if (isEmptyS(s) && (def != null) && (i < def.length)
					&& (!isEmptyS(def[i]))) {
				// A non-blank forced value wins. Otherwise def[i] is used only when it exists and
				// is non-blank. For example, forced "" with def "x" gives "x", and forced " " with
				// no def leaves " ".
				s = def[i];
			}
			res.get(i).setDefa(s);
		}

		return res;
	}

	/**
	 * getDefValues retrieves default values of variables
	 * 
	 * @param fVal -
	 *            vector of forced values
	 * 
	 * @return vector of default variables
	 */
	public Vector<ConsoleDialog.ConsoleDefVariable> getDefValues(Vector<String> fVal) {
		return getDefValues(null, fVal);
	}

	/**
	 * saveRes saves result values.
	 * 
	 * @param val -
	 *            result values
	 * @param quotes -
	 *            not used
	 */
	public void saveRes(Vector val, int[] quotes) {
		String methodName = "saveRes";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			for (int i = 0; i < vList.size(); i++) {

				String variable = (String) vList.get(i);
				// val must hold at least one entry per name. A shortfall or a non-String entry
				// throws, which is logged, and the variables already written before that point
				// stay set.
				String value = (String) val.get(i);

				cccp.setVariable(variable, value);
			}
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * saveRes saves result values.
	 * 
	 * @param val -
	 *            result values
	 */
	public void saveRes(Vector val) {
		saveRes(val, null);
	}

	/**
	 * createEmptyMess creates messages for empty panels for multiple variables.
	 * 
	 * @param eVars -
	 *            array with names of variables
	 * 
	 * @return Vector with substituted messages
	 */
	public Vector createEmptyMess(String[] eVars) {

		Vector v = new Vector();
		for (int i = 0; i < eVars.length; i++) {
			String val = null;
			if (eVars[i] != null) {
				// A null entry stays null in the result, so the message positions keep matching
				// eVars.
				val = cccp.substitute(eVars[i]);
			}
			v.add(val);
		}
		return v;
	}

}
