/*
 * Console step for the VMM user registry settings. co_setup must run first: it creates the
 * UserRegistryVMMPanelHelper on the shared cVars, copies its title and intro, and registers the
 * replay variables. co_executeConsoleAction then builds a ConsoleDialog from the helper's line
 * definitions and defaults, checks each field with a fresh UserRegistryVMMPanelValidator, and
 * saves the results to cVars once the dialog returns normally.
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
 * Console dialog for the VMM user registry settings.
 */
public class UserRegistryVMMConsole extends AbstractConsoleExecuteDialog 
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    /** Standard classname for logging purposes */
	private static final String CLASS_NAME = UserRegistryVMMConsole.class.getName();	
	
	
	/**
	 * Stays null until co_setup runs, so co_executeConsoleAction depends on that order.
	 */
	private UserRegistryVMMPanelHelper panelHelper = null;
	
	/** 
	 * IAHelper class variable that is used to access methods
	 * to retrieve arguments.
	 */
	private IAHelperClass iaHelper;
	
	/**
	 * Constructor.
	 */
	public UserRegistryVMMConsole()
	{
		super(UserRegistryVMMConsole.class);
	}
	
	@Override
	protected boolean co_setup() {
		String methodName = "co_setup";
		iaHelper = new IAHelperClass(cccp);
		panelHelper = new UserRegistryVMMPanelHelper(cVars, iaHelper);
		title = panelHelper.title;
		introMessage = panelHelper.introMessage;
		
		// Replay variables are registered at setup, before the dialog has run.
		panelHelper.registerInstallVariables(getReplayVariableService()); 
		return true;
	}

	
	@Override
	protected void co_executeConsoleAction() throws PreviousRequestException {
		String methodName = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, methodName);
		try
		{
			// Merges the helper's defaults with startVal into one value for each dialog line.
			Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, startVal);
			
			ConsoleDialog dialog = new ConsoleDialog();
	    	// Enables every line; the count comes from the helper's vDef.
	    	dialog.setEnaVAll(panelHelper.vDef.size());
			dialog.setIntroInfo(introMessage);
				
		// Holds the result of the most recent failed check, which the dialog reads through the two
		// getters.
		ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() 
			{
			String errorMsg = null;
			boolean continueOnError = false;
			
			public String getErrorMessage() 
			{
				return errorMsg;
			}
	
			public boolean isOKToContinueOnError() 
			{
				return continueOnError;
			}
	
			public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val,
					String ival) 
			{
				String methodName = "validate";

				LogUtils.entering(CLASS_NAME, methodName);
				// A new validator is built on each call from the values the user has entered so
				// far.
				UserRegistryVMMPanelValidator validator = new UserRegistryVMMPanelValidator(cccp,val);
				try
				{
					if(!validator.validateConsoleInput(index,val,ival))
					{
						errorMsg = validator.getErrorMessage();
						continueOnError = validator.isOKToContinueOnError();
						return false;
					}
				}
				catch(Exception ex)
				{
					// An exception here is logged and the field is then accepted, because control
					// falls through to return true.
					LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
				}
				LogUtils.exiting(CLASS_NAME, methodName, true);
		  	return true;
			}
		};
			dialog.setValidate(iV);
			runI = dialog.createDialogI( panelHelper.vDef, 
        defValues);
      runDialog();

			
			// Saved only if runDialog returns without an exception.
			cVars.saveRes(runI.getResV());
		}
		catch(PreviousRequestException ex)
		{
			// Rethrown so the framework can go back a step; the saving and result logging below
			// are skipped.
			throw ex;
		}
		catch (Exception ex)
		{
			// After any other failure nothing is saved, but the dialog result is still logged
			// below.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		LogUtils.exiting(CLASS_NAME, methodName);		
}

}
