/*
 * Runs the admin panel as a console dialog. co_setup creates the AdminPanelHelper with cVars,
 * copies its title and intro message, and registers its response-file variables.
 * co_executeConsoleAction must come after co_setup, because it reads panelHelper's defaults and
 * dialog lines. It then builds the dialog, attaches the field validator, runs the dialog and saves
 * the answers into cVars.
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

public class AdminConsole extends AbstractConsoleExecuteDialog {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n"
	+ "(C)Copyright Example Corp 2006.\n"
	+ "All Rights Reserved.\n"
	+ "US Government Users Restricted Rights - Use, duplication \n"
	+ "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final String CLASS_NAME = AdminConsole.class.getName();

    private AdminPanelHelper panelHelper = null;

    private IAHelperClass iaHelper;

    public AdminConsole() {
	super(AdminConsole.class);
    }

    @Override
    protected boolean co_setup() {
	String methodName = "co_setup";

	// Initialize an IAHelper object
	iaHelper = new IAHelperClass(cccp);

	panelHelper = new AdminPanelHelper(cVars, iaHelper);
	title = panelHelper.title;
	introMessage = panelHelper.introMessage;

	panelHelper.registerInstallVariables(getReplayVariableService());

	return true;
    }

    @Override
    protected void co_executeConsoleAction() throws PreviousRequestException {
	final String methodName = "co_executeConsoleAction";

	LogUtils.entering(CLASS_NAME, methodName);
	try {
	    Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues,
		    startVal);

	    ConsoleDialog dialog = new ConsoleDialog();
	    dialog.setEnaVAll(panelHelper.vDef.size());
	    dialog.setIntroInfo(introMessage);

	    // validate the entries once the field at index 2 has been entered
	    ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {

		String errorMsg = null;

		boolean continueOnError = false;

		public String getErrorMessage() {
		    return errorMsg;
		}

		public boolean isOKToContinueOnError() {
		    return continueOnError;
		}

		// Checks only when field 2 is entered. The earlier answers in val are copied into a
		// three-slot array, the new input goes in slot 2, and AdminValidator judges all three. val
		// is assumed to hold at most the two earlier answers. All other fields always pass.
		public boolean validate(CustomCodeConsoleProxy cccp, int i, Vector<String> val, String ival) {
		    final String methodName = "validate";
		    LogUtils.entering(CLASS_NAME, methodName);
		    if (i == 2) {
			String[] v = new String[i + 1];
			for (int z = 0; z < val.size(); z++) {
			    v[z] = val.get(z);
			}

			v[i] = ival;
			AdminValidator validator = new AdminValidator(cccp, v);
			if (!validator.validate()) {
			    errorMsg = validator.getErrorMessage();
			    continueOnError = validator.isOKToContinueOnError();
			    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
			    return false;
			}
		    }
		    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
		    return true;
		}
	    };

	    dialog.setValidate(iV);
	    runI = dialog.createDialogI(panelHelper.vDef, defValues);
	    runDialog();
	    cVars.saveRes(runI.getResV());
	}
	catch (PreviousRequestException ex) {
	    throw ex;
	}
	catch (Exception ex) {
	    // Any other failure is only logged. If it happens before saveRes, no answers from this run
	    // are stored in cVars.
	    LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
	}

	LogUtils.exiting(CLASS_NAME, methodName);
    }
}
