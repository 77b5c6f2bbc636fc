package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

/** 
 * This class implements a UI based console interface used for the uninstallation process.
 */
public class UninstallFeaturesConsole extends AbstractConsoleExecuteDialog {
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
	private static final String CLASS_NAME = UninstallFeaturesConsole.class.getName();
	private UninstallFeaturesPanelHelper helper = null;
	
	/**
	 * default constructor 
	 */
	public UninstallFeaturesConsole() {
		super(UninstallFeaturesConsole.class);
	}
	
	/**
	 * Provides the implementation, overriding the ExecuteAction abstract method.	
	 */	
	protected void co_executeConsoleAction() throws PreviousRequestException {
		// Relies on co_setup having created helper and replaced cVars with the helper's own
		// instance.
		String sourceMethod = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, sourceMethod);
		try {
			Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(
					helper.defaultValues, startVal);
			
			ConsoleDialog dialog = new ConsoleDialog();
			
			dialog.setEnaVAll(helper.vDef.size());
			dialog.setIntroInfo(introMessage);
			
			// the first choice is enabled only when Aurora should be enabled
			boolean auroraEnabled = helper.shouldEnableAurora();
			// Index 0 is the first line of helper.vDef. The flag is set before the dialog lines
			// are created.
			dialog.setEnabled(0, auroraEnabled);
			runI = dialog.createDialogI(helper.vDef, defValues);
			runDialog();
			
			cVars.saveRes(runI.getResV());
		} catch(PreviousRequestException ex) {
			// Going back must reach the installer, so this is rethrown instead of being logged.
			throw ex;
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, sourceMethod, ex.getMessage(), ex);
		}
		ConsoleDialog.logDialogResult(helper.vDef, cVars);
		LogUtils.exiting(CLASS_NAME, sourceMethod);
	}
    
    /**
	 * Where the work of the constructor is performed. 
	 * @return true if continue the installation stuff. false is stop the installation stuff.
	 */	
	protected boolean co_setup() {
		// initControls must run before cVars, title and introMessage are taken from the helper.
		// The helper's ConsoleVariables then receives the saved results.
		String sourceMethod = "co_setup";
		LogUtils.entering(CLASS_NAME, sourceMethod);
		helper = new UninstallFeaturesPanelHelper(cccp);	
		helper.initControls();
		cVars = helper.getConsoleVariables();
		title = helper.title;
		introMessage = helper.introMessage;
		LogUtils.exiting(CLASS_NAME, sourceMethod);
		return true;
	}
}
