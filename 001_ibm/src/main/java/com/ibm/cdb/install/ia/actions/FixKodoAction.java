/*
 * Copies six Kodo data-correction files from the installation source into the dist directory under
 * USER_INSTALL_DIR, then runs the CorrectKodo and fixkodo scripts through a generated batch or
 * shell wrapper. install creates the helpers, resets FIX_KODO_EXIT_CODE to "0", and sets it to "1"
 * when the copy, the UNIX ownership change, the script run or any exception fails. fixKodo runs
 * only after a successful copy. The variable then decides the outcome: a non-zero value leads to a
 * message that is printed in silent mode and logged through CustomError, followed by a
 * NonfatalInstallException. uninstall only logs its entry and exit.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * This class copies the Kodo data correction files to the dist directory
 * and runs the CorrectKodo and fixkodo scripts.
 * 
 *  uninstall method not implemented.
 * 
 *  Instantiation of this class:
 *  This class is always instantiated with no-arg constructor.
 */
public class FixKodoAction extends CustomCodeAction {

    private static final String COPYRIGHT = "\n\n"
            +  "Licensed Materials - Property of Northwind Systems\n5724-M19\n"
            +  "(C)Copyright Northwind Systems 2006.\n"
            +  "All Rights Reserved.\n"
            +  "US Government Users Restricted Rights - Use, duplication \n"
            +  "or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
    
	// The name of this class
    private static final String CLASS_NAME = FixKodoAction.class.getName();
	
	// property name
	private static final String RUN_AS_USER = "RUN_AS_USER";
	/**
	 * Together with RUN_AS_USER, names the variables that give the owner and group applied by
	 * chown to every copied file on UNIX.
	 */
	private static final String RUN_AS_USER_GROUP = "RUN_AS_USER_GROUP";
	
	// file name
	private static final String FIX_KODO_BAT = "fixkodo.bat";
	private static final String FIX_KODO_SH = "fixkodo.sh";
	private static final String INSTALL_TOOLS_JAR = "install-tools.jar";
	
	// variables
	private static final String FIX_KODO_EXIT_CODE = "FIX_KODO_EXIT_CODE";
	/**
	 * Root of the files to copy; USER_INSTALL_DIR plus dist is where they go and where the scripts
	 * run.
	 */
	private static final String INSTALL_SRC_DIR = "INSTALL_SRC_DIR";
	private static final String USER_INSTALL_DIR = "USER_INSTALL_DIR";
	
	// relative path to the files referenced in this class
	private static final String CORRECT_KODO_BAT = "CorrectKodo.bat";
	private static final String CORRECT_KODO_SH = "CorrectKodo.sh";
	/**
	 * The first three relative paths are the same under the source directory and under dist.
	 */
	private static final String DATA_CORRECTION_JAR_RELPATH = "support" +
		File.separator + "lib" + File.separator + "DataCorrection.jar";
	private static final String CORRECT_KODO_BAT_RELPATH = "support" + 
		File.separator + "bin" + File.separator + "CorrectKodo.bat";
	private static final String CORRECT_KODO_SH_RELPATH = "support" + 
		File.separator + "bin" + File.separator + "CorrectKodo.sh";
	/**
	 * These three are destination paths only; the matching source files are read from
	 * support/install/tools, and those source paths are built inline in copyKodoFiles.
	 */
	private static final String FIX_KODO_BAT_RELPATH = "support" + 
		File.separator + "install" + File.separator + FIX_KODO_BAT;
	private static final String FIX_KODO_SH_RELPATH = "support" + 
		File.separator + "install" + File.separator + FIX_KODO_SH;
	private static final String INSTALL_TOOLS_JAR_RELPATH = "support" + 
		File.separator + "install" + File.separator + "lib" + File.separator
		+ INSTALL_TOOLS_JAR;
    
    // error message key
    private static final String KODO_FIX_FAILED_MSG = "KODO_FIX_FAILED"; 

	/**
	 * The three helpers are set at the start of install and read by copyKodoFiles and fixKodo, so
	 * those must not run before install has set them.
	 */
	private Utils utils = null;
	private IAHelperClass iaHelper = null;
	private FileService fs = null;
	
	public FixKodoAction() {
	
	}

	/**
	 * Execute the actions for fixing kodo
	 * If the fix fails, the error message is printed in silent mode,
	 * logged, and a NonfatalInstallException is thrown
	 */
	public void install(InstallerProxy ip)
	throws InstallException {
	    
	    final String	 METHOD_NAME = "install";
	    LogUtils.entering(CLASS_NAME, METHOD_NAME);
		
	    try {
			utils = new Utils(ip);
			iaHelper = new IAHelperClass(ip);
			fs = (FileService) ip.getService(FileService.class);
			// Starts at "0" so that a value left by an earlier run cannot mark this one as failed;
			// each failing step sets it to "1".
			iaHelper.setIAVariable(FIX_KODO_EXIT_CODE, "0");
			// fixKodo runs only when every file was copied and, on UNIX, every chown succeeded.
			if (copyKodoFiles(ip)) {
				if (!fixKodo(ip)) {
					// fixing KODO failed
					iaHelper.setIAVariable(FIX_KODO_EXIT_CODE, "1");
				}
			} else {
				// copying data correction files failed
				iaHelper.setIAVariable(FIX_KODO_EXIT_CODE, "1");
			}
		 } catch (Exception e) {
	        iaHelper.setIAVariable(FIX_KODO_EXIT_CODE, "1");
			LogUtils.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
		 }

       LogUtils.exiting(CLASS_NAME, METHOD_NAME);
	   
	   // Failures from the copy, the script and caught exceptions all reach this single reporting
	   // block through the variable rather than through a local flag.
	   if (!iaHelper.getIAVariable(FIX_KODO_EXIT_CODE).trim().equals("0")) {
			// fixing kodo failed, display error message
			String msg = MessageCatalog.getMessage(KODO_FIX_FAILED_MSG,
					ip.substitute("$IA_GENERIC_LOGGER_FILE$"));
			// Silent runs also get the message on the installer's output; CustomError logs it in
			// every mode.
			if (iaHelper.isSilent()) {
				IASys.out.println(msg);
			} 
			CustomError error = (CustomError) ip
					.getService(CustomError.class);
			error.setLogDescription(CLASS_NAME);
			error.appendError(msg, 96);
			error.log();
			// Exceptions caught above never leave install directly; they reach the caller only as
			// this exception, after the error has been logged.
			throw new NonfatalInstallException();
		}
	}

	/**
	 * Nothing is undone on uninstall; the copied files and the data changes stay in place.
	 */
	public void uninstall(UninstallerProxy up) {
	   final String	 METHOD_NAME = "uninstall";
	   LogUtils.entering(CLASS_NAME, METHOD_NAME);
		
	   LogUtils.exiting(CLASS_NAME, METHOD_NAME);
	}

	public String getInstallStatusMessage() {
		return ("");
	}

	public String getUninstallStatusMessage() {
			return ("");
	}
	
	/**
	 * Copy the kodo fixing files from installation directory to
	 * the dist directory.
	 * @param ip
	 * @return true if copy succeeds
	 */
	private boolean copyKodoFiles(InstallerProxy ip)
	throws Exception {
		final String	 METHOD_NAME = "copyKodoFiles";
	    LogUtils.entering(CLASS_NAME, METHOD_NAME);
		
		boolean status = true;
		String installSrcDir = iaHelper.getIASubVariable(INSTALL_SRC_DIR);
		String distDir = iaHelper.getIASubVariable(USER_INSTALL_DIR) +
				File.separator + "dist";
		
		// files to copy into the dist directory
		String[] srcFiles = new String[] {
			installSrcDir + File.separator + DATA_CORRECTION_JAR_RELPATH,
			installSrcDir + File.separator + CORRECT_KODO_BAT_RELPATH,
			installSrcDir + File.separator + CORRECT_KODO_SH_RELPATH,
			installSrcDir + File.separator + "support" + File.separator +
					"install" + File.separator + "tools" + 
		            File.separator + FIX_KODO_BAT, 
		    installSrcDir + File.separator + "support" + File.separator +
					"install" + File.separator + "tools" + 
		            File.separator + FIX_KODO_SH, 
		    installSrcDir + File.separator + "support" + File.separator +
						"install" + File.separator + "tools" + 
				        File.separator + "lib" + File.separator +
				        INSTALL_TOOLS_JAR
		};
		// Entry i here pairs with entry i of srcFiles, so both arrays must keep the same length
		// and order.
		String[] destFiles = new String[] {
			distDir + File.separator + DATA_CORRECTION_JAR_RELPATH,
			distDir + File.separator + CORRECT_KODO_BAT_RELPATH,
			distDir + File.separator + CORRECT_KODO_SH_RELPATH,
			distDir + File.separator + FIX_KODO_BAT_RELPATH,
			distDir + File.separator + FIX_KODO_SH_RELPATH,
			distDir + File.separator + INSTALL_TOOLS_JAR_RELPATH, 
		};
		// verify that source files exist
		for (int i = 0; i < srcFiles.length; i++) {
			// Every source is checked before any copy starts, so a missing file leaves dist
			// untouched and returns false at the first gap.
			if (!fs.fileExists(srcFiles[i])) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
						"File not found: " + srcFiles[i]);
				status = false;
				return status; 
			}
		}
		// make sure directories exist
		String supportInstall = distDir + File.separator + "support" +
			File.separator + "install";
		String supportInstallLib = distDir + File.separator +
			"support" + File.separator + "install" + File.separator +
			"lib";
		// mkdirs also creates support/install on the way, which is why supportInstall needs no
		// call of its own.
		if (!fs.fileExists(supportInstallLib)) {
			File supportInstallLibFile = new File(supportInstallLib); 
			supportInstallLibFile.mkdirs();
		}
							
		// copy files
		for (int i = 0; i < srcFiles.length; i++) {
			LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME,
				"Copy file " + srcFiles[i] + " to " + destFiles[i]	);
			// A non-zero result from copyFile counts as failure and returns at once; files copied
			// before it stay in dist.
			if (fs.copyFile(srcFiles[i], destFiles[i], true) != 0) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
						"Failed to copy file " + srcFiles[i] + 
						" to " + destFiles[i]);
				return false;
			}
		}
		
		// change file ownership to run_as_user for UNIX
		if (status && !OSInfo.isWindows()) {
			String runAsUser = iaHelper.getIASubVariable(RUN_AS_USER);
			String runAsUserGroup =
				iaHelper.getIASubVariable(RUN_AS_USER_GROUP);
			LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME,
					"Change file ownershipd to " + runAsUser + ":" +
					runAsUserGroup);
			// One chown line per copied file. A failing chown line ends the script with status 1,
			// so the result here reflects every chown line.
			ArrayList list = new ArrayList();
			list.add("#!/bin/sh");				
			for (int i = 0; i < destFiles.length; i++) {
				list.add("chown " + shellQuote(runAsUser) + ":" +
						shellQuote(runAsUserGroup) +
						" " + shellQuote(destFiles[i]) + " || exit 1");
			}
			// This line is reached only after every chown line has succeeded, so $? is 0 here and
			// the script exits 0.
			list.add("exit $?");
			String[] content = new String[list.size()];
			content = (String[]) list.toArray(content);
			RunCommandResult cmdResult = utils.runCommand(content, ".sh");
			int retValue = cmdResult.getReturnValue();
			String msg = "Exit Code: " + retValue;
			LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
			msg = "Stdout: " + cmdResult.getStdout();
			
			LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
			msg = "Stderr: " + cmdResult.getStderr();
			LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
			// A chown that fails causes "exit 1", which makes copyKodoFiles return false, so
			// install skips fixKodo.
			if (retValue != 0) {
				status = false;
			}
			
		}
		
	   LogUtils.exiting(CLASS_NAME, METHOD_NAME, Boolean.valueOf(status));
	   return status;	
	}
	
	/**
	 * Execute CorrectKodo and fixkodo scripts
	 * @param ip
	 * @return true if fix succeeds
	 * @throws Exception
	 */
	private boolean fixKodo(InstallerProxy ip)
	throws Exception {
		final String	 METHOD_NAME = "fixKodo";
	    LogUtils.entering(CLASS_NAME, METHOD_NAME);
		
		RunCommandResult cmdResult = null;
		String[] content = null;
		boolean status = true;
		// collHome is the dist directory; both scripts receive it as COLLATION_HOME.
		String collHome = iaHelper.getIASubVariable(USER_INSTALL_DIR) +
			File.separator + "dist";
		String supportInstall = collHome + File.separator + "support" + 
			File.separator + "install";
		String supportBin = collHome + File.separator + "support" + 
			File.separator + "bin";
		// cd /d switches the drive as well as the directory, and call returns control to the
		// wrapper. CorrectKodo.bat's result is not checked, so only the errorlevel left by
		// fixkodo.bat reaches the exit line.
		if (OSInfo.isWindows()) {
			// run the windows CorrectKodo.bat and fixkodo.bat scripts
			content = new String[] {
				"@echo off",
				"set COLLATION_HOME=\"" + collHome + "\"",
				"cd /d \"" + supportBin + "\"",
				"call CorrectKodo.bat",
				"cd /d \"" + supportInstall + "\"",
				"call fixkodo.bat",
				"exit %errorlevel%"
			};
			cmdResult = utils.runCommand(content, ".bat");
		} else {
			// run the unix CorrectKodo.sh and fixkodo.sh scripts
			content = new String[] {
				"#!/bin/sh", 
				"COLLATION_HOME=" + shellQuote(collHome), 
				"export COLLATION_HOME", 
				"cd " + shellQuote(supportBin),
				"./CorrectKodo.sh",
				"cd " + shellQuote(supportInstall),
				shellQuote(supportInstall + File.separator + "fixkodo.sh"), 
				"exit $?"
			};
			// Without error checks in the wrapper, a failing CorrectKodo.sh does not stop it; exit
			// $? reports the status of fixkodo.sh.
			cmdResult = utils.runCommand(content, ".sh");
		}
		int retValue = cmdResult.getReturnValue();
		String msg = "Exit Code: " + retValue;
		LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
		msg = "Stdout: " + cmdResult.getStdout();
		LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
		msg = "Stderr: " + cmdResult.getStderr();
		LogUtils.logp(Level.INFO, CLASS_NAME, METHOD_NAME, msg);
		// Any non-zero exit code counts as failure, and install then sets FIX_KODO_EXIT_CODE to
		// "1".
		if (retValue != 0) {
			status = false;
		}
		LogUtils.exiting(CLASS_NAME, METHOD_NAME, Boolean.valueOf(status));
		return status;		
	}

	/**
	 * Single-quotes the value for sh and rewrites each embedded quote as '\''. Example: /opt/it's
	 * becomes '/opt/it'\''s'. A null value becomes 'null'.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
}
