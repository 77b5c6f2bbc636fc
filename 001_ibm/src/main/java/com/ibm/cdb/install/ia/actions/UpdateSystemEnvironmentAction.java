/*
 * Sets or extends a system environment variable, and behaves the same during install and
 * uninstall. execute() builds the helper from the proxy, reads the variable name, value and mode
 * from installer variables, and passes them to SystemEnvironment.updateSystemEnvironment. A
 * missing or empty setting throws an exception, which install() and uninstall() log without
 * stopping the installer.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.SystemEnvironment;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.logging.Level;

public class UpdateSystemEnvironmentAction extends CustomCodeAction {

	private static final String COPYRIGHT = 
		"\n\n" +
		"Licensed Materials - Property of Example Vendor\n" + 
		"5724-M19\n" +
		"(C)Copyright Example Vendor 2006.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String CLASS_NAME = UpdateSystemEnvironmentAction.class.getName();

	/**
	 * These three fields hold the names of the installer variables to read, not the values
	 * themselves.
	 */
	private String VARIABLE_NAME =
		"UpdateSystemEnvironmentAction.VARIABLE_NAME";
	
	private String VALUE =
		"UpdateSystemEnvironmentAction.VALUE";
	
	private String MODE =
		"UpdateSystemEnvironmentAction.MODE";
	
	private IAHelperClass iaHelper = null;
		
	public void install(InstallerProxy proxy) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			execute(proxy);
		}
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		finally {
			iaHelper = null;
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public void uninstall(UninstallerProxy proxy) {
		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			execute(proxy);
		}
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		finally {
			iaHelper = null;
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public String getInstallStatusMessage() {return "";}

	public String getUninstallStatusMessage() {return "";}

	/**
	 * The helper must be created first because each getter reads through it. Arguments are
	 * evaluated left to right, so a missing name is reported before a missing value or mode.
	 */
	public void execute(Object proxy) throws Exception {
		String methodName = "execute";
		LogUtils.entering(CLASS_NAME, methodName);
		iaHelper = new IAHelperClass((VariableAccess)proxy);

		SystemEnvironment.updateSystemEnvironment(getVariableName(), getValue(), getMode());
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	// variables
	
	public String getValue()throws Exception {
		String value = iaHelper.getIASubVariable(VALUE);
		if (value != null && !value.equals("")){
			return value;
		}
		else {
			throw new Exception (VALUE + " is not set");
		}
	}
	
	public String getVariableName() throws Exception {
		String value = iaHelper.getIASubVariable(VARIABLE_NAME);
		if (value != null && !value.equals("")){
			return value;
		}
		else {
			throw new Exception (VARIABLE_NAME + " is not set");
		}
	}
	
	/**
	 * Per the exception text, 1 means append and 2 means replace. A non-numeric value fails with
	 * NumberFormatException when parsed.
	 */
	public int getMode() throws Exception {
		String value = iaHelper.getIASubVariable(MODE);
		if (value != null && !value.equals("")){
			return new Integer(value);
		}
		else {
			throw new Exception (MODE + " is not set. 1 - append , 2 - replace");
		}
	}
	
}
