/*
 * Looks for running processes started from this installation and publishes them in the installer
 * variable ACTIVE_PROCESS. Probes are made only on Windows. Each executable path under
 * USER_INSTALL_DIR is checked through RuntimeProcessUtil, followed by one check for jservice.exe
 * by image name alone, and every non-blank result is appended with a trailing newline.
 * ACTIVE_PROCESS then holds the list prefixed by two newlines, or the literal string "null" when
 * nothing was found, which is always the case on other systems. Install and uninstall behave the
 * same.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RuntimeProcessUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

/**
 * Gets a list of the currently active TADDM processes.
 *
 */

public class GetActiveTADDMProcessAction extends CustomCodeAction {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String CLASS_NAME = GetActiveTADDMProcessAction.class.getName();

	private final String USER_INSTALL_DIR = "USER_INSTALL_DIR";
	private final String ACTIVE_PROCESS = "ACTIVE_PROCESS";

	/**
	 * Image name passed for the java.exe probes; the javaw and jservice probes pass their own
	 * names as literals.
	 */
	private final String processName = "java.exe";

	/**
	 * Paths relative to the install directory, written with Windows separators. They are appended
	 * to a directory that has first been given a trailing backslash.
	 */
	private final String java15Exe = "dist\\external\\jdk-1.5.0-Windows-i386\\jre\\bin\\java.exe";
	private final String javaw15Exe = "dist\\external\\jdk-1.5.0-Windows-i386\\jre\\bin\\javaw.exe";
	private final String java142Exe = "dist\\external\\jdk-1.4.2-Windows-i386\\jre\\bin\\java.exe";
	private final String javaw142Exe = "dist\\external\\jdk-1.4.2-Windows-i386\\jre\\bin\\javaw.exe";
	private final String jserviceExe = "dist\\support\\jservice\\jservice.exe";

	private IAHelperClass iaHelper = null;

	public GetActiveTADDMProcessAction() {
		super();
	}

	public void install(InstallerProxy proxy) {
		String methodName = "install";

		try {
			iaHelper = new IAHelperClass(proxy);

			getActiveProcess(proxy);
		}catch(Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),ex);
		}
	}

	public void uninstall(UninstallerProxy proxy) {
		String methodName = "uninstall";

		try {
			iaHelper = new IAHelperClass(proxy);

			getActiveProcess(proxy);
		}catch(Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),ex);
		}
	}

	public void getActiveProcess(Object proxy) {
		String methodName = "getActiveProcess";
		LogUtils.entering(CLASS_NAME, methodName);

		String runningProcs = "";
		String output = "";

		// Get TADDM installation dir
		if(OSInfo.isWindows()){
			String installDir = iaHelper.getIASubVariable(USER_INSTALL_DIR);
			// Ensures one backslash joins the directory and the relative path. For example,
			// C:\taddm becomes C:\taddm\, which yields
			// C:\taddm\dist\support\jservice\jservice.exe. A null value throws here; the caller
			// logs the exception and ACTIVE_PROCESS is left unset.
			if(installDir.endsWith("\\")) {
				// do nothing
			}else {
				installDir = installDir+"\\";
			}

			// Does this instance of TADDM have a Java 15 Process?
			output = RuntimeProcessUtil.
			getWinJavaProcs(proxy, installDir+java15Exe, processName);
			// Output made only of spaces or line breaks counts as no process, just like empty
			// output.
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}

			// Does this instance of TADDM have a Javaw 15 Process?
			output = RuntimeProcessUtil.
			getWinJavaProcs(proxy, installDir+javaw15Exe, "javaw.exe");
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}

			// Does this instance of TADDM have a Java 142 Process?
			output = RuntimeProcessUtil.
			getWinJavaProcs(proxy, installDir+java142Exe, processName);
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}

			// Does this instance of TADDM have a Javaw 142 Process?
			output = RuntimeProcessUtil.
			getWinJavaProcs(proxy, installDir+javaw142Exe, "javaw.exe");
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}

			// Does this instance of TADDM have jservice?
			output = RuntimeProcessUtil.
			getWinJavaProcs(proxy, installDir+jserviceExe, "jservice.exe");
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}

			// Does this instance of TADDM have jservice?
			output = RuntimeProcessUtil.
			getJServiceProc(proxy, "jservice.exe");
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}
		}

		// Forward results
		if (runningProcs.trim().length() > 0) {
			//Found a TADDM process
			iaHelper.setIAVariable(ACTIVE_PROCESS,"\n\n"+runningProcs);
		}else{
			//No TADDM processes
			iaHelper.setIAVariable(ACTIVE_PROCESS,"null");
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

}
