/*
 * Installer custom action that writes or removes two string values under a vendor key in the
 * Windows registry, choosing the operation from the ModifyWinRegistryAction.ACTION installer
 * variable. install and uninstall both go through execute, which builds the IAHelperClass held in
 * iaHelper before any variable is read. getAction and setWinRegistry therefore depend on execute
 * running first. Both entry points catch any Exception and log it at SEVERE instead of passing it
 * back to the installer.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.logging.Level;

public class ModifyWinRegistryAction extends CustomCodeAction {
 
	private static final String COPYRIGHT = "\n" +
	"\nLicensed Materials - Property of Example Vendor" +
	"\n5724-M19" +
	"\n(C)Copyright Example Vendor 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor." + 
	"\n\n";	
	
	/**
	 * Fully qualified class name, given to every LogUtils call as the source class.
	 */
	private static final String CLASS_NAME = ModifyWinRegistryAction.class.getName();
	
	
	/**
	 * Name of the installer variable that must hold CREATE or DELETE; execute throws when it is
	 * unset or blank.
	 */
	private static final String ACTION = "ModifyWinRegistryAction.ACTION";
	
	/*
	 * Install InstallShield helper class
	 * 
	 */
	private IAHelperClass iaHelper = null;


	/**
	 * Uses the same execute path as uninstall; the proxy serves both as variable access and as
	 * service access.
	 */
	public void install(InstallerProxy installerProxy) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
			execute(installerProxy);
		} 
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}


	public void uninstall(UninstallerProxy uninstallerProxy) {
		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
			execute(uninstallerProxy);			
		} 
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName);		
	}


	public String getInstallStatusMessage() {
		return "";
	}


	public String getUninstallStatusMessage() {
		return "";
	}
	
	

	/*
	 * Get action
	 */
	private String getAction() throws Exception {
		// Returns the raw value untrimmed, and execute trims it before comparing. A null or
		// whitespace-only value such as "  " throws, so execute stops before touching the
		// registry.
		String value = iaHelper.getIASubVariable(ACTION);

		if( value == null || value.trim().equals("")) {
			throw new Exception(ACTION + " is not set");
		}
		
		return value;
	}
	

	public void execute(Object installerProxy) throws Exception {
		String methodName = "execute";
		LogUtils.entering(CLASS_NAME, methodName);

		// Must happen before getAction, which reads through iaHelper; the cast needs the proxy to
		// implement VariableAccess.
		iaHelper = new IAHelperClass((VariableAccess)installerProxy);
		
		// The comparison ignores case and surrounding spaces, so " create " selects
		// setWinRegistry. Any other value is only logged at SEVERE and nothing is changed.
		if (getAction().trim().equalsIgnoreCase("CREATE")) 
			setWinRegistry(installerProxy);
		else if (getAction().trim().equalsIgnoreCase("DELETE")) 
			deleteWinRegistry(installerProxy);
		else 
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Unknown action " + getAction() + " . Valid actions are DELETE, CREATE" );

		LogUtils.exiting(CLASS_NAME, methodName);
	}


	/*
	 * Set windows registry values under HKLM\\SOFTWARE\\IBM\\TADDM, creating the keys if needed.
	 */
	private void setWinRegistry(Object installerProxy) throws Exception {
		String methodName = "setWinRegistry";
		LogUtils.entering(CLASS_NAME, methodName);

		// The cast needs the proxy to expose ServiceAccess. Every key check, creation and value
		// write below goes through this service with the same root argument.
		Win32RegistryService ws = (Win32RegistryService)((ServiceAccess)installerProxy).getService(Win32RegistryService.class);

		// check if SOFTWARE\IBM exist
		String ibmKey = "SOFTWARE\\IBM";

		// The parent key is checked and created before the child, so each createKey call names a
		// subkey under a path that already exists.
		if ( !ws.keyExists(4, ibmKey)) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Create " + ibmKey + " because it does not exist");
			ws.createKey (4, "SOFTWARE\\", "IBM");
		}

		// check if SOFTWARE\IBM\TADDM exist
		String taddmKey = "SOFTWARE\\IBM\\TADDM";

		if ( !ws.keyExists(4, taddmKey)) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Create " + taddmKey + " because it does not exist");
			ws.createKey (4, "SOFTWARE\\IBM\\", "TADDM");
		}
		
		// Both values are taken from installer variables at the time of this call: InstallHome
		// from USER_INSTALL_DIR and Version from CURRENT_VERSION.
		ws.setStringValue(4, "SOFTWARE\\IBM\\TADDM", "InstallHome", false, iaHelper.getIASubVariable("USER_INSTALL_DIR"));
		ws.setStringValue(4, "SOFTWARE\\IBM\\TADDM", "Version", false, iaHelper.getIASubVariable("CURRENT_VERSION"));
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/*
	 * delete windows registry
	 */
	private void deleteWinRegistry(Object installerProxy) throws Exception {
		String methodName = "deleteWinRegistry";
		LogUtils.entering(CLASS_NAME, methodName);

		Win32RegistryService ws = (Win32RegistryService)((ServiceAccess)installerProxy).getService(Win32RegistryService.class);

		// check if SOFTWARE\IBM\TADDM exist
		String ibmKey = "SOFTWARE\\IBM";
		String taddmKey = "SOFTWARE\\IBM\\TADDM";

		// Only the child key is deleted and the parent key stays in place. When the child is
		// absent, this is only logged and no exception is raised.
		if (ws.keyExists(4, taddmKey) ) {
			ws.deleteKey(4, ibmKey, "TADDM", false);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Delete " + taddmKey + " from windows registry");
		}
		else {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, taddmKey + " not found in windows registry");			
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}



}
