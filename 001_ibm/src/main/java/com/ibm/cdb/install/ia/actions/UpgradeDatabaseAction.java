/*
 * Runs the database migration script during install and records the outcome in a properties status
 * file and in installer variables. install() reads the install directory, both versions and the
 * earlier UPGRADE_DB_STATUS. It calls upgradeDB() only when that status is empty or FAILED.
 * upgradeDB() marks the status FAILED, runs migration.bat or migration.sh from dist/bin with the
 * base version, and sets SUCCESS on exit code 0. On failure install() sets INSTALL_ERROR, and in
 * silent mode it also prints an error and aborts.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerControl;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.logging.Level;

public class UpgradeDatabaseAction extends CustomCodeAction {

	private static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Example Vendor\n"
			+ "5724-M19\n"
			+ "(C)Copyright Example Vendor 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String CLASS_NAME = UpgradeDatabaseAction.class.getName();

	/**
	 * Passed to the migration script as its -bv argument on both platforms.
	 */
	private static final String BASE_VERSION = "7.1.2";
	
	private static final String SUCCESS = "SUCCESS";
	private static final String FAILED = "FAILED";
	private static final String UPGRADE_DB_STATUS = "UPGRADE_DB_STATUS";
	private static final String INSTALL_ERROR = "INSTALL_ERROR";
	private static final String INSTALL_SRC_DIR = "INSTALL_SRC_DIR";
	private static final String USER_INSTALL_DIR = "USER_INSTALL_DIR";
	private static final String CURRENT_VERSION = "CURRENT_VERSION";
	private static final String INSTALLED_VERSION = "INSTALLED_VERSION";
	private static final String UPGRADE_DB_EXIT_CODE = "UPGRADE_DB_EXIT_CODE";

	private IAHelperClass iaHelper = null;
	
	private String installedVersion = null;
	private String currentVersion = null;
	protected String installDir = null;	
	private Object proxy = null;
		
	private Utils utils = null;
	
	private String upgradeDBStatus = null;
	private String statusMsg = "";

	/**
	 * installDir and both version fields are read here and used later by upgradeDB() and
	 * writeUpgradeStatusToFile(), so they must be set before either method runs.
	 */
	public void install(InstallerProxy prox) {

		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean status = true;
		proxy = prox;
		
		try {
			utils = new Utils(proxy);
			iaHelper = new IAHelperClass((VariableAccess)proxy);
			
			installDir = iaHelper.getIASubVariable(USER_INSTALL_DIR);			
			installedVersion = iaHelper.getIASubVariable(INSTALLED_VERSION);
			currentVersion = iaHelper.getIASubVariable(CURRENT_VERSION);
			upgradeDBStatus = iaHelper.getIASubVariable(UPGRADE_DB_STATUS);

			// INSTALL_ERROR starts as false and becomes true only when the upgrade fails or
			// throws.
			iaHelper.setIAVariable(INSTALL_ERROR, "false");

			// If db upgrade is successful previously, don't upgrade again.
			if ((upgradeDBStatus == null) || (upgradeDBStatus.trim().equals("")) || 
				(upgradeDBStatus.trim().equalsIgnoreCase(FAILED))) {
				// Any other stored status, such as SUCCESS, skips this call and leaves status
				// true.
				status = upgradeDB();
			}
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					ex.getMessage(), ex);
			status = false;
		}
		
		// In non-silent modes this block only sets INSTALL_ERROR.
		if (status == false) {
			iaHelper.setIAVariable(INSTALL_ERROR, "true");
			String value = iaHelper.getIASubVariable("INSTALLER_UI");
			try {				 
				// Silent message won't show to the users in swing mode.
				if (value.equalsIgnoreCase("SILENT")) {
					// The message names both the installer log and migration.log. For example,
					// install directory C:\TADDM gives C:\TADDM\dist\log\migration.log on Windows.
					String logFile = iaHelper.getIASubVariable("IA_GENERIC_LOGGER_FILE");
					String logInfo = logFile + ", " + installDir + File.separator + "dist" + File.separator + 
						"log" + File.separator + "migration.log";
					String dbName = iaHelper.getIASubVariable("DB_NAME");
					String msg = MessageCatalog.getMessage("UPGRADE_DB_FAILED",
							new Object[] { dbName, logInfo });
					FileSupport.printSilentInstallError(proxy, msg);
					LogUtils.terminateLogger();
					((InstallerControl)proxy).abortInstallation(1111);
				}
			} catch (Exception ex) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
						ex.getMessage(), ex);
				status = false;
			}
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * FAILED is written before the script starts, so an interrupted run leaves FAILED recorded,
	 * which install() treats as needing an upgrade.
	 */
	private boolean upgradeDB() {
		String methodName = "upgradeDB";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean status = true;
		String msg = null;
		statusMsg = MessageCatalog.getMessage("UPGRADING_DB");
		writeUpgradeStatusToFile(UPGRADE_DB_STATUS, FAILED);
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, statusMsg);
		RunCommandResult cmdResult = null;
		String[] content = null;
		// 1 is Windows
		if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {
			// COLLATION_HOME points at the dist directory and the script runs from dist/bin. "exit
			// %errorlevel%" passes migration.bat's result back through runCommand.
			content = new String[] { 
					"@echo off",
					"set COLLATION_HOME=" + installDir + "\\dist",
					"cd /d \"" + installDir + "\\dist\\bin\"",
					"echo \"Run command " + installDir + "\\dist\\bin\\migration.bat -s -bv " + BASE_VERSION + "\"",
					"call migration.bat -s -bv " + BASE_VERSION,
					"exit %errorlevel%" };
			cmdResult = utils.runCommand(content, ".bat");
		}else{
			// Mirrors the batch script: it exports COLLATION_HOME and exits with migration.sh's
			// status.
			content = new String[] { 
					"#!/bin/sh",
					"COLLATION_HOME=\"" + installDir + "/dist\"",	
					"export COLLATION_HOME",
					"cd \"" + installDir + "/dist/bin\"",
					"echo \"Run command " + installDir + "/dist/bin/migration.sh -s -bv " + BASE_VERSION + "\"",
					"./migration.sh -s -bv " + BASE_VERSION,
					"exit $?" };
			cmdResult = utils.runCommand(content, ".sh");			
		}	
		
		int retValue = cmdResult.getReturnValue();
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit Code: "
				+ retValue);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: "
				+ cmdResult.getStdout());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: "
				+ cmdResult.getStderr());

		// The raw exit code is published whatever its value, but only 0 counts as success.
		iaHelper.setIAVariable(UPGRADE_DB_EXIT_CODE, String.valueOf(retValue));
		if (retValue == 0) {
			msg = "DB upgrade completed successfully.";
			writeUpgradeStatusToFile(UPGRADE_DB_STATUS, SUCCESS);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, msg);
		} else {
			status = false;
			msg = "Failed to upgrade the database.";
			writeUpgradeStatusToFile(UPGRADE_DB_STATUS, FAILED);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, status);
		return status;
		
	}
	
	/**
	 * Updates one key in installDir/installLogs/<currentVersion>_upgrade.status; for example,
	 * version 7.2.1 gives 7.2.1_upgrade.status. The file must already exist because it is loaded
	 * first. If it is missing or unreadable, the exception is logged and neither the file nor the
	 * installer variable changes. Other keys are kept when the file is rewritten.
	 */
	private void writeUpgradeStatusToFile(String action, String status) {
		String methodName = "writeUpgradeStatusToFile";
		LogUtils.entering(CLASS_NAME, methodName);
		
		String statusFile = installDir + File.separator + "installLogs"
		+ File.separator + currentVersion + "_upgrade.status";
		try {
			Properties prop = new Properties();
			FileInputStream in = new FileInputStream(statusFile);
			try {
				prop.load(in);
			} finally {
				in.close();
			}
			prop.setProperty(action, status);
			FileOutputStream out = new FileOutputStream(statusFile, false);
			try {
				prop.store(out,
					"Upgrade from " + installedVersion + " to "
							+ currentVersion + " status.");
			} finally {
				out.close();
			}
			iaHelper.setIAVariable(action, status);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	public void uninstall(UninstallerProxy proxy) {}

	/**
	 * Shows the same UPGRADING_DB text that upgradeDB() stores in statusMsg.
	 */
	public String getInstallStatusMessage() {
		return MessageCatalog.getMessage("UPGRADING_DB");
	}

	public String getUninstallStatusMessage() {
		return "";
	}
}
