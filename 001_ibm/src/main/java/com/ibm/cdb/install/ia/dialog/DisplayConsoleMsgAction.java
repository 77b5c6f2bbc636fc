/*
 * Console action that prints the value of an installer variable chosen indirectly:
 * DisplayConsoleMsgAction.VARIABLE holds the name of the variable whose text is shown.
 * executeConsoleAction wraps execute and logs any failure at SEVERE instead of passing it on. It
 * clears the helper afterwards, so each run builds a new helper from consoleProxy.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.ServiceAccess;

import java.util.logging.Level;

/**
 * Custom Action used to display the text of a IA Variable.  The name of
 * the IA variable is looked up in the IA variable "DisplayConsoleMsgAction.VARIABLE".
 */
public class DisplayConsoleMsgAction 
	extends CustomCodeConsoleAction {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5724-M19\n(C)Copyright Acme 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme.\n\n";
	private static final String CLASS_NAME = DisplayConsoleMsgAction.class.getName();
	private static final String VARIABLE = "DisplayConsoleMsgAction.VARIABLE";
	private static final String INSTALLER_UI = "INSTALLER_UI";
	private static final String CONSOLE = "CONSOLE";
	private IAHelperClass iaHelper = null;

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeConsoleAction#executeConsoleAction()
	 */
	public void executeConsoleAction() {
		String methodName = "install";
		try {
			execute();
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} finally {
			iaHelper = null;
		}
	}
	
	private String getVariableValue() 
		throws Exception {
		// Rejects a missing or blank name up front, so execute stops before any second lookup or
		// console output.
		String value = iaHelper.getIASubVariable(VARIABLE);
		if (value == null || value.trim().equals("")) {
			throw new Exception(VARIABLE + " is not set");
		}
		return value;
	}
	

	public void execute() 
		throws Exception
	{
		iaHelper = new IAHelperClass(consoleProxy);
		String varValue = getVariableValue();
		// This is the second lookup. If VARIABLE holds SUMMARY_TEXT, the text printed is the value
		// of SUMMARY_TEXT.
		String value = iaHelper.getIASubVariable(varValue);
		ConsoleUtils cu = (ConsoleUtils) ((ServiceAccess) consoleProxy).getService(ConsoleUtils.class);
		// The value is framed by a single-space line above and below, then also logged at INFO.
		cu.wprintln(" ");
		cu.wprintln(value);
		cu.wprintln(" ");
		LogUtils.logp(Level.INFO, CLASS_NAME, "execute", value);
	}
}
