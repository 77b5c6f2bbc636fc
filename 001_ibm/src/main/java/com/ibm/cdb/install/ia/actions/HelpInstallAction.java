/*
 * On install, writes a one-line UTF-8 help.txt into the directory named by TADDM_TEMP_DIR,
 * replacing any earlier copy. It then shuts down the logger and aborts the installation with code
 * 0. On uninstall it only builds a Utils for the proxy and does not abort. Each entry point
 * creates iaHelper before its work and clears it in finally, so printInstallHelp relies on install
 * having set it.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerControl;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.logging.Level;

public class HelpInstallAction extends CustomCodeAction {
	private static final String COPYRIGHT = 
			"\n\n" + "Licensed Materials - Property of IBM\n" + 
			"5724-M19\n" + 
			"(C)Copyright IBM Corporation 2006.\n" + 
			"All Rights Reserved.\n" + 
			"US Government Users Restricted Rights - Use, duplication \n" + 
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final String CLASS_NAME = HelpInstallAction.class.getName();
	private String directories = null;
	private String files = null;
	private IAHelperClass iaHelper = null;
	
	public void install(InstallerProxy ip) {
		final String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		iaHelper = new IAHelperClass(ip);
		try {
			printInstallHelp(ip);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} finally {
			iaHelper = null;
		}
		// This step runs whether or not writing the file failed. The logger is shut down before
		// the installer is stopped.
		LogUtils.terminateLogger();
		InstallerControl ic = (InstallerControl) ip;
		// Aborting with code 0 ends the run here, so the help action replaces a real installation.
		ic.abortInstallation(0);
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	public void uninstall(UninstallerProxy up) {
		final String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);
		iaHelper = new IAHelperClass(up);
		try {
			printUninstallHelp(up);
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
	
	public void printInstallHelp(Object proxy) throws Exception {
		final String methodName = "printInstallHelp";
		LogUtils.entering(CLASS_NAME, methodName);
		Utils utils = new Utils((InstallerProxy) proxy);
		String tempDir = iaHelper.getIASubVariable("TADDM_TEMP_DIR");
		// When TADDM_TEMP_DIR resolves to an empty string, the path becomes just the separator
		// plus help.txt, for example /help.txt on Unix.
		String filePath = tempDir + File.separator + "help.txt";
		
		String[] lines = new String[1];
		lines[0] = "This is a test";
		File file = new File(filePath);
		// A stale file is removed first so the new content is not mixed with the old. The delete
		// result is not checked.
		if (file.exists())
			file.delete();
		
		// A false status is only logged at INFO, not thrown, so install still goes on to abort
		// normally.
		boolean status = utils.createUTF8File(filePath, lines);
		if(status)
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, filePath + " create successfully");
		else
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Failed to create file " + filePath);
			
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	public void printUninstallHelp(Object proxy) throws Exception {
		// The Utils object is discarded. Only the cast can fail, with ClassCastException, which
		// uninstall catches and logs.
		new Utils((UninstallerProxy) proxy);
	}
	
}
