package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * All Variable to use here are String are come in this case from IA GUI and they so can't be anything but String.
 * The string equals to the $EMPTY_STRING$ must be discarded
 */
public abstract class AbstractValidator	{

	private static final String CLASS_NAME = AbstractValidator.class.getName();

	protected String errorMsg = null;
	/**
	 * Holds one of NONE, OK_WINDOW, CONTINUE_WINDOW or QUESTION_WINDOW, and starts as OK_WINDOW.
	 */
	protected int errorPanel = AbstractValidator.OK_WINDOW;
	protected Object proxy = null;
	protected boolean okToContinueOnError = false;
	protected Utils utils = null;
	protected IAHelperClass iaHelper = null;

	protected String[] inputValues = null;

	protected ArrayList<Integer> listOfIndexToValidate = null;

	protected int focusIndex = AbstractValidator.NONE;

	/**
	 * getCurrentIndex unboxes this value, so it must never be null.
	 */
	protected Integer currentIndex = new Integer(AbstractValidator.NONE);

	/**
	 * Static: the first validator built resolves $EMPTY_STRING$ once, and every later instance
	 * reuses that value.
	 */
	protected static String emptyIAString = null;

	protected final static int NONE = 0;
	protected final static int OK_WINDOW = 1;
	protected final static int CONTINUE_WINDOW = 2;
	protected final static int QUESTION_WINDOW = 3;

	/**
	 * Every constructor goes through here. proxy must implement VariableAccess, or the cast throws
	 * ClassCastException.
	 */
	private AbstractValidator(Object proxy) {
		this.proxy = proxy;
		this.utils = new Utils(proxy);
		this.iaHelper = new IAHelperClass((VariableAccess) proxy);

		if (emptyIAString == null) {
			emptyIAString = this.iaHelper.resolveString("$EMPTY_STRING$");
		}
	}

	/**
	 * Constructor
	 * @param Object proxy
	 * 
	 * Use if you are validating only the values in the Vector
	 * @param Vector<String> vals
	 */
	public AbstractValidator(Object proxy, Vector<String> vals) {
		this(proxy);
		// The vector is copied into a new array, so later changes to the vector do not reach
		// inputValues.
		inputValues = new String[vals.size()];
		for (int i = 0; i < vals.size(); i++) {
			inputValues[i] = vals.get(i);
		}
	}

	/**
	 * @param Object proxy
	 * @param String[] inputvalues
	 * 
	 * Use if you are validating all the input values
	 */
	protected AbstractValidator(Object proxy, String[] inputValues) {
		this(proxy);
		// The array is kept as given, not copied.
		this.inputValues = inputValues;
	}

	/**
	 * 
	 * @param Object proxy
	 * @param String[] inputvalues
	 * @param ArrayList<Integer> indexes
	 * 
	 * use this constructor if you are validating some but not all of the input values
	 * or if you are validating all the input values but have marked some of the input values as unchanged and
	 * therefore would like them to be skipped in the validation
	 * 
	 */
	protected AbstractValidator(Object proxy, String[] inputValues, ArrayList indexes) {
		this(proxy);
		this.inputValues = inputValues;
		// The indexes are copied into a new list, so removing them during validation leaves the
		// caller's list untouched. Every element must be an Integer, or the cast throws.
		listOfIndexToValidate = new ArrayList<Integer>(indexes.size());
		for (int i = 0; i < indexes.size(); i++) {
			listOfIndexToValidate.add((Integer) indexes.get(i));
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// isXXXXInstall Modes
	// ////////////////////////////////////////////////////////////////////////////////////

	protected boolean isSilentInstall() {
		// The comparison ignores case, and INSTALLER_UI must resolve to a non-null value.
		// isGUIInstall accepts both SWING and GUI.
		String value = iaHelper.getIASubVariable("INSTALLER_UI");
		if (value.equalsIgnoreCase("SILENT")) {
			return true;
		}
		return false;
	}

	protected IAHelperClass getIAHelper() {
		return this.iaHelper;
	}
	
	protected Utils getUtils() {
		return this.utils;
	}

	protected boolean isConsoleInstall() {
		String value = getIAHelper().getIASubVariable("INSTALLER_UI");
		if (value.equalsIgnoreCase("CONSOLE")) {
			return true;
		}
		return false;
	}

	protected boolean isGUIInstall() {
		String value = getIAHelper().getIASubVariable("INSTALLER_UI");
		if (value.equalsIgnoreCase("SWING") || value.equalsIgnoreCase("GUI")) {
			return true;
		}
		return false;
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// Use Methods
	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the error message to display when the validation fails.
	 */
	public String getErrorMessage() {
		return errorMsg;
	}

	/**
	 * Indicates if it's ok to continue after a failed validation even though the value is invalid.
	 * 
	 * @return true or false
	 */
	protected boolean isOKToContinueOnError() {
		return okToContinueOnError;
	}

	protected int getErrorPanel() {
		return errorPanel;
	}

	/**
	 * Returns the index of the component that caused the validation to fail.
	 */
	public int getFocusIndex() {
		return focusIndex;
	}

	/**
	 * Returns the index of the component that is currently being validated.
	 */
	protected int getCurrentIndex() {
		return currentIndex;
	}

	protected boolean hasMoreIndexToValidate() {

		final String methodName = "hasMoreIndexToValidate";
		LogUtils.entering(CLASS_NAME, methodName);
		
		// Only validators built with an index list can use this. Any other caller gets a logged
		// NullPointerException.
		if (listOfIndexToValidate == null) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "invalid usage, variable listOfIndexToValidate is null");
			throw new NullPointerException("invalid usage, variable listOfIndexToValidate is null");
		}
				
		LogUtils.exiting(CLASS_NAME, methodName);
		
		// return false when all values in the list have been used
		return (listOfIndexToValidate.size() > 0);
	}

	protected void removeIndexfromValidation(int value) {
		// Boxing forces remove(Object), which removes the matching value rather than a position.
		// For example, with [3, 0, 5], removing value 0 leaves [3, 5], while remove(0) would have
		// dropped the 3.
		listOfIndexToValidate.remove(new Integer(value));
	}

	protected void removeCurrentIndexFromValidation() {
		listOfIndexToValidate.remove(new Integer(currentIndex));
	}

	protected boolean isBlankValue(String value) {
		// A value counts as blank if it equals the resolved $EMPTY_STRING$ or holds only
		// whitespace. A null value throws.
		return (value.equals(AbstractValidator.emptyIAString) || value.trim().equals(""));
	}

	public abstract boolean validateResponseFileValues();

	protected boolean validate() throws Exception { return true; }

}
