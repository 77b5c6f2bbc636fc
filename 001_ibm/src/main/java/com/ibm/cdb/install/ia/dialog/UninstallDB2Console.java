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
 * This class is a UI based console implementation.  It utilizes the ConsoleDialog class to 
 * provide a graphical representation of the console interface.
 */
public class UninstallDB2Console extends AbstractConsoleExecuteDialog {
	private static final String COPYRIGHT =
	 "\n" +
	 "\n" +
	 "Licensed Materials - Property of IBM\n" +
	 "5724-M19\n" +
	 "(C)Copyright IBM Corporation 2006.\n" +
	 "All Rights Reserved.\n" +
	 "US Government Users Restricted Rights - Use, duplication \n" +
	 "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
	 "\n";
	private static final String CLASS_NAME = UninstallDB2Console.class.getName();
	
	/** Object used to get default values etc. */
	private UninstallDB2PanelHelper panelHelper = null;
	
	private IAHelperClass iaHelper; 
  
	public UninstallDB2Console() {
		super(UninstallDB2Console.class);
	}
	
	/**
	 * Where the work of the constructor is performed. 
	 * @return true if continue the installation stuff. false is stop the installation stuff.
	 */
	protected boolean co_setup() {
		// Builds the helpers and copies the title and intro text from the panel helper. Always
		// returns true, so setup never stops the installer.
		String methodName = "co_setup";
		// panelHelper reads installer variables through this helper, so it is created first.
		iaHelper = new IAHelperClass(cccp);
		// The panel helper registers the visible field names in cVars. It must be built before
		// cVars is asked for defaults below.
		panelHelper = new UninstallDB2PanelHelper(cVars,iaHelper);
		title = panelHelper.title;
		introMessage = panelHelper.introMessage;
		return true;
	}
	
	/**
	 * Provides the implementation, overriding the ExecuteAction abstract method.	
	 */
	protected void co_executeConsoleAction() throws PreviousRequestException {
		String methodName = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			// Defaults are matched against the names that panelHelper registered in cVars, with
			// startVal as the starting value.
			Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(
					panelHelper.defaultValues, startVal);
			
			ConsoleDialog dialog = new ConsoleDialog();
			
			// vDef holds zero, one or two lines, depending on the installer variables read by the
			// helper.
			dialog.setEnaVAll(panelHelper.vDef.size());
			dialog.setIntroInfo(introMessage);
			
			ConsoleDialog.IValidateField validateField = new ConsoleDialog.IValidateField() {
				// These are overwritten only when a check fails, so they always describe the most
				// recent failure.
				String errorMsg = null;
				boolean continueOnError = false;
				
				public String getErrorMessage() {
					return errorMsg;
				}
				
				public boolean isOKToContinueOnError() {
					return continueOnError;
				}
				
				/**
				 * Validates a value entered in the console dialog.
				 * 
				 * @param cccp The console proxy.
				 * @param index Index of the field being validated.
				 * @param val The values of the dialog.
				 * @param ival The newly entered value.
				 * @return Is the data entered valid.
				 */
				public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val, String ival) { 
					String methodName = "validate";
					LogUtils.entering(CLASS_NAME, methodName);
					boolean isOK = true;
					// A new validator is built for each entry from the current values; its
					// constructor reads DB_NAME_TO_DROP.
					UninstallDB2PanelValidator validator = new UninstallDB2PanelValidator(cccp, val);
					try {
						if (panelHelper.isDropDB2() && !validator.validateConsole(index, val, ival)) {
							errorMsg = validator.getErrorMessage();
							continueOnError = validator.isOKToContinueOnError();
							isOK = false;
						}
					} catch (Exception ex) {
						// An exception rejects the entry, but errorMsg keeps whatever it held
						// before.
						LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
						isOK = false;
					}
					LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
					return isOK;
				}
			};
			dialog.setValidate(validateField);
			runI = dialog.createDialogI(panelHelper.vDef, defValues);
			
			runDialog();
			
			// Results are saved only when the dialog completes. After another exception nothing is
			// saved, but the result is still logged below.
			cVars.saveRes(runI.getResV());
		} catch(PreviousRequestException ex) {
			// Going back must reach the installer, so this is rethrown instead of being logged.
			throw ex;
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}

}
