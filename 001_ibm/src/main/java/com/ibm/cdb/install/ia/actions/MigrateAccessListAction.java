/*
 * Migrates the users on the access list during install by running the authconfig script from
 * dist/bin with the admin user, the internal security value and -t, then records the result.
 * install reads the install directory, derives collHome from it and calls migrateAccessList. That
 * method writes a short platform script (batch on Windows, shell elsewhere) and runs it through
 * Utils with an environment holding the admin password. It then stores the exit code in an
 * installer variable and as a key in the upgrade status file. Errors are logged rather than
 * rethrown, and uninstall only logs entry and exit.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.SystemEnvironment;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;

public class MigrateAccessListAction extends CustomCodeAction {

	private static final String COPYRIGHT = 
		"\n\nLicensed Materials - Property of IBM\n" +
		"5724-M19\n" +
		"(C)Copyright IBM Corporation 2006.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract"+
		" with IBM Corp.\n\n";

	private static final String CLASS_NAME = MigrateAccessListAction.class.getName();
	/**
	 * Key written to the upgrade status file, with the value SUCCESS or FAILED.
	 */
	private static final String MIGRATE_ACCESS_LIST_STATUS = "MIGRATE_ACCESS_LIST_STATUS";
	/**
	 * Installer variable that receives the script's exit code as a decimal string.
	 */
	private static final String MIGRATE_ACCESS_LIST_EXIT_CODE = "MIGRATE_ACCESS_LIST_EXIT_CODE";
	private static final String CURRENT_VERSION = "CURRENT_VERSION";	
	private static final String INSTALLED_VERSION = "INSTALLED_VERSION";	
	private static final String SUCCESS = "SUCCESS";
	private static final String FAILED = "FAILED";
	
	private IAHelperClass iaHelper = null;
	private Utils utils = null;
	private String collHome = null;
	private String installDir = null;

	public void install(InstallerProxy proxy)
	{
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);

		try 
		{
			iaHelper = new IAHelperClass(proxy);
			utils = new Utils(proxy);
			installDir = iaHelper.getIASubVariable("USER_INSTALL_DIR");
			// collHome serves both as the COLLATION_HOME the script sets and as the base of the
			// authconfig path.
			collHome = installDir + File.separator + "dist";
			migrateAccessList(proxy);
		} 
		catch (Exception ex) 
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public void uninstall(UninstallerProxy proxy)
	{
		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public String getInstallStatusMessage()
	{
		// Progress text taken from the message catalog while the action runs.
		return MessageCatalog.getMessage("CONFIGURING_USER_SECURITY");
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}

	
	/**
	 * Runs authconfig to migrate the users on the access list.
	 */
	private boolean migrateAccessList(Object proxy)
	{
		String methodName = "migrateAccessList";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean status = true;
		String authConfigCmd = null;
		String taddmAdmin = null;
		String taddmPassword = null;
		String internalSec = null;
		String controlCmd = null;
		String[] content = null;
		RunCommandResult cmdResult = null;
		
		taddmAdmin = iaHelper.getIASubVariable("TADDM_ADMIN_USER");
		taddmPassword = iaHelper.getIASubVariable("TADDM_ADMIN_PASSWORD");
		internalSec = iaHelper.getIASubVariable("SECURITY_INTERNAL_VALUE");
		// Copies the current process environment into a new list and adds the password entry, so
		// the script can expand the password from its own environment.
		ArrayList sysEnv = new ArrayList(SystemEnvironment.getAsArrayList());
		sysEnv.add("TADDM_ADMIN_PASSWORD=" + taddmPassword);
		String[] env = (String[]) sysEnv.toArray(new String[sysEnv.size()]);
		
		if (OSInfo.isWindows())
		{
            authConfigCmd = collHome + "\\bin\\authconfig.bat";				           
            // The log masks the password as XXXX. The script reads the password from its
            // environment, so the script file does not hold it.
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "\"" + authConfigCmd + "\"" + " -u " + taddmAdmin + " -p " + "XXXX" +	" -i " + internalSec + " -t");
            // The command path is quoted so an install directory with spaces still works. "exit
            // %errorlevel%" makes the batch file's exit status that of authconfig.
            content = new String[] { "@echo off", 																	// Default content
            						 "set COLLATION_HOME=" + collHome,							                    // NO_I18N				  
            						 "\"" + authConfigCmd + "\"" + " -u " + taddmAdmin + " -p \"%TADDM_ADMIN_PASSWORD%\" -i " + internalSec + " -t",			// NO_I18N				  
            						 "exit %errorlevel%" };																// Default content
			cmdResult = utils.runCommand(content, env, ".bat");
		}
		else
		{
			authConfigCmd = collHome + "/bin/authconfig.sh";					          
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, authConfigCmd + " -u " + taddmAdmin + " -p " + "XXXX" + " -i " + internalSec + " -t");
            // Same steps as the Windows branch: export COLLATION_HOME, run authconfig with the
            // password expanded from $TADDM_ADMIN_PASSWORD, and pass its status on with "exit $?".
            content = new String[] { "#!/bin/sh",																  // Default content
            		 					 "COLLATION_HOME=\"" + collHome + "\"",							                      // NO_I18N				  
				  						 "export COLLATION_HOME",																				  // NO_I18N
				  						 "\"" + authConfigCmd + "\"" + " -u " + taddmAdmin + " -p \"$TADDM_ADMIN_PASSWORD\" -i " + internalSec + " -t",					  // NO_I18N
            							 "exit $?" };                                                               // Default content			
            cmdResult = utils.runCommand(content, env, ".sh");
		}
		int retValue = cmdResult.getReturnValue();
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit Code: " + retValue);
		// Stored as text, e.g. an exit code of 2 sets MIGRATE_ACCESS_LIST_EXIT_CODE to "2".
		iaHelper.setIAVariable(MIGRATE_ACCESS_LIST_EXIT_CODE, String.valueOf(retValue));
		writeUpgradeStatusToFile(MIGRATE_ACCESS_LIST_STATUS, retValue == 0 ? SUCCESS : FAILED);
		// A non-zero exit records FAILED and makes this method return false. install ignores the
		// return value.
		if (retValue != 0)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to run " + " " + authConfigCmd);
			status = false;
		}
		else
		{
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, authConfigCmd + " completed successfully.");
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
		return status;
	}
	

	/**
	 * Upgrade status is maintained in {currentVersion}_upgrade.status file under
	 * /installLogs. The message structure is "<status description>=<status>"	  
	 */
	private void writeUpgradeStatusToFile(String action, String status)
	{
		String methodName = "writeUpgradeStatusToFile";
		LogUtils.entering(CLASS_NAME, methodName);		

		String installedVersion = iaHelper.getIASubVariable(INSTALLED_VERSION);
		
		String currentVersion = iaHelper.getIASubVariable(CURRENT_VERSION);
		// The file name uses the version being installed, e.g. CURRENT_VERSION "V" gives
		// installLogs/V_upgrade.status. INSTALLED_VERSION goes only into the header line.
		String statusFile = this.installDir + File.separator + "installLogs" + File.separator + currentVersion + "_upgrade.status";

		try 
		{
			Properties prop = new Properties();
			// The status file must already exist. If it is missing, this line throws, the
			// exception is logged and nothing is recorded. Existing keys are loaded first so other
			// keys survive the rewrite.
			FileInputStream in = new FileInputStream(statusFile);
			try { prop.load(in); } finally { in.close(); }
			prop.setProperty(action, status);
			FileOutputStream out = new FileOutputStream(statusFile, false);
			// store rewrites the whole file with the header comment and a timestamp line, followed
			// by every key in no fixed order.
			try { prop.store(out, "Upgrade from " + installedVersion + " to " + currentVersion + " status."); } finally { out.close(); }
		} 
		catch (Exception ex)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);    		
		}		

		LogUtils.exiting(CLASS_NAME, methodName);
	}		
}
