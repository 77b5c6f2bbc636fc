/*
 * Detects processes running from the user's install directory and records the result in the
 * ACTIVE_PROCESS installer variable, which getMessage later turns into a user message.
 * hasActiveProcess must run first for getMessage to reflect the current system. The scan writes
 * either the found process list or the sentinel "null", and getMessage treats both "" and "null"
 * as nothing to report. Only Windows is scanned; on other systems the result is always no active
 * process.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RuntimeProcessUtil;

public class DisplayJavaProcessPanelHelper {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5724-M19\n(C)Copyright Acme 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme.\n\n";
	private static final String CLASS_NAME = DisplayJavaProcessPanelHelper.class.getName();
	public static final String ACTIVE_PROCESS = "ACTIVE_PROCESS";
	public static final String USER_INSTALL_DIR = "USER_INSTALL_DIR";

	private final String processName = "java.exe";
	private final String java15Exe = "dist\\external\\jdk-1.5.0-Windows-i386\\jre\\bin\\java.exe";
	private final String javaw15Exe = "dist\\external\\jdk-1.5.0-Windows-i386\\jre\\bin\\javaw.exe";
	private final String java142Exe = "dist\\external\\jdk-1.4.2-Windows-i386\\jre\\bin\\java.exe";
	private final String javaw142Exe = "dist\\external\\jdk-1.4.2-Windows-i386\\jre\\bin\\javaw.exe";
	private final String jserviceExe = "dist\\support\\jservice\\jservice.exe";
	private IAHelperClass iaHelper = null;

	public DisplayJavaProcessPanelHelper(IAHelperClass helperClass) {
		iaHelper = helperClass;
	}

	/**
	 * @param proxy 
	 * @return boolean whether or not there is a process running for java, javaw, or jservice that is running from the USER_INSTALL_DIR
	 * @throws Exception 
	 */
	protected boolean hasActiveProcess(Object proxy)
		throws Exception {
		String methodName = "validate";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean active = true;

		String runningProcs = "";
		if (OSInfo.isWindows()) {
			String installDir = iaHelper.getIASubVariable(USER_INSTALL_DIR);
			// Adds the separator only when it is missing. Both C:\App and C:\App\ then give
			// C:\App\dist\support\jservice\jservice.exe for the jservice path.
			if (!installDir.endsWith("\\")) {
				installDir += "\\";
			}

			//get running java files for the user's install directory
			String output = RuntimeProcessUtil.getWinJavaProcs(proxy, installDir + java15Exe, "java.exe");
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}

			output = RuntimeProcessUtil.getWinJavaProcs(proxy, installDir + javaw15Exe, "javaw.exe");
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}

			output = RuntimeProcessUtil.getWinJavaProcs(proxy, installDir + java142Exe, "java.exe");
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}

			output = RuntimeProcessUtil.getWinJavaProcs(proxy, installDir + javaw142Exe, "javaw.exe");
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}

			output = RuntimeProcessUtil.getWinJavaProcs(proxy, installDir + jserviceExe, "jservice.exe");
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}

			//jservice is checked regardless of the install directory
			output = RuntimeProcessUtil.getJServiceProc(proxy, "jservice.exe");
			if (output.trim().length() > 0) {
				runningProcs += output + "\n";
			}

		}
		if (runningProcs.trim().length() > 0) {
			active = true;
			// The list is stored with two leading newlines. Otherwise "null" is stored, so later
			// readers can tell that nothing was found.
			iaHelper.setIAVariable(ACTIVE_PROCESS, "\n\n" + runningProcs);
		} else {
			active = false;
			iaHelper.setIAVariable(ACTIVE_PROCESS, "null");
		}
		//in debug mode no active process is reported
		if (Debug.isDebug()) {
			active = false;
			iaHelper.setIAVariable(ACTIVE_PROCESS, "null");
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(active));
		return active;
	}
	/**
	 * Returns the literal string "null" rather than null when nothing is recorded, and callers
	 * compare against that string. Otherwise the stored list becomes the argument of the
	 * CANNOT_UPGRADE_WITH_ACTIVE_PROCESS message.
	 */
	protected String getMessage() {
		String msg = "null";
		String activeProc = iaHelper.getIASubVariable(ACTIVE_PROCESS);
		if (!activeProc.equals("") && !activeProc.equalsIgnoreCase("null")) {
			msg = MessageCatalog.getMessage("CANNOT_UPGRADE_WITH_ACTIVE_PROCESS", activeProc);

		}
		return msg;
	}

}
