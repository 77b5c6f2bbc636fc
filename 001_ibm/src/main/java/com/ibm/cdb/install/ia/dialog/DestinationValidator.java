/*
 * Checks a single installation-directory value through three entry points. validateConsoleInput
 * checks one console answer. validate checks inputValues[0] and puts focus on field 0.
 * validateResponseFileValues loads USER_INSTALL_DIR from the installer, runs validate and then
 * makes the stored path canonical whatever the result. checkInstallDir runs its checks in a fixed
 * order and stops at the first failure, leaving errorMsg, okToContinueOnError and errorPanel set
 * for the caller to read.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.ServiceAccess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

public class DestinationValidator extends AbstractValidator {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n(C)Copyright Example Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final String CLASS_NAME = DestinationValidator.class
		.getName();

    public DestinationValidator(Object proxy, Vector<String> vals) {
	super(proxy, vals);
    }

    public DestinationValidator(Object proxy, String[] inputValues) {
	super(proxy, inputValues);
    }

    public DestinationValidator(Object proxy, String[] inputValues,
	    ArrayList indexes) {
	super(proxy, inputValues, indexes);
    }

    /**
     * Checks the single console answer ival with checkInstallDir; the error fields it sets are
     * read by the console form's validator.
     */
    protected boolean validateConsoleInput(int index, Vector val, String ival)
	    throws Exception {
	final String methodName = "validate(i)";
	LogUtils.entering(CLASS_NAME, methodName);

	boolean isOK = checkInstallDir(ival);

	LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
	return isOK;
    }

    protected boolean validate() throws Exception {
	final String methodName = "validate";
	LogUtils.entering(CLASS_NAME, methodName);

	// Reset before checking, so a previous result cannot carry over.
	okToContinueOnError = false;
	boolean isOK = checkInstallDir();
	// Focus goes to field 0, the only field, whatever the outcome.
	focusIndex = 0;

	LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
	return isOK;
    }

    private boolean checkInstallDir() {
	// Field 0 is the directory, so inputValues must hold at least one entry.
	currentIndex = new Integer(0);
	String path = inputValues[currentIndex.intValue()];
	focusIndex = currentIndex;
	return checkInstallDir(path);
    }

    /*
     * checks to see if the installation directory is valid: it must not be
     * empty, contain no spaces, be alphanumeric, be writable and have a
     * canonical path.
     */
    public boolean checkInstallDir(String value) {
	final String methodName = "checkInstallDir";
	LogUtils.entering(CLASS_NAME, methodName);

	// Rejects null, "" and whitespace-only input such as "   ". In a silent install this is only
	// logged and the error fields are left as they were, but false is still returned.
	if (value == null || value.trim().equals("")) {
	    /*
	     * an empty value is rejected; in a silent install the error is
	     * only logged.
	     */
	    if (isSilentInstall()) {
		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
			"USER_INSTALL_DIR is required");
	    } else {
	    errorMsg = MessageCatalog.getMessage("VALUE_REQUIRED");
	    okToContinueOnError = false;
	    errorPanel = 1;
	    }
	    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
	    return false;
	} else {
	    // check for spaces
	    int index = value.indexOf(" ");
	    // The value is not trimmed here, so any space fails: "/opt/my app" is rejected, and so is
	    // " /opt/app" with a leading space.
	    if (index > -1) {
		errorMsg = MessageCatalog.getMessage("SPACES_IN_PATH_NOT_SUPPORTED");
		okToContinueOnError = false;
		errorPanel = 1;
		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, errorMsg);
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
		return false;
	    } else {
		// check disallowed characters

		if (!FileSupport.isAlphaNumeric(value)) {
		    errorMsg = MessageCatalog.getMessage(
			    "MUST_BE_ALPHA_NUMERIC", value);
		    okToContinueOnError = false;
		    errorPanel = 1;
		    LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
			    errorMsg);
		    LogUtils.exiting(CLASS_NAME, methodName, Boolean
			    .valueOf(false));
		    return false;
		}

		// check writability

		FileService fs = (FileService) ((ServiceAccess) proxy)
			.getService(FileService.class);
		// proxy must be a ServiceAccess, because the installer's FileService is obtained from it
		// through this cast.
		if (!FileSupport.isDirectoryWritable(fs, value)) {
		    errorMsg = MessageCatalog.getMessage("DIR_NOT_WRITABLE",
			    value);
		    okToContinueOnError = false;
		    errorPanel = 1;
		    LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
			    errorMsg);
		    LogUtils.exiting(CLASS_NAME, methodName, Boolean
			    .valueOf(false));
		    return false;
		} // ok to write?

		// an invalid path makes canonicalization fail
		File f = new File(value);
		try {
			// The returned path is discarded; only the IOException matters here.
			f.getCanonicalPath();
		} catch (IOException ex) {
		    errorMsg = MessageCatalog.getMessage(
			    "PATH_CONTAINS_INVALID_CHARS", value);
		    okToContinueOnError = false;
		    errorPanel = 1;
		    LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
			    errorMsg);
		    LogUtils.exiting(CLASS_NAME, methodName, Boolean
			    .valueOf(false));
		    return false;
		} // valid canonical path?
	    } // valid space location ?
	} // empty?

	// Reaching this point means every check passed, and the error fields are left untouched.
	LogUtils.exiting(CLASS_NAME, methodName);
	return true;
    }
    
	public boolean validateResponseFileValues() {
		final String methodName = "validateResponseFileValues";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;

		// Set our input parameter variables - inputValues
		inputValues = new String[1]; // array of 1 value

		// For our DestinationPanel - there is one field which is index value 0
		inputValues[DestinationPanelHelper.USER_INSTALL_DIR_INDEX] = getIAHelper().getIASubVariable(
				DestinationPanelHelper.USER_INSTALL_DIR);

		// Set our input parameter variables - indexes the fields
		listOfIndexToValidate = new ArrayList();
		// Only index 0, the directory field, is listed for validation.
		listOfIndexToValidate.add(new Integer(DestinationPanelHelper.USER_INSTALL_DIR_INDEX));
		try {
			// validate reads inputValues[0], which was just loaded from USER_INSTALL_DIR.
			valid = validate();
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex
					.getMessage(), ex);
		} // try-catch

		// make the path in the response data canonical
		DestinationPanelHelper dph = new DestinationPanelHelper(getIAHelper());
		// Runs whether or not validation passed. The one-argument helper constructor does not
		// touch cVars, the defaults or the static firstSetup flag.
		dph.makeDestinationCanonical((ServiceAccess) proxy);

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
	}
	
} // DestinationValidator
