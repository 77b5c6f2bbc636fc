/*
 * Runs the Oracle JDBC driver page in console mode. co_setup builds an OracleJdbcDriverPanelHelper
 * over the inherited cVars, copies its title and intro text and registers its replay variables.
 * co_executeConsoleAction relies on that panelHelper: it merges the helper's defaults with
 * startVal, runs the dialog with a field validator and saves the answers back to cVars.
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

public class OracleJdbcDriverConsole extends
		AbstractConsoleExecuteDialog {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5724-M19\n" + //$NON-NLS-1$
    "(C)Copyright Contoso 2006.\nAll Rights Reserved.\n" + //$NON-NLS-1$
    "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
    "or disclosure restricted by GSA ADP Schedule Contract with Contoso.\n\n"; //$NON-NLS-1$
    
    private static final String CLASS_NAME = OracleJdbcDriverConsole.class.getName();

    private OracleJdbcDriverPanelHelper panelHelper = null;

	private IAHelperClass iaHelper;

	public OracleJdbcDriverConsole() {
		super(OracleJdbcDriverConsole.class);
	}

	protected boolean co_setup() {
        final String methodName = "co_setup"; //$NON-NLS-1$
		iaHelper = new IAHelperClass(cccp);

		panelHelper = new OracleJdbcDriverPanelHelper(cVars, iaHelper);

		title = panelHelper.title;
		introMessage = panelHelper.introMessage;

		panelHelper.registerInstallVariables(getReplayVariableService());

		return true;
	}

	protected void co_executeConsoleAction() throws PreviousRequestException {
        final String methodName = "co_executeConsoleAction"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);
		
		try {
			Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues,
					this.startVal);
			ConsoleDialog dialog = new ConsoleDialog();
			dialog.setEnaVAll(panelHelper.vDef.size());
			dialog.setIntroInfo(this.introMessage);
					
			// Each validate call builds a fresh OracleJdbcDriverValidator over the current
			// answers; on failure its message and continue flag are kept in these fields for the
			// dialog to read.
			final ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {
		
				String errorMsg = null;
				boolean continueOnError = false;
		
				public String getErrorMessage() {
					return errorMsg;
				}
		
				public boolean isOKToContinueOnError() {
					return continueOnError;
				}
		
				public boolean validate(CustomCodeConsoleProxy cccp, int index,
						Vector<String> val, String ival) {
					final String methodName = "validate"; //$NON-NLS-1$
							
					LogUtils.entering(CLASS_NAME, methodName);

					try {
						OracleJdbcDriverValidator validator = new OracleJdbcDriverValidator(cccp, val); 
		
						if (!validator.validateConsoleInput(index, val, ival)) {
	    					errorMsg = validator.getErrorMessage();
							continueOnError = validator.isOKToContinueOnError();
		    				return false;
	    				}
					}
					catch (Exception ex) {
						LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
								ex.getMessage(), ex);
					}

					LogUtils.exiting(CLASS_NAME, methodName, true);
				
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
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					ex.getMessage(), ex);
		}

		// Logs the field values held in cVars against the helper's row definitions, whether or not
		// the dialog finished normally.
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}
}
