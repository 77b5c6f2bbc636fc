/*
 * Builds the graphical installation type panel from the same InstallationTypePanelHelper
 * definitions the console uses. It addresses the INSTALL_DB2 check box at INSTALL_DB2_INDEX,
 * because the GUI layout puts a blank line before it. buildContentPanel lays out the fields, fills
 * in defaults and hooks ChangeInstallType to the install type field. It then sets the INSTALL_DB2
 * value and enablement for an existing DB2, non-admin users and 32-bit AIX, Solaris or zLinux
 * hardware. When the type changes, ChangeInstallType applies those rules again through
 * setEnableDisableDB2Install, and okToContinue saves the answers into cVars.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.GUIAccess;

import java.util.Vector;
import java.util.logging.Level;

public class InstallationTypePanel extends AbstractGuiPanelHelper {
	private static final String COPYRIGHT =
		"\n\n"
			+ "Licensed Materials - Property of Acme\n"
			+ "5724-M19\n"
			+ "(C)Copyright Acme Ltd. 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
		  
	private static final String CLASS_NAME = InstallationTypePanel.class.getName();
	private ConsoleVariables cVars = null;
	private InstallationTypePanelHelper panelHelper = null;
	private IAHelperClass iaHelper = null;
	private String isAdmin = null;
	
	public InstallationTypePanel() {
		super(InstallationTypePanel.class);
	}

	/**
	 * Listener on field 0, the install type radio choice. simple or typical enables the
	 * INSTALL_DB2 option, subject to the checks in setEnableDisableDB2Install. advanced or custom
	 * disables it and resets its value to "false". Any other value is only logged.
	 */
	private class ChangeInstallType implements AbstractGuiPanelHelper.FieldButtonListener {
		public void action(AbstractGuiPanelHelper.FieldComponent field, String command) {
			String methodName = "ChangeInstallType.action";
			String val = field.getVal();
			if(panelHelper.isDB2Installed()) return; // with DB2 installed there is no DB2 row
			if(val.equalsIgnoreCase(InstallationTypePanelHelper.SIMPLE) || 
					val.equalsIgnoreCase("typical")) {		
				setEnableDisableDB2Install(true); // Enable the DB2 install option
				return;
			} else if(val.equalsIgnoreCase("custom") ||
					val.equalsIgnoreCase(InstallationTypePanelHelper.ADVANCED)) {
				setEnableDisableDB2Install(false); // Disable the DB2 install option
				setDonotInstallDB2();
			} else {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Unknown install type " + val);
			}
		}
	}
	
	/**
	 * The checks run in order and the first match wins. If DB2 is installed, the value is forced
	 * to "false" and the option disabled. If IS_ADMIN is "false" or "no", the option is disabled.
	 * On AIX, Solaris or zLinux without 64-bit capability, the option is disabled. Only otherwise
	 * is installDB2 applied. Only the first branch changes the field's value.
	 */
	private void setEnableDisableDB2Install(boolean installDB2) {
		if(panelHelper.isDB2Installed()) { // If DB2 is already installed, never install it again
			setValue(InstallationTypePanelHelper.INSTALL_DB2_INDEX, "false");
			setEnable(InstallationTypePanelHelper.INSTALL_DB2_INDEX, false); // Disable the DB2 install option
		} else if(isAdmin.equalsIgnoreCase("false") || isAdmin.equalsIgnoreCase("no")) {
			setEnable(InstallationTypePanelHelper.INSTALL_DB2_INDEX, false); // Disable the DB2 install option
		} else if((OSInfo.getOSInfo() == OSInfo.AIX || OSInfo.getOSInfo() == OSInfo.SOLARIS || OSInfo.getOSInfo() == OSInfo.ZLINUX)
				&& !OSInfo.is64bitCapable(ccpp)) {
			setEnable(InstallationTypePanelHelper.INSTALL_DB2_INDEX, false); // DB2 V9.5 needs 64-bit hardware
		} else {
			setEnable(InstallationTypePanelHelper.INSTALL_DB2_INDEX, installDB2); // Enable or disable the DB2 install option
		}
	}
	
	private void setDonotInstallDB2() {
		setValue(InstallationTypePanelHelper.INSTALL_DB2_INDEX, "false");
		setEnable(InstallationTypePanelHelper.INSTALL_DB2_INDEX, false); // Disable the DB2 install option

	}

	/**
	 * Builds the GUI panel.
	 */
	protected void buildContentPanel() {
		String methodName = "buildContentPanel";
		LogUtils.entering(CLASS_NAME , methodName);
		iaHelper = new IAHelperClass(ccpp);
		isAdmin = iaHelper.getIASubVariable("IS_ADMIN");

		cVars = new ConsoleVariables(ccpp);	
		panelHelper = new InstallationTypePanelHelper(cVars, iaHelper);	
		title = panelHelper.title;
		startGuiIntro(panelHelper.introMessage, 50);

		Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(
				panelHelper.defaultValues, null);
		initVComponent(panelHelper.vDef, panelHelper.getHeightDef());
		setValues(defValues);
		setBListener(0, new ChangeInstallType());
		addLines();
		endOfGui();
		// After layout, the installer variable INSTALL_DB2 is set to "false" directly for an
		// existing DB2, for non-admin users and for 32-bit AIX, Solaris or zLinux. It is therefore
		// off even if the user never changes a field. Admins on other hardware get no change here.
		if(panelHelper.isDB2Installed()) { // If DB2 is already installed, do not install it again
			iaHelper.setIAVariable(InstallationTypePanelHelper.INSTALL_DB2, "false");
		} else if(isAdmin.equalsIgnoreCase("false") || isAdmin.equalsIgnoreCase("no")) {
			iaHelper.setIAVariable(InstallationTypePanelHelper.INSTALL_DB2, "false");
			setEnableDisableDB2Install(false); // Disable the DB2 install option
			setDonotInstallDB2();
		} else if (OSInfo.getOSInfo() == OSInfo.AIX || OSInfo.getOSInfo() == OSInfo.SOLARIS
				|| OSInfo.getOSInfo() == OSInfo.ZLINUX) {
			if (!OSInfo.is64bitCapable(ccpp)) {
				iaHelper.setIAVariable(InstallationTypePanelHelper.INSTALL_DB2, "false");
				setDonotInstallDB2();
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "DB2 V9.5 is not supported on current "
						+ "32-bit hardware");

			}
		}

		// Register the replay variables
		panelHelper.registerInstallVariables(getReplayVariableService());	
		LogUtils.exiting(CLASS_NAME , methodName);
	}

	public void panelIsDisplayed() {
		String methodName = "panelIsDisplayed";
        GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
        gui.getFrame();
	}

	/**
	 * Always returns true, so the panel never blocks moving on. A failure in saveRes is logged,
	 * and the dialog results are still logged afterward.
	 */
	public boolean okToContinue() {
		String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME , methodName);
		try {
			saveRes(cVars);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		
		LogUtils.exiting(CLASS_NAME , methodName, true);
		return true;
	}
}
