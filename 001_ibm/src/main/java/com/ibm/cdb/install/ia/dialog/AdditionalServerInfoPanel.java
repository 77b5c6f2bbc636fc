package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.util.Vector;
import java.util.logging.Level;

public class AdditionalServerInfoPanel extends AbstractGuiPanelHelper {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n"
		+ "5724-M19\n(C)Copyright Acme Corporation 2006.\n" + "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	private static final String CLASS_NAME = AdditionalServerInfoPanel.class.getName();

	// Allocated in buildContentPanel method
	private ConsoleVariables cVars = null;
	private AdditionalServerInfoPanelHelper panelHelper = null;
	private IAHelperClass iaHelper;

	//Within designer do not create an instance of any object in the default Constructor
	public AdditionalServerInfoPanel() {
		// The constructor only passes the class. Every object is created in buildContentPanel.
		super(AdditionalServerInfoPanel.class);
	}

	@Override
	protected void buildContentPanel() {
		String methodName = "buildContentPanel";
		LogUtils.entering(CLASS_NAME, methodName);

		// iaHelper and cVars come first because the panel helper is built from both.
		iaHelper = new IAHelperClass(ccpp);
		cVars = new ConsoleVariables(ccpp);
		panelHelper = new AdditionalServerInfoPanelHelper(cVars, iaHelper);
		title = panelHelper.title;
		startGuiIntro(panelHelper.introMessage, 50);
		// get the default values in a vector  (NOTE: cvar inputs start from 0 of the panel, therefore the startVal = null, in this panel)
		Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, null);
		// The field height comes from the helper, and the field definitions are shared with the
		// console panel.
		initVComponent(panelHelper.vDef, panelHelper.getHeightDef());
		// set the values in the panel
		setValues(defValues);
		// add any other lines you want to display in the panel
		addLines();
		endOfGui();

		// the start-at-boot field is only enabled for administrators
		if (iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase("true")) {
			// Same rule as the console: the field is enabled only when IS_ADMIN equals "true",
			// ignoring case.
			setEnable(AdditionalServerInfoPanelHelper.START_AT_BOOT_INDEX, true);
		} else {
			setEnable(AdditionalServerInfoPanelHelper.START_AT_BOOT_INDEX, false);
		}

		// add any replay variables
		panelHelper.registerInstallVariables(getReplayVariableService());

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public void panelIsDisplayed() {
		GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
		gui.getFrame();
	}

	@Override
	public boolean okToGoPrevious() {
		// Going back is always allowed, and the field values are neither validated nor saved.
		return true;
	}

	@Override
	public boolean okToContinue() {
		String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);

		// validate the inputs
		boolean valid = true;
		// The values checked are the ones currently in the fields, before anything is saved.
		AdditionalServerInfoValidator validator = new AdditionalServerInfoValidator(ccpp, getUnsavedVals());
		if (!validator.validate()) {
			// valid takes whatever displayErrorDialog returns. Only a true result leads to saving.
			valid = displayErrorDialog(validator);
		}
		// if no error then saves the values 
		if (valid) {
			// A failed save is logged and the method returns false, so the panel does not move
			// on.
			try {
				// save the values
				saveRes(cVars);
				// log the results
				ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
			} catch (Exception ex) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
				valid = false;
			}
		}

		LogUtils.exiting(CLASS_NAME, methodName, valid);
		return valid;
	}
}
