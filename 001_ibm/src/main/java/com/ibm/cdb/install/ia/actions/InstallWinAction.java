/*
 * Runs the product install on Windows by staging install.vbs and cdb_Unzip.jar in the temp
 * directory, writing a parameter file and a list of batch lines, and running that batch with a
 * prepared environment. install reads the installer variables and starts a background thread that
 * estimates progress from the install directory's size. It then calls execute, which runs
 * runInstallAsAdmin. The thread and install share the done flag, fs and installDir, so those
 * fields must be set before the thread starts, and done must be raised before the thread is
 * joined. The batch's exit code is published as INSTALL_EXIT_CODE, and its stdout and stderr are
 * written to log files.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Constants;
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

/**
 * Runs the CDB install on Windows.
 */

public class InstallWinAction extends CustomCodeAction {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor" +
	"\n5724-M19" +
	"\n(C)Copyright Acme Vendor 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";


	private static final String CLASS_NAME = InstallWinAction.class.getName();
	private static final String FOUND_BACKUP_FILES = "FOUND_BACKUP_FILES";
	private static final String TADDM_TEMP_DIR = "TADDM_TEMP_DIR";
	private static final String USER_INSTALL_DIR = "USER_INSTALL_DIR";
	private static final String INSTALL_LOG_DESTINATION = "INSTALL_LOG_DESTINATION";
	private static final String INSTALL_EXIT_CODE = "INSTALL_EXIT_CODE";
	private static final String CURRENT_VERSION = "CURRENT_VERSION";
	// Expected installed size, used to compute the progress percentage
	private static Long INSTALLATION_SIZE_IN_BYTES = new Long("2700000000");
	
	/**
	 * Paths of the most recent stdout and stderr log files, set by writeLogFile.
	 */
	private String stdoutLog = null;
	private String stderrLog = null;	
	private IAHelperClass iaHelper = null;
	private FileService fs = null;
	/**
	 * Set in install's finally block and read by the progress thread's loop; volatile so the
	 * thread sees the change.
	 */
	protected volatile boolean done = false;
	/**
	 * Created by updateInstallProgress; install interrupts and joins it once the run ends.
	 */
	protected Thread statusThread = null;
	/**
	 * Read from USER_INSTALL_DIR before the progress thread starts; both the thread and
	 * foundBackupCollationProp build paths from it.
	 */
	protected String installDir = null;
	/**
	 * Installer or uninstaller proxy, passed to FileSupport.createFile when the parameter files
	 * are written.
	 */
	private Object proxy = null;

	
	/**
	 * Exceptions from setup or from the install run are logged here and not rethrown. The finally
	 * block still stops the progress thread and reports 100 percent, even when the install failed.
	 */
	public void install(InstallerProxy proxy) {
		this.proxy = proxy;
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			proxy.setProgressStatusText(MessageCatalog.getMessage("INSTALLING_CMDB"));
			iaHelper = new IAHelperClass(proxy);
			fs = (FileService) proxy.getService(FileService.class);
			installDir = iaHelper.getIASubVariable(USER_INSTALL_DIR);			
			// Must come after fs and installDir are assigned, because the thread starts at once
			// and reads both.
			updateInstallProgress();
			execute();
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} finally {
			// stop the progress thread
			done = true;	
			// interrupt wakes the thread from its 7 second sleep so the join returns promptly;
			// joining before the next line keeps a late thread update from overwriting the 100
			// percent.
			if (statusThread != null) {
				statusThread.interrupt();
				try {
					statusThread.join();
				} catch (InterruptedException ie) {
					// Restores the interrupt flag that was cleared when join threw, so callers of
					// install can still see it.
					Thread.currentThread().interrupt();
				}
			}
			proxy.setProgressPercentage(100);
		}
		
		iaHelper = null;
		fs = null;		
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public void uninstall(UninstallerProxy proxy) {
		this.proxy = proxy;
	}

	
	public String getInstallStatusMessage() {
		return "";
	}
	

	public String getUninstallStatusMessage() {
		return "";
	}
	
	/**
	 * Returns runInstallAsAdmin's result, which is true only when the batch exited with code 0.
	 */
	private boolean execute() throws Exception {
		String methodName = "execute";
		boolean status = true;
		LogUtils.entering(CLASS_NAME, methodName);
	
		// install runs the same way whether or not IS_ADMIN is set
		if (iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase("true") ||
		    iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase("yes")) {
	    	status = runInstallAsAdmin();			
		} else {
			status = runInstallAsAdmin();
		}				
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
		return status;
	}
	

	/*
	 * Run CDB install as administrator
	 */
	private boolean runInstallAsAdmin() throws Exception {
		String methodName = "runInstallAsAdmin";
		LogUtils.entering(CLASS_NAME, methodName);
		
		// Stays false unless the batch returns exit code 0.
		boolean status = false;	

		// Both staged resources are copied into this directory before anything runs.
		String taddmDir = iaHelper.getIASubVariable(TADDM_TEMP_DIR);
		String resource = "$IA_PROJECT_DIR$/scripts/windows/install.vbs";
		String resource2 = "$IA_PROJECT_DIR$/scripts/windows/cdb_Unzip.jar";
		String paramFile = null;
		
		String installVBSFile = taddmDir + File.separator + "install.vbs";
		String unzipJarFile = taddmDir + File.separator + "cdb_Unzip.jar";
		
		// copy VBS file to temp location for execution
		FileSupport.copyResourceFile(this.installerProxy, resource, installVBSFile);
		// copy jar file to temp location for execution
		FileSupport.copyResourceFile(this.installerProxy, resource2, unzipJarFile);

		// create install bat script for executing	
		String[] cmd;
		// When a collation properties file or its backup exists in the install directory, the
		// short parameter file and the shorter batch are used; otherwise the full parameter list
		// and the full batch.
		if (foundBackupCollationProp()) {
			// use the short parameter file when backup collation properties exist
			paramFile = createParamFile2();			
			cmd = getInstallBatContent2(paramFile, installVBSFile);
		} else {
			paramFile = createParamFile();
			cmd = getInstallBatContent(paramFile, installVBSFile);
		}
		// Both create methods return null when writing fails. The command lines were already built
		// with that path, so this check is what stops the run before the batch executes.
		if (paramFile == null) {
			throw new Exception("Parameter file could not be created in " + taddmDir);
		}

		// create a few environment variable
		ArrayList env = new ArrayList();
		// Each entry is NAME=value. The parameter files and the batch lines refer to these names
		// as %NAME%, so renaming an entry here means changing createParamFile, createParamFile2
		// and both batch builders too.
		env.add("A=" + iaHelper.getIASubVariable("RUN_AS_USER"));
		env.add("C=accept");
		env.add("D=" + iaHelper.getIASubVariable("USER_INSTALL_DIR"));
		env.add("E=1");
		env.add("F=" + iaHelper.getIASubVariable("WEB_SERVER_PORT"));
		env.add("G=" + iaHelper.getIASubVariable("WEB_SERVER_SSL_PORT"));
		env.add("H=2");
		env.add("I=" + iaHelper.getIASubVariable("GUI_SERVER_PORT"));
		env.add("J=" + iaHelper.getIASubVariable("GUI_SERVER_SSL_PORT"));
		env.add("K=3");
		env.add("L=" + iaHelper.getIASubVariable("JNDI_PORT"));
		env.add("M=" + iaHelper.getIASubVariable("RMI_PORT"));
		env.add("N=4");
		env.add("O=" + iaHelper.getIASubVariable("TOPOLOGY_MANAGER_PORT"));
		env.add("P=" + iaHelper.getIASubVariable("TOPOLOGY_BUILDER_PORT"));
		env.add("Q=" + iaHelper.getIASubVariable("RMID_PORT"));
		env.add("R=" + iaHelper.getIASubVariable("JINI_PORT"));
		env.add("S=5");
		env.add("T=" + iaHelper.getIASubVariable("DB_TYPE"));
		env.add("U=" + iaHelper.getIASubVariable("DB_HOST_NAME"));
		env.add("V=" + iaHelper.getIASubVariable("DB_PORT"));
		env.add("W=" + iaHelper.getIASubVariable("DB_NAME"));
		env.add("X=" + iaHelper.getIASubVariable("DB_USER"));
		// The two password entries are read with getIAVariable rather than getIASubVariable, and
		// their names match the %DB_PASSWORD% and %ARCHIVE_PASSWORD% lines in createParamFile.
		env.add("DB_PASSWORD=" + iaHelper.getIAVariable("DB_PASSWORD"));
		env.add("Z=" + iaHelper.getIASubVariable("ARCHIVE_USER"));
		env.add("ARCHIVE_PASSWORD=" + iaHelper.getIAVariable("ARCHIVE_PASSWORD"));
		env.add("BB=7");	
		env.add("CC=" + iaHelper.getIASubVariable("RMI_SERVER_HOST_NAME"));
		env.add("DD=9");
		env.add("EE=" + iaHelper.getIASubVariable("INSTALL_BINARIES"));
		env.add("FF=10");
		env.add("GG=" + iaHelper.getIASubVariable("START_SERVER_WHEN_REBOOT"));
		env.add("HH=11");
		env.add("II=" + iaHelper.getIASubVariable("SERVER_TYPE"));
		env.add("JJ=12");
		env.add("KK=" + iaHelper.getIASubVariable("ENT_SECURITY_MGR_PORT"));
		env.add("LL=" + iaHelper.getIASubVariable("ENT_TOPOLOGY_MGR_PORT"));
		env.add("MM=" + iaHelper.getIASubVariable("ENT_API_SERVER_PORT"));
		env.add("NN=" + iaHelper.getIASubVariable("ENT_CHANGE_MGR_PORT"));
		env.add("OO=" + iaHelper.getIASubVariable("ENT_REPORT_SERVER_PORT"));
		
		// D2 is referenced by the short parameter file
		env.add("D2=yes");
		
		// append system environment
		ArrayList sysEnv = SystemEnvironment.getAsArrayList();
		// The installer's entries come first in the array, followed by each entry of the current
		// system environment, such as the TMP and TEMP values that the batch echoes.
		for (int i=0; i < sysEnv.size(); i++) {
			env.add(sysEnv.get(i));
		}
		String[] cmdEnv = new String[env.size()];	
		cmdEnv = (String[]) env.toArray(cmdEnv);

		Utils utils = new Utils(this.installerProxy);
		// Runs the batch lines with the built environment, passing .bat as the script suffix; the
		// result supplies the exit code and the captured stdout and stderr.
		RunCommandResult result = utils.runCommand(cmd, cmdEnv, ".bat");
		String retValue = String.valueOf(result.getReturnValue());
		// Published as an installer variable in decimal string form, for example 0 on success.
		iaHelper.setIAVariable(INSTALL_EXIT_CODE, retValue);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "exit code=" + retValue);
		// write log to file
		this.writeLogFile(result.getStdout(), "stdout");
		// Both logs are written before the exit code is checked, so they exist for failed runs as
		// well.
		this.writeLogFile(result.getStderr(), "stderr");
		
		// Only exit code 0 counts as success; any other code leaves status false and keeps the
		// staged script and the parameter file on disk.
		if (retValue.equals("0")) {
			// install is successful
			status = true;
			// clean up temporary file
			cleanupTempFiles(installVBSFile, paramFile);				
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
		return status;
	}	
	 					
	
	/**
	 * Builds the full parameter file: one line per expected answer, in the exact order the piped
	 * script reads them, ending with a line holding only a semicolon. Returns the canonical path,
	 * or null if the file could not be written.
	 */
	private String createParamFile() {
		String methodName = "createParamFile";
		LogUtils.entering(CLASS_NAME, methodName);
		String filePath = null;
		// install parameters are written to a temporary file
		ArrayList content = new ArrayList();
		content.add("%A%");
		content.add("%C%");
		// A literal Y, not a placeholder.
		content.add("Y");
		content.add("%D%");
		content.add("%E%");
		content.add("%F%");
		content.add("%G%");
		content.add("%H%");
		content.add("%I%");
		content.add("%J%");
		content.add("%K%");
		content.add("%L%");
		content.add("%M%");
		content.add("%N%");
		content.add("%O%");
		content.add("%P%");
		content.add("%Q%");
		content.add("%P%");
		content.add("%R%");
		content.add("%S%");
		content.add("%T%");
		content.add("%U%");
		content.add("%V%");
		content.add("%W%");
		content.add("%X%");
		content.add("%DB_PASSWORD%");
		content.add("%Z%");
		content.add("%ARCHIVE_PASSWORD%");
		content.add("%BB%");
		content.add("%CC%");
		content.add("%DD%");
		content.add("%EE%");
		content.add("%FF%");
		content.add("%GG%");
		content.add("%HH%");
		content.add("%II%");
		
		//
		// add following inputs for Configuration Discovery and Tracking account
		//
		if (iaHelper.getIASubVariable("SERVER_TYPE").equalsIgnoreCase("1") ||
			iaHelper.getIASubVariable("SERVER_TYPE").equalsIgnoreCase("Configuration Discovery and Tracking")) {
			// These six lines are added only when SERVER_TYPE is 1 or the long server type name,
			// compared ignoring case; for any other type the list ends after %II%.
			content.add("%JJ%");
			content.add("%KK%");
			content.add("%LL%");
			content.add("%MM%");
			content.add("%NN%");
			content.add("%OO%");
		}
		// terminate input
		content.add(";");	
		String[] arrayContent = new String[content.size()];
		arrayContent = (String[]) content.toArray(arrayContent);
		
		try {
			// Any exception while creating the file or resolving its canonical path is logged and
			// leaves filePath null, which runInstallAsAdmin turns into an exception.
			File file = FileSupport.createFile(arrayContent, "", this.proxy);
			filePath = file.getCanonicalPath();
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName, filePath);
		return filePath;				
	}


	/**
	 * Short form: four placeholder lines plus the semicolon terminator. %D2% pairs with the D2=yes
	 * entry added in runInstallAsAdmin.
	 */
	private String createParamFile2() {
		String methodName = "createParamFile2";
		LogUtils.entering(CLASS_NAME, methodName);
		String filePath = null;
		// install parameters are written to a temporary file
		ArrayList content = new ArrayList();
		content.add("%A%");
		content.add("%C%");
		content.add("%D%");
		content.add("%D2%");
		// terminate input
		content.add(";");	
		String[] arrayContent = new String[content.size()];
		arrayContent = (String[]) content.toArray(arrayContent);
		
		try {
			File file = FileSupport.createFile(arrayContent, "", this.proxy);
			filePath = file.getCanonicalPath();
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName, filePath);
		return filePath;				
	}

	
	/**
	 * Returns the batch lines rather than writing a file. The batch sets JAVA_HOME to the running
	 * JVM's java.home and TADDM_IMAGE_DIR from INSTALL_SRC_DIR, echoes the entries, and pipes the
	 * parameter file into install.vbs through cscript in silent mode. It captures the error level
	 * into rc and exits with it, so that value becomes the return value read in runInstallAsAdmin.
	 */
	private String[] getInstallBatContent(String paramFilePath, String installVBS) {
		String methodName = "getInstallBatContent";
		LogUtils.entering(CLASS_NAME, methodName);
		
		// bat file is temporary, thus does not need to install with IA
		String[] content = 
		{
			"@echo off",
			"echo Parameters",
			"set JAVA_HOME=" + System.getProperty("java.home"),
			"echo JAVA_HOME=%JAVA_HOME%",
			"set TADDM_IMAGE_DIR=" + iaHelper.getIASubVariable("INSTALL_SRC_DIR"),
			"echo TADDM_IMAGE_DIR=%TADDM_IMAGE_DIR%",
			"echo TMP=%TMP%",
			"echo TEMP=%TEMP%",
			"echo A=%A%",
			"echo B=%B%",
			"echo C=%C%",
			"echo D=%D%",
			"echo E=%E%",
			"echo F=%F%",
			"echo G=%G%",
			"echo H=%H%",
			"echo I=%I%",
			"echo J=%J%",
			"echo K=%K%",
			"echo L=%L%",
			"echo M=%M%",
			"echo N=%N%",
			"echo O=%O%",
			"echo P=%P%",
			"echo Q=%Q%",
			"echo R=%R%",
			"echo S=%S%",
			"echo T=%T%",
			"echo U=%U%",
			"echo V=%V%",
			"echo W=%W%",
			"echo X=%X%",
			"echo BB=%BB%",
			"echo CC=%CC%",
			"echo DD=%DD%",
			"echo EE=%EE%",
			"echo Option %FF%",
			"echo Value %GG%",
			"echo Running..",
			"type \"" + paramFilePath + "\" | cscript //nologo \"" + installVBS + "\" /silent:yes", 
			"set rc=%errorlevel%",
			"echo exit code=%rc%",
			"exit %rc%"
		};

		LogUtils.exiting(CLASS_NAME, methodName);
		return content;	
	}
	

	/**
	 * Uses the same pipe and exit code handling as getInstallBatContent, but sets neither
	 * JAVA_HOME nor TADDM_IMAGE_DIR and echoes only a few of the entries.
	 */
	private String[] getInstallBatContent2(String paramFilePath, String installVBS) {
		String methodName = "getInstallBatContent2";
		LogUtils.entering(CLASS_NAME, methodName);
		
		// bat file is temporary, thus does not need to install with IA
		String[] content = 
		{
			"@echo off",
			"echo Parameters",
			"echo TMP=%TMP%",
			"echo TEMP=%TEMP%",
			"echo A=%A%",
			"echo C=%C%",
			"echo D=%D%",
			"echo D2=%D2%",
			"echo S=%S%",
			"echo T=%T%",
			"echo K=%K%",
			"echo L=%L%",
			"echo M=%M%",
			"echo Running...",
			"type \"" + paramFilePath + "\" | cscript //nologo \"" + installVBS + "\" /silent:yes", 
			"set rc=%errorlevel%",
			"echo exit code=%rc%",
			"exit %rc%"
		};

		LogUtils.exiting(CLASS_NAME, methodName);
		return content;	
	}
		
	
	/**
	 * Deletes the staged script and the parameter file only when Debug.isDebug() is false, so in
	 * debug mode both stay for inspection; files that are already gone are skipped.
	 */
	private void cleanupTempFiles(String vbsFile, String paramFile) {
		if (!Debug.isDebug()) {		
			// delete temporary VBS file
			File file = new File(vbsFile);
			if (file.exists()) {
				file.delete();
			}
			// delete temporary parameter file
			file = new File(paramFile);
			if (file.exists()) {
				file.delete();
			}
		}
	}


	/**
	 * Builds logDir/cdb_install_<version>_<logType>.log from INSTALL_LOG_DESTINATION and
	 * CURRENT_VERSION; for example, version 7.1 with stdout gives cdb_install_7.1_stdout.log. Any
	 * logType other than stdout, compared ignoring case, is stored as the stderr path.
	 */
	private void writeLogFile(String content, String logType) {
		String methodName = "writeLogFile";
		LogUtils.entering(CLASS_NAME, methodName);

		String logDir = iaHelper.getIASubVariable(INSTALL_LOG_DESTINATION);
		String version = iaHelper.getIASubVariable(CURRENT_VERSION);
		File logFile = null;
		if (logType.equalsIgnoreCase("stdout")) {
			stdoutLog = logDir + File.separator + "cdb_install_" + version + "_" + logType + ".log";
			logFile = new File(stdoutLog);
		} else {
			stderrLog = logDir + File.separator + "cdb_install_" + version + "_" + logType + ".log";
			logFile = new File(stderrLog);
		}
		
		if (logFile.exists()) {
			logFile.delete();
		}	
		FileSupport.writeToFile(content, logFile);	
		LogUtils.exiting(CLASS_NAME, methodName);
	}


	/*
	 * Checks whether a collation properties file or its backup exists
	 * in the install directory. The result selects which parameter file
	 * is created.
	 */
	private boolean foundBackupCollationProp() {
		String methodName = "foundBackupCollationProp";
		LogUtils.entering(CLASS_NAME, methodName);
		// Paths are joined by plain concatenation with no separator added, so installDir and the
		// constants together must form the full path.
		String collFile = installDir + Constants.COLLATION_PROP;
		String collFileBak = installDir + Constants.COLLATION_PROP_BAK;
		
		// The primary file is checked first, and either file alone is enough; a true result
		// returns before the exiting log call.
		if (new File(collFile).exists()) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found properties file " + collFile);			
			return true;
		} else if (new File(collFileBak).exists()) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found properties file " + collFileBak);			
			return true;
		}
		LogUtils.exiting(CLASS_NAME, methodName);			
		return false;
	}

	
	/*
	 * set install progress percentage
	 */
	protected void setProgressPercentage(float val) {
		installerProxy.setProgressPercentage(val);
	}
	
	
	/*
	 * check if users choose console mode for installation
	 */
	private boolean isConsoleInstall() {
        // Compared ignoring case, so console or Console also counts.
        String value = iaHelper.getIASubVariable("INSTALLER_UI");
        if (value.equalsIgnoreCase("CONSOLE")) {
        	return true;
        }
        return false;
	}
	
	/**
	 * Starts the progress poller. Every 7 seconds while done is false, it measures the install
	 * directory through the file service and reports that size as a share of
	 * INSTALLATION_SIZE_IN_BYTES.
	 */
	private void updateInstallProgress() {		
		String methodName = "updateInstallProgress";
		LogUtils.entering(CLASS_NAME, methodName);
		
		// kick off a thread to check directory size while writing
		statusThread = new Thread(new java.lang.Runnable() {
			public void run() {
				try {
					// Any exception, including the InterruptedException caused by install's
					// interrupt, leaves this loop and ends the thread without logging.
					while (!done) {
						// Nothing is reported until the install directory exists.
						if (fs.fileExists(installDir)) {
							// get current installation directory size
							long dirSize = fs.calculateDirectorySize(installDir);
							// calculate current progress percentage
							float pert = (new Long(dirSize).floatValue() / 
									INSTALLATION_SIZE_IN_BYTES.floatValue()) * 100;
							// For example, 1,350,000,000 bytes gives 1.35e9 / 2.7e9 * 100 = 50
							// percent.
							setProgressPercentage(pert);
							if (isConsoleInstall()) {
							}
							if (Debug.isDebug()) {
								LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
										String.valueOf(dirSize) + "/" + INSTALLATION_SIZE_IN_BYTES);
								LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
										"Set install percentage " + String.valueOf(pert));
							}						
						}
						// check progress every 7 seconds
						Thread.sleep(7 * 1000);
					}
				} catch (Exception ex) {
				}
			}
		});
		statusThread.start();
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Progress thread started");
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}

}
