/*
 * Runs an operating system patch-check script and records which patches it reports as missing.
 * execute looks up the script path and patch list file through IA variables whose names are held
 * in fields. It runs the script with PATCH_FILE set to the list, then sets PATCH_REQUIRED and
 * PATCH_LIST from the script's standard output. Only install does this; uninstall is empty.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.CLIExecutor;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

public class CheckOSPatchAction extends CustomCodeAction {

	private static final String COPYRIGHT = 
		"\n\n" +
		"Licensed Materials - Property of Example Corp\n" +
		"5724-M19\n" +
		"(C)Copyright Example Corporation 2006.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
		"\n";
	
	private static final String CLASS_NAME = CheckOSPatchAction.class.getName();
	
	/**
	 * These fields hold IA variable names, and the getters return those names; the actual script
	 * path and list file come from resolving them in execute.
	 */
	private String checkPatchScript = "CheckOSPatchAction.CHECK_PATCH_SCRIPT";
	private String patchListFileName = "CheckOSPatchAction.PATCH_LIST_FILE_NAME";
	
	public String getCheckPatchScript() {
		return checkPatchScript;
	}
	
	public String getPatchListFileName() {
		return patchListFileName;
	}
	
	public void install(InstallerProxy proxy) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		
		try {
            execute(proxy);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	public void uninstall(UninstallerProxy proxy) {
	}
	
	public String getInstallStatusMessage() {
		return "";
	}
	
	public String getUninstallStatusMessage() {
		return "";
	}

	public void execute(InstallerProxy proxy) throws Exception {
		String methodName = "execute";
		LogUtils.entering(CLASS_NAME, methodName);
		
		IAHelperClass iaHelper = new IAHelperClass(proxy);
    	String scriptName = iaHelper.getIASubVariable(getCheckPatchScript());
		String patchList = iaHelper.getIASubVariable(getPatchListFileName());
    	// A missing value throws before anything runs; install logs the exception, and
    	// PATCH_REQUIRED and PATCH_LIST are left unset.
    	if (scriptName == null || scriptName.equals("")) {    		
    		throw new Exception("checkPatchScript is not set");
    	}
    	if (patchList == null || patchList.equals("")) {    		
    		throw new Exception("patchListFileName is not set");
    	}

		
		StringBuffer stdout = new StringBuffer();
		StringBuffer stderr = new StringBuffer();
		String[] cmd = new String[]{scriptName};
		String[] env = new String[]{"PATCH_FILE="+patchList};
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Run command "+scriptName);
		CLIExecutor cli = new CLIExecutor();
		// The exit value is only logged; the outcome rests entirely on what the script writes to
		// standard output.
		int retValue = cli.runCLI(cmd, env, null, stdout, stderr, null);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
				"Exit value "+new Integer(retValue).toString());

		// The script prints the missing patches; no output means none are required
		if (stdout.toString().trim().equals("")) {
			iaHelper.setIAVariable("PATCH_REQUIRED", "false");
			iaHelper.setIAVariable("PATCH_LIST", "");
		} else {
			iaHelper.setIAVariable("PATCH_REQUIRED", "true");
			// PATCH_LIST keeps the raw output untrimmed; output made only of whitespace, such as a
			// lone newline, was already treated as empty above.
			iaHelper.setIAVariable("PATCH_LIST", stdout.toString());
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}
}
