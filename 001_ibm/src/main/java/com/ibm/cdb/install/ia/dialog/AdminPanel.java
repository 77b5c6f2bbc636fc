/*
 * Collects the TADDM administrator user ID and password in an installer GUI panel.
 * buildContentPanel creates the console variables and an AdminPanelHelper, then lays out the
 * fields from the helper's line definitions and default values. okToContinue reads the same fields
 * back. It checks them first for empty entries and the retype match, then through AdminValidator,
 * and stores them only when both checks pass. cVars and panelHelper stay null until
 * buildContentPanel runs, so it must precede okToContinue.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Cursor;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Dialog panel for TADDM admin details.
 * 
 */
public class AdminPanel extends AbstractGuiPanelHelper {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final String CLASS_NAME = AdminPanel.class.getName();
	private ConsoleVariables cVars = null;

	private AdminPanelHelper panelHelper = null;
	private IAHelperClass iaHelper;
		
	
	public AdminPanel() {
		super(AdminPanel.class);		
	}
	
	@Override
	protected void buildContentPanel() {
		String methodName = "buildContentPanel";
		LogUtils.entering(CLASS_NAME, methodName);
		
		iaHelper = new IAHelperClass(ccpp);
		
		cVars = new ConsoleVariables(ccpp);
		// The helper's constructor registers the three field names with cVars, so cVars has to
		// exist before the helper is built.
		panelHelper = new AdminPanelHelper(cVars, iaHelper);
		title = panelHelper.getTitle();
		startGuiIntro(panelHelper.getIntroMessage(), 50);
		Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(
				panelHelper.getDefaultValues(), null);
		initVComponent(panelHelper.getVDef(), null);
		setValues(defValues);
		addLines();
		endOfGui();
		// Hands the replay service to the helper, which registers the user, password and upgrade
		// variables with their documentation text.
		panelHelper.registerInstallVariables(getReplayVariableService());
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	
	@Override
	public void panelIsDisplayed() {
		GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
		gui.getFrame();

		/*
		 * Set focus on the first component.
		 */
		requestFocus(0);
	}

	@Override
	public boolean okToContinue() {
		String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);
		
		String msg = null;
		GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
		try {
			// The finally block resets the cursor, including on the early returns below.
			gui.getFrame().setCursor(Cursor.WAIT_CURSOR);
			panelHelper.setUpErrorMessages(getUnsavedVals());
			// The empty-field messages built just above give one message per field, in field
			// order; MATCHPASSWORDID is 2, the index of the retype-password field.
			if (!validateT(cVars, panelHelper.emptyMess, 
					panelHelper.MATCHPASSWORDID)) {
				LogUtils.exiting(CLASS_NAME, methodName, false);
				return false;
			}
			final AdminValidator validator = new AdminValidator(ccpp,
					getUnsavedVals());
			
			if(!validator.validate()) {
				// Error panel 2 lets the user choose to continue past the error, while panel 1
				// only shows it and rejects the input; any other value falls through to saving.
				if (validator.getErrorPanel() == 2) {
					if (!getContinueWindow(validator.getErrorMessage()))
						return false;
				} else if (validator.getErrorPanel() == 1) {
					getOkWindow(validator.getErrorMessage());
					return false;
				}
			}
			saveRes(cVars);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					ex.getMessage(), ex);
		} finally {
			gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
		}
		ConsoleDialog.logDialogResult(panelHelper.getVDef(), cVars);
		LogUtils.exiting(CLASS_NAME, methodName, true);
		return true;

	}

	
	
}
