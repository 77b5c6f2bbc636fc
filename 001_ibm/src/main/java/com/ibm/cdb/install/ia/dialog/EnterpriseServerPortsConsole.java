/*
 * Console form for the enterprise server port values, driven by the same helper as the GUI panel.
 * co_setup builds the helper from the inherited console variables, copies its title and intro, and
 * registers its install variables for replay. co_executeConsoleAction then runs the prompt dialog
 * with a per-field validator and saves the answers. A previous-request exception is rethrown so
 * back navigation still works; any other exception is logged and leaves the answers unsaved.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

public class EnterpriseServerPortsConsole
	extends AbstractConsoleExecuteDialog {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5724-M19\n(C)Copyright Acme 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme.\n\n";
	private static final String CLASS_NAME = EnterpriseServerPortsConsole.class.getName();
	private EnterpriseServerPortsPanelHelper panelHelper = null;
	private IAHelperClass iaHelper;
	
	
	public EnterpriseServerPortsConsole() {
		super(EnterpriseServerPortsConsole.class);
	}


	/**
	 * @see com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog#co_setup()
	 */
	protected boolean co_setup() {
		String methodName = "co_setup";
		iaHelper = new IAHelperClass(cccp);
		panelHelper = new EnterpriseServerPortsPanelHelper(cVars, iaHelper);
		title = panelHelper.title;
		introMessage = panelHelper.introMessage;
		panelHelper.registerInstallVariables(getReplayVariableService());
		return true;
	}


	/**
	 * @see com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog#co_executeConsoleAction()
	 */
	protected void co_executeConsoleAction()
		throws PreviousRequestException {
		String methodName = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
		         
			Vector<ConsoleDialog.ConsoleDefVariable> defValues =  cVars.getDefValues(panelHelper.defaultValues, startVal);
			
			ConsoleDialog dialog = new ConsoleDialog();
			dialog.setEnaVAll(panelHelper.vDef.size());
			dialog.setIntroInfo(introMessage);
			com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.IValidateField iV =
				new com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.IValidateField() {
				// Keeps the message of the most recent failure; it is not cleared when a later
				// value passes.
				String errorMsg = null;
				// Never changed, so isOKToContinueOnError always reports false.
				boolean continueOnError = false;
				
			public String getErrorMessage() {
					return errorMsg;
				}
			public boolean isOKToContinueOnError() {
					return continueOnError;
				}
			// Validation has two stages: the new value is checked alone at its index, then checked
			// together with the others. If val holds 9080 and 9443 and ival is 9090, validatePorts
			// receives 9080, 9443 and 9090.
			public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val, String ival) {
					String methodName = "validate";
					LogUtils.entering(CLASS_NAME, methodName);
					EnterpriseServerPortsValidator validator =
						new EnterpriseServerPortsValidator(cccp, val);
					if (!validator.validate(index, ival)) {
						errorMsg = validator.getErrorMessage();
						LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
						return false;
					}
					//run the validate with the new value ival included in the values to be validated.
					ArrayList list = new ArrayList();
					for (int i=0;i < val.size();i++) {
						list.add(val.get(i));
					}
					list.add(ival);
					
					if (!validator.validatePorts(list)) {
						errorMsg = validator.getErrorMessage();
						LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
						return false;
					}
					LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
					return true;
				}
			};
			dialog.setValidate(iV);
			
		    runI = dialog.createDialogI(panelHelper.vDef, defValues);
		    runDialog();
		    // Reached only when runDialog returns normally, so answers are saved only after a
		    // completed prompt.
		    cVars.saveRes(runI.getResV());
		} catch (PreviousRequestException ex) {
			throw ex;
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);

	}


    
}
