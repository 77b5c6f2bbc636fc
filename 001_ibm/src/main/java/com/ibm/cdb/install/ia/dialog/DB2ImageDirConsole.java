/*
 * Runs the DB2 image directory prompt in console mode. co_setup builds the DB2ImageDirPanelHelper
 * and copies its title and intro. co_executeConsoleAction then shows the helper's vDef lines with
 * default values, checks each entry through a new DB2ImageDirValidator and saves the answers into
 * cVars. panelHelper is set only in co_setup, so that call must come first.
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

/**
 * Console dialog for the DB2 image directory.
 */
public class DB2ImageDirConsole extends AbstractConsoleExecuteDialog {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final String CLASS_NAME = DB2ImageDirConsole.class.getName();
	
	private DB2ImageDirPanelHelper panelHelper = null;	
	private IAHelperClass iaHelper;


	public DB2ImageDirConsole() {
		super(DB2ImageDirConsole.class);
		
	}
	
	@Override
	protected boolean co_setup() {		
		String methodName = "co_setup";

		iaHelper = new IAHelperClass(cccp);
		
		panelHelper = new DB2ImageDirPanelHelper(cVars, iaHelper);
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
			// Combines the helper's defaults with startVal to give the initial value of each line.
			Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(
					panelHelper.defaultValues, startVal);
			ConsoleDialog dialog = new ConsoleDialog();
			// Sized to vDef so that each defined line is covered.
			dialog.setEnaVAll(panelHelper.vDef.size());
			dialog.setIntroInfo(introMessage);
			// The dialog calls this once for each field check. The error text and the continue
			// flag are kept in the anonymous class so the dialog can read them after a failed
			// check.
			ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {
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
					String methodName = "validate";
					LogUtils.entering(CLASS_NAME,methodName);
					try {
						DB2ImageDirValidator validator = 
							new DB2ImageDirValidator(cccp, val);
						if (!validator.validateConsoleInput(index, val, ival)) {
							errorMsg = validator.getErrorMessage();
							continueOnError = validator.isOKToContinueOnError(); 
							return false;
						}
					} catch (Exception ex) {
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
			
			/*
			 * Saves the list of entries specified.
			 */
			cVars.saveRes(runI.getResV());
		
		} catch (PreviousRequestException ex) {
			throw ex;
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					ex.getMessage(), ex);
		}
		// Runs even after a logged failure and records whatever cVars holds at that point.
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
}
