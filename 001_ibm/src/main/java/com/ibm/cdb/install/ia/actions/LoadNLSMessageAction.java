/*
 * Fills installer variables with localized messages. The comma-separated names in
 * LoadNLSMessageAction.VARIABLES are paired by position with the keys in
 * LoadNLSMessageAction.MSG_KEYS, and each name is set to MessageCatalog's text for its key.
 * install and uninstall both create the helper, call execute and then clear the helper, so the
 * list readers work only while one of them runs. Any failure, including an unset list, is logged
 * and the action returns normally.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.StringTokenizer;
import java.util.logging.Level;

public class LoadNLSMessageAction extends CustomCodeAction {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor" +
	"\n5724-M19" +
	"\n(C)Copyright Acme Vendor 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";


	private static final String CLASS_NAME = LoadNLSMessageAction.class.getName();
	
	// IA variable names holding the comma separated lists
	private static final String VARIABLES = "LoadNLSMessageAction.VARIABLES";
	private static final String MSG_KEYS = "LoadNLSMessageAction.MSG_KEYS";
	
	private IAHelperClass iaHelper = null;
	
	/**
	 * get list of NLS variables from IA variable
	 */
	public String[] getVariables() throws Exception {
		// An unset or blank list throws, and install or uninstall logs it.
		String variables = iaHelper.getIASubVariable(VARIABLES);
		if (variables == null || variables.trim().equals("")) {
			throw new Exception("Variable " + VARIABLES + " is not set");
		}
		
		// StringTokenizer skips empty fields and each token is trimmed: "A, B,,C" gives A, B and
		// C, while "A, ,C" yields an empty middle name.
		StringTokenizer tokens = new StringTokenizer(variables, ",");
		String[] values = new String[tokens.countTokens()];
		
		int counter = 0;
		while (tokens.hasMoreTokens()) {
			values[counter] = tokens.nextToken().trim();
			counter++;
		}
		return values;
	}
	
	/**
	 * get list of message keys from IA variable
	 */
	public String[] getMessageKeys() throws Exception {
		String msgKeys = iaHelper.getIASubVariable(MSG_KEYS);
		if (msgKeys == null || msgKeys.trim().equals("")) {
			throw new Exception("Variable " + MSG_KEYS + " is not set");
		}
		
		// Parsed the same way as getVariables, so positions line up only when both lists have the
		// same number of tokens.
		StringTokenizer tokens = new StringTokenizer(msgKeys, ",");
		String[] values = new String[tokens.countTokens()];
		
		int counter = 0;
		while (tokens.hasMoreTokens()) {
			values[counter] = tokens.nextToken().trim();
			counter++;
		}
		return values;
	}

	
	public void install(InstallerProxy proxy) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		// The helper must exist before execute runs, since getVariables and getMessageKeys read
		// through it.
		iaHelper = new IAHelperClass(proxy);
		try {			
			execute(proxy);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} finally {			
			iaHelper = null;
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public void uninstall(UninstallerProxy proxy) {
		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);
		iaHelper = new IAHelperClass(proxy);
		try {			
			execute(proxy);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} finally {			
			iaHelper = null;
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	
	public String getInstallStatusMessage() {
		return "";
	}
	

	public String getUninstallStatusMessage() {
		return "";
	}
	
	
	/**
	 * Both install and uninstall call this method. It sets each named variable to the message
	 * of the key at the same place in the key list.
	 */
	public void execute(Object proxy) throws Exception {
		String methodName = "execute";
		LogUtils.entering(CLASS_NAME, methodName);
		String[] variables = getVariables();
		String[] msgKeys = getMessageKeys();
		// The loop follows the variable list, so extra keys are ignored; a shorter key list makes
		// msgKeys[i] throw ArrayIndexOutOfBoundsException after the earlier variables have already
		// been set.
		for (int i = 0; i < variables.length; i++) {
			iaHelper.setIAVariable(variables[i], MessageCatalog.getMessage(msgKeys[i]));
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
}
