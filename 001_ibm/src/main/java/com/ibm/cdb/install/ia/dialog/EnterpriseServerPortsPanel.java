/*
 * GUI form for the enterprise server port values. It shares its field definitions, title, intro
 * and defaults with the console version through the same helper. buildContentPanel creates the
 * helper and console variables from the panel proxy, lays out the fields with their stored
 * defaults, and registers the install variables for replay. okToContinue validates the entered
 * values and saves them.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.util.Vector;
import java.util.logging.Level;

/**
 * Panel used to query the ports used by the enterprise server.
 */
public class EnterpriseServerPortsPanel
	extends AbstractGuiPanelHelper {
		private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5724-M19\n(C)Copyright Acme 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme.\n\n";
	private static final String CLASS_NAME = EnterpriseServerPortsPanel.class.getName();
	private ConsoleVariables cVars = null;
	private EnterpriseServerPortsPanelHelper panelHelper = null;
	private IAHelperClass iaHelper;

	public EnterpriseServerPortsPanel() {
		super(EnterpriseServerPortsPanel.class);

	}

	/**
	 * Build the panel content.
	 * @see com.ibm.cdb.install.ia.dialog.AbstractGuiPanelHelper#buildContentPanel()
	 */
	protected void buildContentPanel() {
		String methodName = "buildContentPanel";
		LogUtils.entering(CLASS_NAME, methodName);
		
		iaHelper = new IAHelperClass(ccpp);
		cVars = new ConsoleVariables(ccpp);
		panelHelper = new EnterpriseServerPortsPanelHelper(cVars, iaHelper);
		
		title = panelHelper.title;
		startGuiIntro(panelHelper.introMessage, 50);
		
		// No start value is passed here, unlike the console dialog, which passes startVal.
		Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(
			panelHelper.defaultValues, null);
		
		initVComponent(panelHelper.vDef, null);
		setValues(defValues);
		
		addLines();
		endOfGui();
		panelHelper.registerInstallVariables(getReplayVariableService());	    
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public void panelIsDisplayed() {
		GUIAccess gui = (GUIAccess) ccpp.getService(com.zerog.ia.api.pub.GUIAccess.class);
		gui.getFrame();
	}

	/**
	 * Validate the values entered on the page and remember the values unless an error
	 * message is displayed
	 */
	public boolean okToContinue() {
		String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);
		String msg = null;
		try {
					
			// Works on the unsaved field values, so nothing reaches cVars until validation passes.
			EnterpriseServerPortsValidator validator = new EnterpriseServerPortsValidator(
				ccpp, getUnsavedVals());
			if (!validator.validate()) {
				getOkWindow(validator.getErrorMessage());
				// Focus moves to the field the validator flagged, and returning false keeps the
				// user on the panel.
				requestFocus(validator.getFocusIndex());
				return false;
			}
			saveRes(cVars);
		} catch (Exception ex) {
			// An exception is only logged; the method still logs the result and returns true, so
			// the panel advances.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		// Logs the field definitions against cVars after any save above.
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
		return true;
	}

}
