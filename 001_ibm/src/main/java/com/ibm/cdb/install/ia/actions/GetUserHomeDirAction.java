/*
 * Looks up the home directory of the user named in the GetUserHomeDirAction.USER_ID installer
 * variable and stores it in the installer variable whose name is held in
 * GetUserHomeDirAction.HOME_VAR. Both install and uninstall hand their proxy to execute. They log
 * any exception at SEVERE instead of passing it on, and clear the shared helper afterwards.
 * execute must therefore build the helper before the private getters read through it.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.logging.Level;

public class GetUserHomeDirAction extends CustomCodeAction {
	private static final String COPYRIGHT = 
			"\n\n" + "Licensed Materials - Property of IBM\n" + 
			"5724-M19\n" + 
			"(C)Copyright IBM Corporation 2006.\n" + 
			"All Rights Reserved.\n" + 
			"US Government Users Restricted Rights - Use, duplication \n" + 
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final String CLASS_NAME = GetUserHomeDirAction.class.getName();
	private static final String USER_ID = "GetUserHomeDirAction.USER_ID";
	private static final String HOME_VAR = "GetUserHomeDirAction.HOME_VAR";
	/**
	 * Non-null only while execute is running; getUserID and getUserHomeVariable depend on it
	 * having been set there first.
	 */
	private IAHelperClass iaHelper = null;
	
	public void install( InstallerProxy ip) {
		final String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			execute(ip);
		} catch (Exception ex) {
			// The failure is swallowed, so the installer keeps going and the target variable is
			// left unset.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} finally {
			iaHelper = null;
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	public void uninstall(UninstallerProxy up) {
		final String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			execute(up);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} finally {
			iaHelper = null;
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	public String getInstallStatusMessage() {
		return MessageCatalog.getMessage("LOADING_CONFIGURATION");
	}

	public String getUninstallStatusMessage() {
		return MessageCatalog.getMessage("LOADING_CONFIGURATION");
	}
	
	/**
	 * An unset or empty user ID is fatal to execute, and the message names the variable so the log
	 * shows which input was missing.
	 */
	private String getUserID() throws Exception {
		String userID = iaHelper.getIASubVariable(USER_ID);
		if (userID == null || userID.equals("")) {
			throw new Exception("GetUserHomeDirAction.USER_ID is not set");
		}
		return userID;
	}
	
	/**
	 * The value is a variable name, not a path: if HOME_VAR holds "MY_HOME" and the user's home is
	 * /home/db2inst1, execute sets MY_HOME to /home/db2inst1.
	 */
	private String getUserHomeVariable() throws Exception {
		String userHomeVariable = iaHelper.getIASubVariable(HOME_VAR);
		if (userHomeVariable == null || userHomeVariable.equals("")) {
			throw new Exception("GetUserHomeDirAction.HOME_VAR is not set");
		}
		return userHomeVariable;
	}
	
	public void execute(Object proxy) throws Exception {
		final String methodName = "execute";
		LogUtils.entering(CLASS_NAME, methodName);
		// The cast throws ClassCastException for a proxy that is not a VariableAccess, and install
		// or uninstall then logs it.
		iaHelper = new IAHelperClass((VariableAccess) proxy);
		// The user ID is checked before HOME_VAR, so when both are missing only the USER_ID error
		// is reported.
		String userID = getUserID();
		String homeVariable = getUserHomeVariable();
		
		Utils utils = new Utils(proxy);
		String userHomeDir = utils.getUserHomeDir(userID);
		iaHelper.setIAVariable(homeVariable, userHomeDir);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "User home directory is " + userHomeDir);
		LogUtils.exiting(CLASS_NAME, methodName);
	}
}
