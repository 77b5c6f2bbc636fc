/*
 * Runs the remove-files prompt in console mode. co_setup builds a PromptFilesDeletionPanelHelper,
 * whose constructor registers REMOVE_ALL_FILES in cVars and defines one yes/no radio line.
 * co_executeConsoleAction then shows that line and saves the answer through cVars.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

/**
 * Provides methods to generate prompt message data displayed by the TADDM CMDB installer
 * in console mode.
 * 
 * The class PromptFilesDeletionPanelHelper contains the helper methods
 * which display the panel with the information.
 */
public class PromptFilesDeletionConsole extends AbstractConsoleExecuteDialog {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" +
	"\n5724-M19\n(C)Copyright IBM Corporation 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// LOGGER SETUP
	private static final String CLASS_NAME = PromptFilesDeletionConsole.class.getName();

	
	// Panel specific helper
	private PromptFilesDeletionPanelHelper panelHelper = null;

	// Install Anywhere helper
	private IAHelperClass iaHelper;
	
	/**
	 * Standard constructor
	 * 
	 */
	public PromptFilesDeletionConsole () {
		
		super (PromptFilesDeletionConsole.class);

	}
    
	/**
	 * Setup the panel data.
	 * 
	 */
	@Override
	protected boolean co_setup() {
		
		String methodName = "co_setup";
		
		iaHelper = new IAHelperClass(cccp);
		// A new helper is built on every setup call, so the variable name is added to cVars again
		// and the dialog lines are rebuilt.
		panelHelper = new PromptFilesDeletionPanelHelper(cVars, iaHelper);
		
		title = panelHelper.title;
		introMessage = panelHelper.introMessage;
		
		return true;
	}

	/**
	 * Initialize the panel's data.
	 * 
	 */
	@Override
	protected void co_executeConsoleAction() throws PreviousRequestException {
		
		String methodName = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
		    // The helper's default of "true" and startVal go to getDefValues, which yields the
		    // values preselected in the dialog.
		    Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, startVal);

		    ConsoleDialog dialog = new ConsoleDialog();

	        // The count passed is the number of dialog lines, which is one for this prompt.
	        dialog.setEnaVAll(panelHelper.vDef.size());
	        dialog.setIntroInfo(introMessage);

	        runI = dialog.createDialogI(panelHelper.vDef, defValues);
	        runDialog();

	        // Stores the chosen radio value, "true" or "false", through cVars; the log line after
	        // it reads REMOVE_ALL_FILES back through iaHelper.
	        cVars.saveRes(runI.getResV());

	        LogUtils.logp ( Level.INFO, CLASS_NAME, methodName, PromptFilesDeletionPanelHelper.REMOVE_ALL_FILES + "=" + iaHelper.getIASubVariable(PromptFilesDeletionPanelHelper.REMOVE_ALL_FILES));
		} catch (PreviousRequestException ex) {
			// Rethrown so the installer can return to the previous panel; any other exception is
			// only logged, and the dialog result is still logged below.
			throw ex;
		} catch (Exception ex) {
		    LogUtils.logp ( Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex );
        }
		
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}	
	
}
