/*
 * Runs the LDAP user registry panel in console mode. co_setup builds an IAHelperClass from the
 * console proxy, creates the shared panel helper from it and cVars, copies its title and intro,
 * and registers its variables with the replay service. co_executeConsoleAction then needs that
 * helper: it builds a ConsoleDialog from the helper's line definitions and default values,
 * validates answers through UserRegistryLdapCfgPanelValidator, and saves the results into install
 * variables through cVars.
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
 * Configure the LDAP user registry.
 *
 */
public class UserRegistryLdapCfgConsole extends AbstractConsoleExecuteDialog 
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	private static final String CLASS_NAME = UserRegistryLdapCfgConsole.class.getName();
	
	private UserRegistryLdapCfgPanelHelper panelHelper = null;
	private IAHelperClass iaHelper;
	
	/** public constructor
	 */
	public UserRegistryLdapCfgConsole()
	{
		super(UserRegistryLdapCfgConsole.class);
	}
	
	/**
	 * @see com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog#co_setup() 
	 */
	protected boolean co_setup() 
	{
		final String methodName = "co_setup";
		// Nothing in this method sets false, so it returns true unless a constructor or the
		// registration call throws.
		boolean setupSucceeded = false;
		
		// initialize the IAHelperClass 
		iaHelper = new IAHelperClass(cccp);

		panelHelper = new UserRegistryLdapCfgPanelHelper(cVars, iaHelper);
		
	    title = panelHelper.title;
		introMessage = panelHelper.introMessage;
		
		panelHelper.registerInstallVariables(getReplayVariableService());
		
		setupSucceeded = true;
		
		return setupSucceeded;
	}

	@Override
	protected void co_executeConsoleAction() throws PreviousRequestException 
	{
		final String methodName = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, methodName);
		
		try
		{
			// Create the default values 
			Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, startVal);
	
			//Create the Dialog and populate it.
			ConsoleDialog dialog = new ConsoleDialog();
	
			// Passes the number of defined lines, one per registry field.
			dialog.setEnaVAll(panelHelper.vDef.size());
			dialog.setIntroInfo(introMessage);
			
			//Setup the Validation callback 
			ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {
				String errorMsg = null;
				boolean continueOnError = false;
				public String getErrorMessage() {
					return errorMsg;
				}
				public boolean isOKToContinueOnError() {
					return continueOnError;
				}
				public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val, String ival) {
					final String methodName = "validate";
					LogUtils.entering(CLASS_NAME, methodName);
					
					// A new validator is built for each call, so no state carries over between
					// fields.
					UserRegistryLdapCfgPanelValidator validator = new UserRegistryLdapCfgPanelValidator(cccp, val);
					try {
						if (!validator.validateConsoleInput(index, val, ival)) {
							errorMsg = validator.getErrorMessage();
							continueOnError = validator.isOKToContinueOnError();
							return false;
						}
					} catch (Exception ex) {
						LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
					}
					
					LogUtils.exiting(CLASS_NAME, methodName, true);
					return true;
				}
			};
			dialog.setValidate(iV);
			// runI receives the running dialog, whose result vector is read back after the dialog
			// ends.
			runI = dialog.createDialogI(panelHelper.vDef, defValues);
			
			//Run the dialog
			runDialog();
			
			//Save the Results (this will populate the IA variables).
			cVars.saveRes(runI.getResV());
		}
		// Rethrow so the caller receives it
		catch (PreviousRequestException ex)
		{
			// Rethrowing here also skips the result logging below.
			throw ex;
		}
		catch (Exception ex)
		{
			// Other failures are logged and swallowed, so the method still goes on to log whatever
			// cVars holds.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}	
		
		//Log the user's response.
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);

		LogUtils.exiting(CLASS_NAME, methodName);
	}	
}
