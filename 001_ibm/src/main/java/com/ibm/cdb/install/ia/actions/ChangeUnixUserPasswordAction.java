/*
 * Sets a Unix user's password, taking the user ID and password from the installer variables named
 * by USERID and PASSWORD. install chooses the route by OS. On AIX and Solaris a bundled setpwd
 * tool is resolved, marked executable and run from a generated shell script. On Linux a script
 * pipes the password into passwd --stdin or chpasswd. The password reaches the scripts through
 * environment entries, each command's exit code and output are only logged, and exceptions are
 * logged at SEVERE without being rethrown.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RedhatVersion;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.SuSEVersion;
import com.ibm.cdb.install.ia.utils.SystemEnvironment;
import com.ibm.cdb.install.ia.utils.Utils;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Action changes password on AIX, Solaris and Linux.  
 */
public class ChangeUnixUserPasswordAction extends CustomCodeAction {
	private static final String COPYRIGHT = "\n\n" 
		+ "Licensed Materials - Property of Example"
		+ "\n5724-M19" 
		+ "\n(C)Copyright Example Corporation 2006."
		+ "\nAll Rights Reserved."
		+ "\nUS Government Users Restricted Rights - "
		+ "Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Example Corp.\n\n";

	private static final String CLASS_NAME = ChangeUnixUserPasswordAction.class
			.getName();
	/**
	 * Installer resource paths containing $IA_PROJECT_DIR$, passed to Utils.getResourceFile to
	 * obtain a local file.
	 */
	private static final String AIX_BIN_RES=	"$IA_PROJECT_DIR$/bin/aix/setpwd_aix";
	private static final String SOLARIS_BIN_RES=	"$IA_PROJECT_DIR$/bin/solaris/setpwd_solaris";
	/**
	 * Installer variable names resolved by getUserID and getPassword, which reject a null or empty
	 * value.
	 */
	private static final String USERID=	"ChangeUnixUserPasswordAction.USER_ID";		
	private static final String PASSWORD=	"ChangeUnixUserPasswordAction.PASSWORD";
	
	private IAHelperClass iaHelper = null;
	

	/** (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install(InstallerProxy iap) {
		final String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
			iaHelper = new IAHelperClass(iap);
			// OS codes: 2 = AIX, 3 = Solaris, 4/5 = Linux
			if (OSInfo.getOSInfo() == OSInfo.AIX) { 
				changePassword(iap, AIX_BIN_RES);
			} else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) { 
				changePassword(iap, SOLARIS_BIN_RES);
			} else if (OSInfo.getOSInfo() == OSInfo.LINUX || 
					OSInfo.getOSInfo() == OSInfo.ZLINUX) {  
				changePasswordLinux(iap);
			}
		}
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, 
					CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		finally {
			// Cleared in finally, so every run of install starts with a new helper.
			iaHelper = null;
		}		
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/** (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy iup) {		
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * Throwing on a missing value stops the password change before any script runs; install
	 * catches and logs the exception.
	 */
	private String getUserID() throws Exception {
		String val = iaHelper.getIASubVariable(USERID); 
		if (val == null || val.equals("")) {
			throw new Exception(USERID + " is not set");
		} else {
			return val;
		}		
	}
	
	private String getPassword() throws Exception {
		String val = iaHelper.getIASubVariable(PASSWORD);  
		if (val == null || val.equals("")) {
			throw new Exception(PASSWORD + " is not set");
		} else {
			return val;
		}		
	}

	private void execute(InstallerProxy ip_p) throws Exception {
		final String methodName = "execute";
		LogUtils.entering(CLASS_NAME, methodName);		
		iaHelper = new IAHelperClass(ip_p);

		if (OSInfo.getOSInfo() == OSInfo.AIX) { 
			changePassword(ip_p, AIX_BIN_RES);
		} else if (OSInfo.getOSInfo() == OSInfo.LINUX ||
				OSInfo.getOSInfo() == OSInfo.ZLINUX) { 
			changePassword(ip_p, null);
		} else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) { 
			changePassword(ip_p, SOLARIS_BIN_RES);
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	private void changePassword(InstallerProxy ip_p, String resource) throws Exception {
		final String methodName = "changePassword";
		LogUtils.entering(CLASS_NAME, methodName);		
		Utils utils = new Utils(installerProxy);
		File resFile = utils.getResourceFile(resource);
		String changePwdFile = resFile.getAbsolutePath();
		utils.setFileExecutable(changePwdFile);	
		
		// The password goes into the environment entries, not the script text. The script refers
		// to it as "$userpwd" in quotes, so spaces and shell characters stay one argument.
		String[] env = {"userpwd=" + getPassword(), "export userpwd"};
		
		String[] content = null;
		// The tools take different argument forms: Solaris takes user and password by position,
		// AIX takes -c -u user -p password.
		if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
			content = new String [] { 
					"#!/bin/sh",
					changePwdFile + " " + getUserID() + " \"$userpwd\"",
					"exit $?" 
				};
		} else if (OSInfo.getOSInfo() == OSInfo.AIX) {			
			// use the bundled setpwd tool to change passwd on AIX
			content = new String[] { 
					"#!/bin/sh",
					changePwdFile + " -c -u " + getUserID() + " -p \"$userpwd\"",
					"exit $?" 
				};		
		}
		
		// The exit code is not checked. A non-zero result is only logged, so install still
		// completes without error.
		RunCommandResult result = utils.runCommand(content, env, ".sh");
		String retValue = String.valueOf(result.getReturnValue());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "exit code=" + retValue);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: " + result.getStdout());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: " + result.getStderr());
			
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	private void changePasswordLinux(InstallerProxy ip_p) throws Exception {
		final String methodName = "changePwdLinux";
		LogUtils.entering(CLASS_NAME, methodName);		
		// Used below as the working directory for the generated script.
		String taddmDir = iaHelper.getIASubVariable("TADDM_TEMP_DIR"); 
		RedhatVersion redHat = new RedhatVersion();
		SuSEVersion suse = new SuSEVersion();
		// getSysEnv appends the process environment after these entries, so taddmuser and userpwd
		// come first in the array.
		ArrayList env = new  ArrayList();
		env.add("taddmuser=" + getUserID());		
		env.add("export taddmuser");			
		env.add("userpwd=" + getPassword());
		env.add("export userpwd");
		String[] content = null;
		if (redHat.redhatReleaseExists()) {
			if (Debug.isOn()) {
				// The debug variant prints the user and a masked placeholder, never the password
				// itself.
				content = new String [] { 
						"#!/bin/sh",	
						"echo \"In debug mode\"",
						"echo taddmuser=$taddmuser",
						"echo userpwd=********",
						"echo \"$userpwd\" | passwd $taddmuser --stdin"
					};
			} else {
				content = new String [] { 
						"#!/bin/sh",	
						"echo \"$userpwd\" | passwd $taddmuser --stdin"
					};
			}			
		}
		// This is checked after Red Hat, so if both release files exist the chpasswd script, which
		// reads "user:password" from stdin, is the one used; it also serves any other Linux.
		if (suse.suseReleaseExists() || !redHat.redhatReleaseExists()) {
			if (Debug.isOn()) {
				content = new String [] { 
						"#!/bin/sh",	
						"echo \"In debug mode\"",
						"echo taddmuser=$taddmuser",
						"echo userpwd=********",
						"echo \"$taddmuser:$userpwd\" | " 
							+ "/usr/sbin/chpasswd"
					};
			} else {
				content = new String [] { 
						"#!/bin/sh",	
						"echo \"$taddmuser:$userpwd\" | " 
							+ "/usr/sbin/chpasswd"
					};
			}
		}
		// The script is written to a file, marked executable through the file service, then run
		// with its path as the only command element.
		File file = FileSupport.createFile(content, ".sh",ip_p);
		String runFile = file.getCanonicalPath();
		String [] cmd = {runFile};
		FileService fs = (FileService)ip_p.getService(FileService.class);
		fs.setFileExecutable(runFile);
		Utils utils = new Utils(installerProxy);
		RunCommandResult result = utils.execCommandAsIs(cmd, getSysEnv(env), 
				new File(taddmDir));
		String retValue = String.valueOf(result.getReturnValue());		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "exit code=" + retValue);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: " + result.getStdout());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: " + result.getStderr());
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Adds to the caller's list in place and returns it as an array, with the caller's entries
	 * first and the SystemEnvironment entries after them.
	 */
	private String[] getSysEnv(ArrayList env) {
		ArrayList sysEnv = SystemEnvironment.getAsArrayList();
		for (int i=0;i<sysEnv.size();i++) {
			env.add(sysEnv.get(i));
		}
		String[] s = new String[env.size()];
		s = (String[])env.toArray(s);	
		return s;
	}	

	/**
	 * Deletes up to two files only when Debug.isDebug() is false; null paths and files that don't
	 * exist are skipped.
	 */
	private void cleanupTempFiles(String tmpFile, String tmpFile2) {
		if (!Debug.isDebug()) {
			if (tmpFile != null) {
				File file = new File(tmpFile);
				if (file.exists()) {
					file.delete();
				}
			}
			if (tmpFile2 != null) {
				File file2 = new File(tmpFile2);
				if (file2.exists()) {
					file2.delete();
				}
			}
		}
	}	
}
