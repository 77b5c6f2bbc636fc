package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

public class StopTADDMServerAction extends CustomCodeAction {

	private static final String COPYRIGHT = "\n\n" + 
	"Licensed Materials - Property of Example Corp\n" + 
	"5724-M19\n" + 
	"(C)Copyright Example Corp 2006.\n" + 
	"All Rights Reserved.\n" + 
	"US Government Users Restricted Rights - Use, duplication \n" + 
	"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/*
	 * Unique Java class name for LogUtil logging process. This may be used by
	 * any method in this class
	 */
	private static final String CLASS_NAME = StopTADDMServerAction.class
	.getName();

	/**
	 * Both fields are assigned in install or uninstall; stopServer and the helpers it calls
	 * dereference them, so a direct call to stopServer needs them set first.
	 */
	IAHelperClass iaHelper = null;
	Utils utils = null;

	public StopTADDMServerAction() {
	}

	/**
	 * The install method will be called by the installer when this custom
	 * action is reached in the installation sequence.
	 * 
	 * @param proxy
	 *            Installer proxy object
	 * @see InstallerProxy
	 */
	public void install(InstallerProxy proxy) {
		final String methodName = "install"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);
		// Exceptions are caught and logged rather than rethrown, so a failed stop does not abort
		// the installation sequence.
		try {
			this.iaHelper = new IAHelperClass(proxy);
			this.utils = new Utils(proxy);
			stopServer(proxy);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
					ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * The uninstall method is called by the uninstaller.
	 * 
	 * @param proxy
	 *            Uninstaller proxy object
	 * @see UninstallerProxy
	 */
	public void uninstall(UninstallerProxy proxy) {
		final String methodName = "uninstall"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);
		// Same sequence as install. The uninstaller proxy serves for both helpers, and a failure
		// is logged without stopping the uninstall.
		try {
			this.iaHelper = new IAHelperClass(proxy);
			this.utils = new Utils(proxy);
			stopServer(proxy);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
					ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public String getInstallStatusMessage() {
		return MessageCatalog.getMessage("STOP_THE_SERVER"); //$NON-NLS-1$
	}

	public String getUninstallStatusMessage() {
		return MessageCatalog.getMessage("STOP_THE_SERVER"); //$NON-NLS-1$
	}

	/**
	 * Dispatches on the operating system only; the proxy argument is handed on to the platform
	 * method.
	 */
	public  void stopServer(Object proxy) throws Exception {
		final String methodName = "stopServer"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);
		if (OSInfo.isWindows()) {
			stopServerWin(proxy);
		} else {
			stopServerUnix(proxy);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	private  void stopServerWin(Object proxy) {
		final String methodName = "stopServerWin"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);

		RunCommandResult cmdResult = null;
		String[] content = null;

		// The install directory is read from the installer variable at call time, not cached in a
		// field.
		String installDir = this.iaHelper.getIASubVariable("USER_INSTALL_DIR");

		// Both commands are quoted so an install directory containing spaces stays a single path.
		String cmd = "\"" + installDir + "\\dist\\bin\\stopServer.bat\"";
		String cmd2 = "\"" + installDir + "\\dist\\bin\\control\" stop";

		// stopServer.bat runs first and control stop second. Each runs as a one-line batch file,
		// and its exit code is logged but not checked, so the second always runs.
		cmdResult = this.utils.runCommand(new String[] { cmd }, ".bat");
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Run command " + cmd);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Stop TADDM server exit code: " + cmdResult.getReturnValue());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Stop TADDM server stderr: " + cmdResult.getStderr());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Stop TADDM server stdout: " + cmdResult.getStdout());

		// A one-second pause between the two stop commands. An interrupt only shortens the pause.
		try{ Thread.sleep(1000);}catch(Exception ex){}

		cmdResult = this.utils.runCommand(new String[] { cmd2 }, ".bat");
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Run command " + cmd2);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Stop TADDM server exit code: " + cmdResult.getReturnValue());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Stop TADDM server stderr: " + cmdResult.getStderr());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Stop TADDM server stdout: " + cmdResult.getStdout());

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	private  void stopServerUnix(Object proxy) {
		final String methodName = "stopServerUnix"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);

		RunCommandResult cmdResult = null;

		String cmd = getCommand();
		// A three-line sh script whose final line returns the stop command's exit status as the
		// script's exit code.
		String[] content = new String[] { "#!/bin/sh", cmd, "exit $?" };

		cmdResult = this.utils.runCommand(content, ".sh");
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Run command " + cmd);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Stop TADDM server exit code: " + cmdResult.getReturnValue());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Stop TADDM server stderr: " + cmdResult.getStderr());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Stop TADDM server stdout: " + cmdResult.getStdout());

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Builds the Unix stop command from IS_ADMIN, USER_INSTALL_DIR and, for admins, RUN_AS_USER.
	 * For example, with an admin flag of "TRUE", user svc and directory /opt/app the result is su
	 * - svc -c "/opt/app/dist/bin/control stop"; otherwise it is /opt/app/dist/bin/control stop.
	 */
	private String getCommand() {
		String isAdmin = this.iaHelper.getIASubVariable("IS_ADMIN");
		String installDir = this.iaHelper
		.getIASubVariable("USER_INSTALL_DIR");

		if (isAdmin.equalsIgnoreCase("true")) {
			String runAsUser = this.iaHelper
			.getIASubVariable("RUN_AS_USER");
			final StringBuilder sb = new StringBuilder();
			sb.append("su - ");
			sb.append(runAsUser);
			// The command after -c is wrapped in double quotes so su passes it as one argument,
			// but the path itself is not quoted, so a directory with spaces would split.
			sb.append(" -c \"");
			sb.append(installDir);
			sb.append("/dist/bin/control stop");
			sb.append("\"");
			return sb.toString();
		} else {
			// Without admin rights the control script runs directly as the current user, and the
			// path is unquoted here too.
			return installDir + "/dist/bin/control stop";
		}
	}
}
