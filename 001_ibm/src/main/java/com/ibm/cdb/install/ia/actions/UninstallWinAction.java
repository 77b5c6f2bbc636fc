/*
 * Runs the Windows uninstall as an installer custom action. uninstall() sets up the helper, the
 * file service and the install directory, then execute() hands off to runUninstall().
 * runUninstall() copies the bundled uninstall.vbs into the TADDM_TEMP_DIR directory and writes two
 * batch files. It runs the outer batch file with variable A, taken from REMOVE_ALL_FILES, placed
 * ahead of the system environment. The exit code becomes UNINSTALL_EXIT_CODE, stdout and stderr go
 * to log files, and the temporary files are deleted unless debug mode is on.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.SystemEnvironment;
import com.ibm.cdb.install.ia.utils.Utils;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;

public class UninstallWinAction extends CustomCodeAction {

	private static final String COPYRIGHT = 
		"\n\n" +
		"Licensed Materials - Property of Example Vendor\n" + 
		"5724-M19\n" +
		"(C)Copyright Example Vendor 2006.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String CLASS_NAME = UninstallWinAction.class.getName();

	private static final String RES_UNINSTALL_VBS = "$IA_PROJECT_DIR$/scripts/windows/uninstall.vbs";

	private static final String TADDM_TEMP_DIR = "TADDM_TEMP_DIR";
	private static final String UNINSTALL_EXIT_CODE = "UNINSTALL_EXIT_CODE";
	private static final String REMOVE_ALL_FILES = "REMOVE_ALL_FILES";
	private static final String USER_INSTALL_DIR = "USER_INSTALL_DIR";
	private static final String UNINSTALL_LOG_DESTINATION = "UNINSTALL_LOG_DESTINATION";

	private String stdoutLog = null;
	private String stderrLog = null;

	private IAHelperClass iaHelper = null;
	private FileService fs = null;
	
	// Variables to keep track of the uninstall status message
	protected boolean done = false;
	protected Thread statusThread = null;
	protected String installDir = null;
	protected UninstallerProxy proxy = null;
	

	/**
	 * Errors from execute() are only logged, so the uninstaller carries on. The finally block
	 * still sets done and reports 100 percent progress after a failure.
	 */
	public void uninstall(UninstallerProxy prox) {
		proxy = prox;
		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			proxy.setProgressStatusText(MessageCatalog.getMessage("INSTALLING_CMDB"));
			iaHelper = new IAHelperClass(proxy);
			fs = (FileService)proxy.getService(FileService.class);
			installDir = iaHelper.getIASubVariable(USER_INSTALL_DIR);
			execute();
		}
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		finally {
			done = true;
			proxy.setProgressPercentage(100);
		}
		// wait until thread dies, but timeout at 5 seconds.
		try {
			// The join is capped at five seconds so a stuck status thread cannot hold the
			// uninstall open. Any interruption is swallowed.
			if (statusThread != null) {
				statusThread.join(5000);
			}
		}
		catch (Exception ex) {
			// ignored
		}
		
        iaHelper = null;
        fs = null;

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public void install(InstallerProxy proxy) {}

	public String getInstallStatusMessage() {return "";}

	public String getUninstallStatusMessage() {return "";}

	private boolean execute() throws Exception {
		String methodName = "execute";
		boolean status = true;
		LogUtils.entering(CLASS_NAME, methodName);

		// Both branches run the same uninstall.
		if (!iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase("true") &&
				!iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase("yes")) {
			status = runUninstall();
		}
		else {
			status = runUninstall();
		}

		LogUtils.exiting(CLASS_NAME, methodName, status);
		return status;
	}

	private boolean runUninstall() throws Exception {
		String methodName = "runUninstall";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean status = false;
		String taddmDir = iaHelper.getIASubVariable(TADDM_TEMP_DIR);
		String uninstallVBSFile = taddmDir + File.separator + "uninstall.vbs";
		FileSupport.copyResourceFile(proxy, RES_UNINSTALL_VBS, uninstallVBSFile);
		// The parameter batch file must exist before the outer batch file is built, because its
		// path is embedded in the cscript pipeline line.
		String paramFile = createParamFile();
		if (paramFile == null) {
			throw new Exception("Parameter file could not be created in " + taddmDir);
		}
		String runUninstallBatFile = createRunUninstallBat(paramFile, uninstallVBSFile);
		String[] cmd = {runUninstallBatFile};
		// Variable A carries the REMOVE_ALL_FILES answer. The parameter batch file echoes it into
		// the VBScript's standard input.
		ArrayList  env = new ArrayList();
		env.add("A=" + iaHelper.getIASubVariable(REMOVE_ALL_FILES));
		ArrayList sysEnv = SystemEnvironment.getAsArrayList();
		
		for (int i = 0; i < sysEnv.size(); i++) {
			env.add(sysEnv.get(i));	
		}
		
		// The array is sized for the system variables only. Since env holds one more entry,
		// toArray allocates a new array of the right length, so cmdEnv holds A plus every system
		// variable.
		String[] cmdEnv = new String[sysEnv.size()];
		cmdEnv = (String[])env.toArray(cmdEnv);
		Utils utils = new Utils(proxy);
		RunCommandResult result = utils.execCommandAsIs(cmd, cmdEnv, new File(taddmDir));
		
		// The exit code is kept as a string for the installer variable. Status becomes true only
		// for "0"; for example, an exit code of 1 yields false.
		String retValue = String.valueOf(result.getReturnValue());
		iaHelper.setIAVariable(UNINSTALL_EXIT_CODE, retValue);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "exit code=" + retValue);

		writeLogFile(result.getStdout(), "stdout");
		writeLogFile(result.getStderr(), "stderr");

		// Reached only when the command returned. An exception earlier propagates to uninstall()
		// and leaves the temporary files in place.
		cleanupTempFiles(uninstallVBSFile, paramFile, runUninstallBatFile);
		if (retValue.equals("0")) {
			status = true;	
		}
		LogUtils.exiting(CLASS_NAME, methodName, status);
		return status;
	}

	/**
	 * Returns the canonical path of a two-line batch file that only echoes %A%, or null when
	 * creation fails, which runUninstall() turns into an exception.
	 */
	private String createParamFile() {
		String methodName = "createParamFile";
		LogUtils.entering(CLASS_NAME, methodName);

		String filePath = null;
		ArrayList content = new ArrayList();
		content.add("@echo off");
		content.add("echo %A%");
		
		String[] arrayContent = new String[content.size()];
		arrayContent = (String[])content.toArray(arrayContent);
		
		try {
			File file = FileSupport.createFile(arrayContent, ".bat", proxy);
			filePath = file.getCanonicalPath();
		}
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName, filePath);
		return filePath;
	}

	/**
	 * Sets TADDM_INSTALL_DIR, pipes the parameter file's output into cscript running uninstall.vbs
	 * silently, and exits with cscript's errorlevel so the caller sees the script's result.
	 * Returns null if the file cannot be created.
	 */
	private String createRunUninstallBat(String paramFile, String uninstallVBSFile) {
		String methodName = "createRunUninstallBat";
		LogUtils.entering(CLASS_NAME, methodName);

		String filePath = null;
		String[] content = {
				"@echo off",
				"echo Parameters",
				"set TADDM_INSTALL_DIR=" + iaHelper.getIASubVariable(USER_INSTALL_DIR),
				"echo TADDM_INSTALL_DIR=%TADDM_INSTALL_DIR%",
				"echo A=%A%",
				"\"" + paramFile + "\" | cscript //nologo \"" + uninstallVBSFile + "\" /silent:yes",
				"set rc=%errorlevel%",
				"echo exit code=%rc%",
				"exit %rc%"
		};
		try {
			File file = FileSupport.createFile(content, ".bat", proxy);
			filePath = file.getCanonicalPath();
		}
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName, filePath);
		return filePath;
	}

	/**
	 * In debug mode all three files stay on disk. Otherwise each existing file is deleted, and the
	 * delete result is not checked.
	 */
	private void cleanupTempFiles(String vbsFile, String paramFile,
			String instBatFile) {
		if (!Debug.isDebug()) {
			File vbsFileObj = new File(vbsFile);
			if (vbsFileObj.exists()) {
				vbsFileObj.delete();
			}
			File paramFileObj = new File(paramFile);
			if (paramFileObj.exists()) {
				paramFileObj.delete();
			}
			File instBatFileObj = new File(instBatFile);
			if (instBatFileObj.exists()) {
				instBatFileObj.delete();
			}
		}
	}

	/**
	 * Any logType other than "stdout" is stored as the stderr log. For example, with destination
	 * C:\logs and "stdout" the file is C:\logs\cdb_uninstall_stdout.log. An existing file is
	 * deleted first, so each run replaces it.
	 */
	private void writeLogFile(String content, String logType) {
		String methodName = "writeLogFile";
		LogUtils.entering(CLASS_NAME, methodName);
		
		String logDir = iaHelper.getIASubVariable(UNINSTALL_LOG_DESTINATION);
		File logFile = null;

		if (logType.equalsIgnoreCase("stdout")) {
			stdoutLog = logDir + File.separator + "cdb_uninstall_" + logType + ".log";
			logFile = new File(stdoutLog);
		}
		else {
			stderrLog = logDir + File.separator + "cdb_uninstall_" + logType + ".log";
			logFile = new File(stderrLog);
		}
		if (logFile.exists()) {
			logFile.delete();
		}
		FileSupport.writeToFile(content, logFile);

		LogUtils.exiting(CLASS_NAME, methodName);
	}

}
