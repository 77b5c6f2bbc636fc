/*
 * Installer console action that drives one AbstractConsoleDialog. setup builds ConsoleVariables
 * from the console proxy, runs the subclass hook co_setup and fills startVal with a default.
 * executeConsoleAction then logs the title, runs co_executeConsoleAction and has the dialog held
 * in runI trace its result, so runI must be assigned by then. The remaining helpers read and write
 * installer variables through cccp, using the $name$ form where a value is substituted.
 */
package com.ibm.cdb.install.ia.dialog.console;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.ServiceAccess;

import java.util.Vector;
import java.util.logging.Level;

public abstract class AbstractConsoleExecuteDialog extends
		CustomCodeConsoleAction {

	private static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Example Vendor\n" + "5724-M19\n"
			+ "(C)Copyright Example Vendor 2006.\n" + "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String CLASS_NAME = AbstractConsoleExecuteDialog.class
			.getName();

	protected String title;

	protected String introMessage;

	protected AbstractConsoleDialog runI = null;

	protected ConsoleVariables cVars = null;

	protected Vector<String> startVal = null;

	protected AbstractConsoleExecuteDialog(Class cla) {
	}

	protected abstract boolean co_setup();

	protected abstract void co_executeConsoleAction()
			throws PreviousRequestException;

	/**
	 * Wraps a variable name in dollar signs, the form cccp.substitute resolves; for example
	 * INSTALL_DIR becomes $INSTALL_DIR$.
	 */
	public final String subName(String vName) {
		return "$" + vName + "$";
	}

	/**
	 * The substituted value is compared with true ignoring case, so TRUE or True count as set and
	 * any other text does not.
	 */
	public final boolean isIAVariableSet(String vName) {
		String val = cccp.substitute(subName(vName));
		return val.equalsIgnoreCase("true");
	}

	/**
	 * Reads the raw value without substitution; a missing variable gives false, and the comparison
	 * ignores case.
	 */
	public final boolean isIAVariableEquals(String vName, String sValue) {
		String vValue = (String) cccp.getVariable(vName);
		if (vValue == null)
			return false;
		return vValue.equalsIgnoreCase(sValue);
	}

	public final void setIAVariable(String vName, boolean setTrue) {
		// Stores the flag as the text true or false, which isIAVariableSet reads back.
		cccp.setVariable(vName, setTrue ? "true" : "false");
	}

	public final boolean setup() {
		LogUtils.entering(CLASS_NAME, "setup");
		boolean res = false;
		try {
			// Created before co_setup so the hook can read it; executeConsoleAction later passes
			// the same object to the trace.
			cVars = new ConsoleVariables(cccp);
			res = co_setup();

			// A start value assigned by co_setup is kept; only when it is still null is the
			// default from cVars used.
			if (startVal == null) {
				startVal = cVars.getStartVal();
			}
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, "setup", ex.getMessage(),
					ex);
		}
		LogUtils.exiting(CLASS_NAME, "setup");
		return res;
	}

	protected Vector<String> emptyMess = null;

	public void setTitle() {
		title = getTitle();
	}

	public final String getTitle() {
		return title;
	}

	public final void executeConsoleAction() throws PreviousRequestException {
		String methodName = "executeConsoleAction";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			if (title == null)
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
						"Execute console panel: no title for this dialog");
			else
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
						"Execute console panel:" + title);
			co_executeConsoleAction();
			// Reached only when co_executeConsoleAction returns normally; a null runI raises a
			// NullPointerException that the general catch below logs.
			this.runI.traceDialogResult(cccp, cVars);
		} catch (PreviousRequestException ex) {
			// A request to go back is passed to the caller; every other exception is logged and
			// swallowed.
			throw ex;
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex
					.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	protected final void runDialog() throws PreviousRequestException {
		// Runs whatever dialog runI holds at this moment, so assign runI first.
		RunConsoleDialog.runConsoleDialog(cccp, runI);
	}

	protected final void runDialogDisplayText() throws PreviousRequestException {
		RunConsoleDialog.runConsoleMessageText(cccp, runI);
	}

	protected final void drawErrMessage(String errMessI)
			throws PreviousRequestException {
		ConsoleUtils cu = (ConsoleUtils) cccp
				.getService(ConsoleUtils.class);
		// errMessI names a variable rather than holding text; for ERR_X the line printed is
		// whatever $ERR_X$ resolves to.
		String errM = cccp.substitute(subName(errMessI));
		ConsoleDrawIntro.drawHorLine(cccp);
		ConsoleDrawIntro.drawLine(cccp, errM);
		cu.enterToContinue();
	}

	protected ReplayVariableService getReplayVariableService() {
		// Relies on cccp also being a ServiceAccess; otherwise the cast throws ClassCastException.
		return (ReplayVariableService) ((ServiceAccess) cccp)
				.getService(ReplayVariableService.class);
	}
}
