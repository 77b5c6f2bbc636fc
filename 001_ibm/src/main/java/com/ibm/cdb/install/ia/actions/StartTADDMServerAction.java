/*
 * An installer custom action that, when its install step runs, starts the server and then waits
 * until a status check reports it running. install copies the install directory, version strings,
 * admin flag and run-as user from installer variables into fields, and the private helpers read
 * them, so those helpers work only after install has filled them. Before starting, it records
 * FAILED for the upgrade-by-class status, both in a properties status file and as an installer
 * variable. The outcome of the wait goes into the START_SERVER_EXIT_CODE variable as "0" or "1",
 * and uninstall does nothing.
 */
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
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

public class StartTADDMServerAction extends CustomCodeAction {
	
	private static final String COPYRIGHT = "\n\n" + 
	"Licensed Materials - Property of Example Corp\n" + 
	"5724-M19\n" + 
	"(C)Copyright Example Corp 2006.\n" + 
	"All Rights Reserved.\n" + 
	"US Government Users Restricted Rights - Use, duplication \n" + 
	"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final String CLASS_NAME = StartTADDMServerAction.class.getName();
	private static final String SUCCESS = "SUCCESS";
	private static final String FAILED = "FAILED";
	private static final String USER_INSTALL_DIR = "USER_INSTALL_DIR";
	private static final String RUN_AS_USER = "RUN_AS_USER";
	private static final String IS_ADMIN = "IS_ADMIN";
	private static final String CURRENT_VERSION = "CURRENT_VERSION";
	private static final String INSTALLED_VERSION = "INSTALLED_VERSION";
	/**
	 * Installer variable that waitForServerToStart sets to "0" when the server came up and to "1"
	 * when the 30-minute wait ran out.
	 */
	private static final String START_SERVER_EXIT_CODE = "START_SERVER_EXIT_CODE";	
	/**
	 * Used both as the key in the upgrade status file and as the name of an installer variable.
	 */
	private static final String UPGRADE_GUID_BY_CLASS_STATUS = "UPGRADE_GUID_BY_CLASS_STATUS";
	
	/**
	 * These fields stay null until install assigns them, and every helper below dereferences them.
	 */
	private IAHelperClass iaHelper = null;
	protected String installDir = null;
	private Object proxy = null;
	private Utils utils = null;
	private String isAdmin = null;
	private String runAsUser = null;
	private String installedVersion = null;
	private String currentVersion = null;

	public StartTADDMServerAction() {
		super();

	}

	public void install(InstallerProxy installerProxy) {
		final String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean status = true;
		this.proxy = installerProxy;
		this.utils = new Utils(this.proxy);
		this.iaHelper = new IAHelperClass((VariableAccess)this.proxy);

		// These values must be read before writeUpgradeStatusToFile runs, because it builds the
		// status file path from installDir and currentVersion.
		this.installDir  = this.iaHelper.getIASubVariable(USER_INSTALL_DIR);
		this.installedVersion = this.iaHelper.getIASubVariable(INSTALLED_VERSION);
		this.currentVersion = this.iaHelper.getIASubVariable(CURRENT_VERSION);
		this.isAdmin  = this.iaHelper.getIASubVariable(IS_ADMIN);
		this.runAsUser  = this.iaHelper.getIASubVariable(RUN_AS_USER);

		// The status file is rewritten with FAILED for this step; nothing in this class changes it
		// afterwards.
		writeUpgradeStatusToFile(UPGRADE_GUID_BY_CLASS_STATUS, FAILED);
		// Set here as well because writeUpgradeStatusToFile sets the variable only after the file
		// write succeeds, so a missing status file would otherwise leave it unset.
		this.iaHelper.setIAVariable(UPGRADE_GUID_BY_CLASS_STATUS, FAILED);

		// The start script's exit code is only logged, so readiness is decided by the polling in
		// waitForServerToStart, whose boolean result is ignored here in favour of the variable it
		// sets.
		startTADDMServer();
		waitForServerToStart();
	}

	public void uninstall(UninstallerProxy proxy) {
	}
	
	private void startTADDMServer(){
		final String methodName = "startTADDMServer";
		LogUtils.entering(CLASS_NAME, methodName);

		RunCommandResult cmdResult = null;
		String[] content = null;
		// On Windows a batch file sets COLLATION_HOME to the dist folder, runs startserver and
		// returns its errorlevel as the script's exit code.
		if (OSInfo.isWindows()) {	        
			content = new String[] { 
					"@echo off", 
					"set COLLATION_HOME=" + this.installDir + "\\dist",
					"\"%COLLATION_HOME%\\bin\\startserver\"",
					"exit %errorlevel%"};

			cmdResult = this.utils.runCommand(content, ".bat");
		} else { //unix
			// When IS_ADMIN is "true" (any letter case), control start runs through su as
			// RUN_AS_USER, so the server process belongs to that account rather than to the
			// installer's user.
			if (this.isAdmin.equalsIgnoreCase("true")) {
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Start TADDM server as user " + this.runAsUser);
				content = new String[] {
						"#!/bin/sh",
						"COLLATION_HOME=\"" + this.installDir + "/dist\"",
						"export COLLATION_HOME",
						"su - " + this.runAsUser + " -c " + "\"'" + this.installDir + "/dist/bin/control' start" + "\"",
						"exit $?"
				};
			} else {
				content = new String[] {
						"#!/bin/sh",
						"COLLATION_HOME=\"" + this.installDir + "/dist\"",
						"export COLLATION_HOME",
						"\"$COLLATION_HOME/bin/control\" start",
						"exit $?"
				};
			}   	

			cmdResult = this.utils.runCommand(content, ".sh");
		}

		// Exit code and output are logged for diagnosis only and do not affect the flow.
		int retValue = cmdResult.getReturnValue();
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit Code: " + retValue);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: " + cmdResult.getStdout());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: " + cmdResult.getStderr());
	}

	private boolean waitForServerToStart(){
		final String methodName = "waitForServerToStart";
		LogUtils.entering(CLASS_NAME, methodName);
		
		// 30 * 60 * 1000 = 1,800,000 ms. With one poll per minute this allows roughly 30 status
		// checks.
		long millisSec = 30*60*1000; //wait 30 minutes
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Wait up to "+(millisSec/60000)+" min for server to start");
		long futureMillis = Calendar.getInstance().getTimeInMillis() + millisSec;

		boolean started = false;

		// The deadline is tested before each poll, so a poll never starts after the deadline,
		// although the one-minute sleep can carry the loop slightly past it.
		while (Calendar.getInstance().getTimeInMillis() < futureMillis){
			String result = this.utils.getServerStatus();
			StringTokenizer tokens = new StringTokenizer (result, "\n");
			StringBuffer sb = new StringBuffer();
			String token = null;
			String exitCode = "0";

			while(tokens.hasMoreTokens()){
				token = tokens.nextToken();

				// Only lines beginning "RC=" matter. The text after "=" is the status code, so
				// "RC=0" ends the wait, while "RC=1" leaves started false and the loop polls
				// again.
				if(token.startsWith("RC=")){
					StringTokenizer t = new StringTokenizer (token.trim(), "=");
					t.nextToken();
					exitCode = t.nextToken();
					if (exitCode.equalsIgnoreCase("0")){
						//get out of the loop because server is started
						LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Server is started and running");
						started = true;
						break;
					}
				}
			}

			if (started){
				//get out of the loop because server has started
				break;
			} else {
				// Integer division truncates, so 90 seconds left is logged as 1 min.
				long minRemain = (futureMillis - Calendar.getInstance().getTimeInMillis())/60000;
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Remaining wait time is "+minRemain+" min");
				// An interrupted sleep is ignored and the loop simply polls again sooner.
				try{Thread.sleep(1*60*1000);}catch(Exception e){}
			}
		}

		if (started){
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "The TADDM server started");
			this.iaHelper.setIAVariable(START_SERVER_EXIT_CODE, "0");
		} else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "The TADDM server failed to start within a specific time (30min)");
			this.iaHelper.setIAVariable(START_SERVER_EXIT_CODE, "1");
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(started));
		return started;
	}
	
	
	/**
	 * Updates a single key in installDir/installLogs/<currentVersion>_upgrade.status by loading
	 * all existing properties, setting the key and rewriting the whole file. If the file is
	 * missing or unreadable, the exception is logged and neither the file nor the installer
	 * variable changes.
	 */
	private void writeUpgradeStatusToFile(String action, String status) {
		final String methodName = "writeUpgradeStatusToFile";
		LogUtils.entering(CLASS_NAME, methodName);

		String statusFile = this.installDir + File.separator + "installLogs" 
		+ File.separator + this.currentVersion + "_upgrade.status";

		try{
			Properties prop = new Properties();
			FileInputStream in = new FileInputStream(statusFile);
			try{
				prop.load(in);
			}finally{
				in.close();
			}
			prop.setProperty(action, status);
			// Opened without append so the store replaces the file with the full merged property
			// set, under a header naming the old and new versions.
			FileOutputStream out = new FileOutputStream(statusFile, false);
			try{
				prop.store(out, "Upgrade from "+this.installedVersion+" to "+this.currentVersion+" status.");
			}finally{
				out.close();
			}
			this.iaHelper.setIAVariable(action, status);
		}catch(Exception ex){
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	
	public String getInstallStatusMessage() {
		return MessageCatalog.getMessage("STARTING_THE_SERVER");  //$NON-NLS-1$
	}

	public String getUninstallStatusMessage() {
		return "";  //$NON-NLS-1$
	}
}
