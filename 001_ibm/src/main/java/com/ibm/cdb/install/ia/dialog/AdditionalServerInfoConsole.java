package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

public class AdditionalServerInfoConsole extends AbstractConsoleExecuteDialog {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n"
		+ "5724-M19\n(C)Copyright Acme Corporation 2006.\n" + "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	private static final String CLASS_NAME = AdditionalServerInfoConsole.class.getName();

	private AdditionalServerInfoPanelHelper panelHelper = null;
	private IAHelperClass iaHelper;

	public AdditionalServerInfoConsole() {
		super(AdditionalServerInfoConsole.class);
	}

	@Override
	/**
	 * This method will be called before the panel is displayed, this method does not display anything
	 * to the console, it is simply a place to put your setup code
	 * @return true to display panel, false to skip panel
	 */
	protected boolean co_setup() {
		String methodName = "co_setup";
		// iaHelper is created first because the panel helper is built from it.
		iaHelper = new IAHelperClass(cccp);

		try {
			panelHelper = new AdditionalServerInfoPanelHelper(this.cVars, iaHelper);			
		}catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
			throw new RuntimeException(ex.getMessage(), ex);
		}
		title = panelHelper.title;  
		introMessage = panelHelper.introMessage; 
		
		
		// add any replay variables
		panelHelper.registerInstallVariables(getReplayVariableService());			
		
		// return true to display the panel, return false to skip the panel
		return true;
	}

	@Override
	/**
	 * This method will be called after co_setup
	 * This method is responsible for displaying to the console, recording any input, and processing that input 
	 */
	protected void co_executeConsoleAction() throws PreviousRequestException {
		String methodName = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, methodName);

		try {

			// The values from
			// getDefValues are passed back to the
			// ConsoleDialog instance as the default values
			Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, startVal);
			ConsoleDialog dialog = new ConsoleDialog();

			// The number of enabled fields is taken from the field definitions in vDef.
			dialog.setEnaVAll(panelHelper.vDef.size());

			dialog.setIntroInfo(introMessage);

			// The inner class validator calls AdditionalServerInfoValidator to perform the validation
			// this keeps the validations the same for both console and gui modes
			ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {

				// This error state is overwritten on each failed check. A passing check leaves the
				// values from the last failure in place.
				String errorMsg = null;
				boolean continueOnError = false;

				public String getErrorMessage() {
					return errorMsg;
				}

				public boolean isOKToContinueOnError() {
					return continueOnError;
				}

				/**
				 * @param index the index in the Vector<ConsoleDefVariable> for the input value
				 * @param val Vector<String> of values enter by user
				 * @param ival the user input value  hopefully the same as the Vector<String> value in the index position
				 * @return true value is good, false value is bad
				 */
				public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val, String ival) {
					String methodName = "validate";
					LogUtils.entering(CLASS_NAME, methodName);
					// A new validator is built on every check from the full vector of current
					// values. This keeps console and GUI on the same rules.
					AdditionalServerInfoValidator validator = new AdditionalServerInfoValidator(cccp, val);
					if (!validator.validateConsoleInput(index, val, ival)) {
						errorMsg = validator.getErrorMessage();
						continueOnError = validator.isOKToContinueOnError();
						return false;
					}
					LogUtils.exiting(CLASS_NAME, methodName, true);
					return true;
				}
			};

			// the start-at-boot field is only enabled for administrators
			if (iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase("true")) {
				// The check ignores case, and any value other than "true" disables the field. The
				// GUI panel applies the same rule.
				dialog.setEnabled(AdditionalServerInfoPanelHelper.START_AT_BOOT_INDEX, true);
			} else {
				dialog.setEnabled(AdditionalServerInfoPanelHelper.START_AT_BOOT_INDEX, false);
			}

			dialog.setValidate(iV);
			runI = dialog.createDialogI(panelHelper.vDef, defValues);
			// A PreviousRequestException from here skips both saving and logging. Any other
			// exception skips the save, but the results are still logged below.
			runDialog();

			// save the results from the ConsoleDialog panel (from the console)
			cVars.saveRes(runI.getResV());
		}catch (PreviousRequestException ex) {
			// rethrown so the installer can go back to the previous screen
			throw ex;
		}catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		// log the results from the console
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);

		LogUtils.exiting(CLASS_NAME, methodName);
	}
}
