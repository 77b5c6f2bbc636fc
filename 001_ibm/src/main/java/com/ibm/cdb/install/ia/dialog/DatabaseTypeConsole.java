/*
 * Runs the console version of the database type choice. co_setup builds a DatabaseTypePanelHelper
 * that supplies the title, the intro text and a single radio-choice line. co_executeConsoleAction
 * shows that line, stores the answer through cVars and logs it. co_setup has to run first, since
 * the action reads the helper and intro text that it sets.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

public class DatabaseTypeConsole extends AbstractConsoleExecuteDialog {

	private static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n5724-M19\n"
			+ "(C)Copyright IBM Corporation 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = DatabaseTypeConsole.class.getName();
	private DatabaseTypePanelHelper panelHelper = null;
	private IAHelperClass iaHelper;
	
	public DatabaseTypeConsole() {
		super(DatabaseTypeConsole.class);
	}

	@Override
	protected boolean co_setup() {
		String methodName = "co_setup";

		iaHelper = new IAHelperClass(cccp);
		// The helper constructor adds DB_TYPE to cVars and fills defaultValues, so it has to be
		// built from the same cVars that the dialog later reads defaults from and saves into.
		panelHelper = new DatabaseTypePanelHelper(cVars, iaHelper);
		title = panelHelper.title;
		introMessage = panelHelper.introMessage;
		panelHelper.registerInstallVariables(getReplayVariableService());
		return true;
	}

	@Override
	protected void co_executeConsoleAction() throws PreviousRequestException {
		String methodName = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
			// Step 1: Load values of variables
			Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars
					.getDefValues(panelHelper.defaultValues, startVal);

			// Step 2: set up the dialog
			ConsoleDialog cDialog = new ConsoleDialog();
			// Enables as many fields as vDef has lines, and the helper creates exactly one.
			cDialog.setEnaVAll(panelHelper.vDef.size());
			cDialog.setIntroInfo(introMessage);

			// Set up validation of values
			ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {
				// No field is rejected, because validate returns true for every index and value,
				// so errorMsg stays null and continueOnError stays false.
				String errorMsg = null;
				boolean continueOnError = false;

				public String getErrorMessage() {
					return this.errorMsg;
				}

				public boolean isOKToContinueOnError() {
					return continueOnError;
				}

				public boolean validate(CustomCodeConsoleProxy cccp, int i,
						Vector<String> val, String ival) {
					String methodName = "validate";
					LogUtils.entering(CLASS_NAME, methodName);
					LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
					return true;
				}
			};
			cDialog.setValidate(iV);

			runI = cDialog.createDialogI(panelHelper.vDef, defValues);

			// Step 3: Run the Dialog
			runDialog();

			// Step 4: Save the output result
			cVars.saveRes(runI.getResV());
		} catch (PreviousRequestException pre) {
			// Rethrown so that a request to go back reaches the installer instead of being logged
			// as a failure. Any other exception is logged, and the method still logs the dialog
			// result and returns normally.
			throw pre;
		} catch (Exception e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}
		
		//Log result
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}


}
