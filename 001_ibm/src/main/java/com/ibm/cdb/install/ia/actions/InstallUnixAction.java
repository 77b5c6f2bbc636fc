/*
 * Runs the product's Unix install script as a custom installer action and drives the progress bar
 * while it runs. install gets its helpers from the installer proxy and starts a background thread
 * that polls the size of the install directory. It then calls runInstall, which copies install.sh
 * into a temporary directory, writes a wrapper script that pipes a fixed sequence of answers into
 * it, builds the environment those answers come from, and runs the wrapper. The variant is chosen
 * by whether IS_ADMIN is true or yes and whether SERVER_TYPE is 1. The exit code is stored in
 * INSTALL_EXIT_CODE, stdout and stderr are written to log files, and the temporary scripts are
 * removed after a zero exit code unless debug mode is on.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Constants;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.logging.Level;

/**
 * State is shared between the installer thread and the progress thread: installDir and fs are
 * written by install and read by the poller, so they must be set before updateInstallProgress
 * starts the thread.
 */
public class InstallUnixAction extends CustomCodeAction {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n(C)Copyright Example Corp 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final String CLASS_NAME = InstallUnixAction.class.getName();

	private static final String FOUND_BACKUP_FILES = "FOUND_BACKUP_FILES";

	/**
	 * Keys passed to IAHelperClass to read or write installer variables.
	 */
	private static final String TADDM_TEMP_DIR = "TADDM_TEMP_DIR";

	private static final String USER_INSTALL_DIR = "USER_INSTALL_DIR";

	private static final String INSTALL_LOG_DESTINATION = "INSTALL_LOG_DESTINATION";

	private static final String INSTALL_EXIT_CODE = "INSTALL_EXIT_CODE";

    private static final String CURRENT_VERSION = "CURRENT_VERSION";

    private static final String SERVER_TYPE = "SERVER_TYPE";

	private static final String INSTALL_SRC_DIR = "INSTALL_SRC_DIR";

	/**
	 * Expected size of a finished install, used by the poller as the 100 percent mark; an install
	 * directory of 1,350,000,000 bytes reads as 50 percent.
	 */
	private static Long INSTALLATION_SIZE_IN_BYTES = new Long("2700000000");

	/**
	 * Full paths of the last stdout and stderr logs, filled in by writeLogFile.
	 */
	private String stdoutLog = null;

	private String stderrLog = null;

	private IAHelperClass iaHelper = null;

	private FileService fs = null;

	/**
	 * Set in install's finally block to stop the poller; volatile so the poller thread sees the
	 * change without other synchronization.
	 */
	protected volatile boolean done = false;

	/**
	 * Poller created by updateInstallProgress; install interrupts it and joins it before it
	 * finishes.
	 */
	protected Thread statusThread = null;

	/**
	 * USER_INSTALL_DIR value, read by the poller and by foundBackupCollationProp; it is set before
	 * updateInstallProgress starts the thread.
	 */
	protected String installDir = null;

	/**
	 * Proxy last handed to install or uninstall; the wrapper-script writers pass it to
	 * FileSupport.createFile.
	 */
	protected Object proxy = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install(InstallerProxy proxy) {
		this.proxy = proxy;
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			proxy.setProgressStatusText(MessageCatalog.getMessage("INSTALLING_CMDB"));
			iaHelper = new IAHelperClass(proxy);

			// fs must be ready before the poller starts, because the thread calls fileExists and
			// calculateDirectorySize on it.
			fs = (FileService) proxy.getService(FileService.class);

			installDir = iaHelper.getIASubVariable(USER_INSTALL_DIR);
			// Polling starts before execute so the bar moves while the blocking script run is in
			// progress.
			updateInstallProgress();
			// The boolean from execute is dropped here; the outcome reaches later steps only
			// through INSTALL_EXIT_CODE and the log files.
			execute();
		} catch (Exception ex) {
			// Any failure is logged and swallowed, so the installer carries on and the finally
			// block still stops the poller and sets 100 percent.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} finally {
			// Setting done first and then interrupting ends the poller whether it is between
			// checks or inside its 7 second sleep; the interrupted sleep throws into the poller's
			// catch and the thread exits.
			this.done = true;
			if (statusThread != null) {
				statusThread.interrupt();
				try {
					// Joining before the final 100 percent call keeps a late update from the
					// poller from overwriting it.
					statusThread.join();
				} catch (InterruptedException ie) {
					// Restores the interrupt flag on this thread rather than dropping it.
					Thread.currentThread().interrupt();
				}
			}
			proxy.setProgressPercentage(100);
		}

		// Cleared only after the join, because the poller dereferences fs.
		this.iaHelper = null;
		this.fs = null;

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy proxy) {
		this.proxy = proxy;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage() {
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * Wraps runInstall with entry and exit logging and returns its result unchanged: true only
	 * when the wrapper script exited with 0. Exceptions from runInstall propagate to install.
	 */
	private boolean execute() throws Exception {
		String methodName = "execute";

		boolean status = true;

		LogUtils.entering(CLASS_NAME, methodName);
		status = runInstall();

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));

		return status;
	}

	/**
	 * Builds and runs the wrapper script and returns true only for exit code 0; any other code
	 * returns false, and then both scripts stay on disk because cleanupTempFiles is skipped.
	 */
	private boolean runInstall() throws Exception {

		String methodName = "runInstallAsAdmin";

		LogUtils.entering(CLASS_NAME, methodName);
		boolean status = false;

		String taddmDir = iaHelper.getIASubVariable(TADDM_TEMP_DIR);
        String serverType = iaHelper.getIASubVariable(SERVER_TYPE);
        
        // use a .sh on all unix platforms
        String resource = "$IA_PROJECT_DIR$/scripts/install.sh";
        
        String runInstallBatFile = null;
		// install.sh is written into the temporary directory, which is also the working directory
		// of the run below.
		String installSHFile = taddmDir + File.separator + "install.sh";
		FileSupport.copyResourceFile(this.installerProxy, resource, installSHFile);

		// set the file with "execute" permission
		fs.setFileExecutable(installSHFile);

		String[] env = null;

		String runInstallSHFile = null;

		
		// IS_ADMIN of true or yes, in any case, selects the root variants, which also supply A
		// from RUN_AS_USER; any other value takes the non-root ones.
		if (iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase("true") || 
			iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase("yes")) {
			// SERVER_TYPE of 1 selects the answer lists that run through OO; any other value takes
			// the lists that stop at II. The script and the environment must come from the
			// matching pair, since the script echoes variables that only the environment defines.
			if (serverType.equalsIgnoreCase("1")) {
			    runInstallSHFile = createRunCMDBInstallSHFileRoot(installSHFile);
	            // setup Environment
	            env = getCMDBEnvRoot();
	        } else  {
	            runInstallSHFile = createRunECMDBInstallSHFileRoot(installSHFile);
	            // setup Environment
	            env = getECMDBEnvRoot();
	        }
		} else {
		    if (serverType.equalsIgnoreCase("1")) {
		        runInstallSHFile = createRunCMDBInstallSHFileNonRoot(installSHFile);
	            // setup Environment
	            env = getCMDBEnvNonRoot();
		    } else {
		        runInstallSHFile = createRunECMDBInstallSHFileNonRoot(installSHFile);
                // setup Environment
                env = getECMDBEnvNonRoot();
		    }
		}

		// run the command
		String [] cmd = new String[] { runInstallSHFile};
		// The wrapper is run directly as the only element of the command array, with env as its
		// environment and the temporary directory as its working directory.
		Utils utils = new Utils(installerProxy);
		
		// execute command
		RunCommandResult result = utils.execCommandAsIs(cmd, env, new File(taddmDir));
		
		// set the install exit code
		String retValue = String.valueOf(result.getReturnValue());
		// The exit code is stored as a string, such as 0 or 1, so later installer steps can read
		// it.
		iaHelper.setIAVariable(INSTALL_EXIT_CODE, retValue);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "exit code=" + retValue);

		// write logs
		writeLogFile(result.getStdout(), "stdout");
		// Both logs are written whatever the exit code, so a failed run still leaves its output.
		writeLogFile(result.getStderr(), "stderr");

		// Only an exit code of exactly 0 counts as success and triggers cleanup.
		if (retValue.equals("0")) {
			status = true;
			cleanupTempFiles(installSHFile, runInstallSHFile);
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));

		return status;
	}

	/**
	 * Environment for the answers piped into install.sh (root, server type 1).
	 * 
	 * @return the environment entries
	 */
	private String[] getCMDBEnvRoot() {
		// Each entry is a NAME=value pair that the root type-1 wrapper reads. The wrapper echoes
		// the values in a fixed order, so each becomes one answer line for install.sh; literal
		// entries such as E=1 or S=5 are passed as given. The two passwords are read with
		// getIAVariable, every other value with getIASubVariable. Adding or removing an answer
		// needs the same change here and in the echo list of createRunCMDBInstallSHFileRoot.
		String[] env = new String[] { "A=" + iaHelper.getIASubVariable("RUN_AS_USER"),
				"C=accept",
				"D=" + iaHelper.getIASubVariable(USER_INSTALL_DIR),
				"E=1",
				"F=" + iaHelper.getIASubVariable("WEB_SERVER_PORT"),
				"G=" + iaHelper.getIASubVariable("WEB_SERVER_SSL_PORT"),
				"H=2",
				"I=" + iaHelper.getIASubVariable("GUI_SERVER_PORT"),
				"J=" + iaHelper.getIASubVariable("GUI_SERVER_SSL_PORT"),
				"K=3",
				"L=" + iaHelper.getIASubVariable("JNDI_PORT"),
				"M=" + iaHelper.getIASubVariable("RMI_PORT"),
				"N=4",
				"O=" + iaHelper.getIASubVariable("TOPOLOGY_MANAGER_PORT"),
				"P=" + iaHelper.getIASubVariable("TOPOLOGY_BUILDER_PORT"),
				"Q=" + iaHelper.getIASubVariable("RMID_PORT"),
				"R=" + iaHelper.getIASubVariable("JINI_PORT"),
				// external DB data
				"S=5",
				"T=" + iaHelper.getIASubVariable("DB_TYPE"),
                "U=" + iaHelper.getIASubVariable("DB_HOST_NAME"),
                "V=" + iaHelper.getIASubVariable("DB_PORT"),
                "W=" + iaHelper.getIASubVariable("DB_NAME"),
                "X=" + iaHelper.getIASubVariable("DB_USER"),
				"DB_PASSWORD=" + iaHelper.getIAVariable("DB_PASSWORD"),
				"Z=" + iaHelper.getIASubVariable("ARCHIVE_USER"),
				"ARCHIVE_PASSWORD=" + iaHelper.getIAVariable("ARCHIVE_PASSWORD"),
				
                "BB=7",
                "CC=" + iaHelper.getIASubVariable("RMI_SERVER_HOST_NAME"),
                "DD=9",
                "EE=" + iaHelper.getIASubVariable("INSTALL_BINARIES"),
                "FF=10",
                "GG=" + iaHelper.getIASubVariable("START_SERVER_WHEN_REBOOT"),
                "HH=11",
                "II=" + iaHelper.getIASubVariable("SERVER_TYPE"),
                "JJ=12",
                "KK=" + iaHelper.getIASubVariable("ENT_SECURITY_MGR_PORT"),
                "LL=" + iaHelper.getIASubVariable("ENT_TOPOLOGY_MGR_PORT"),
                "MM=" + iaHelper.getIASubVariable("ENT_API_SERVER_PORT"),
                "NN=" + iaHelper.getIASubVariable("ENT_CHANGE_MGR_PORT"),
                "OO=" + iaHelper.getIASubVariable("ENT_REPORT_SERVER_PORT"),
		};
		return env;
	}
	
	/**
	 * Environment for the answers piped into install.sh (non-root, server type 1).
	 * 
	 * @return the environment entries
	 */
    private String[] getCMDBEnvNonRoot() {
        // Same list as getCMDBEnvRoot without A, matching the non-root wrapper, whose echo list
        // starts at C.
        String[] env = new String[] { "C=accept",
                "D=" + iaHelper.getIASubVariable(USER_INSTALL_DIR),
                "E=1",
                "F=" + iaHelper.getIASubVariable("WEB_SERVER_PORT"),
                "G=" + iaHelper.getIASubVariable("WEB_SERVER_SSL_PORT"),
                "H=2",
                "I=" + iaHelper.getIASubVariable("GUI_SERVER_PORT"),
                "J=" + iaHelper.getIASubVariable("GUI_SERVER_SSL_PORT"),
                "K=3",
                "L=" + iaHelper.getIASubVariable("JNDI_PORT"),
                "M=" + iaHelper.getIASubVariable("RMI_PORT"),
                "N=4",
                "O=" + iaHelper.getIASubVariable("TOPOLOGY_MANAGER_PORT"),
                "P=" + iaHelper.getIASubVariable("TOPOLOGY_BUILDER_PORT"),
                "Q=" + iaHelper.getIASubVariable("RMID_PORT"),
                "R=" + iaHelper.getIASubVariable("JINI_PORT"),
                // external DB data
                "S=5",
                "T=" + iaHelper.getIASubVariable("DB_TYPE"),
                "U=" + iaHelper.getIASubVariable("DB_HOST_NAME"),
                "V=" + iaHelper.getIASubVariable("DB_PORT"),
                "W=" + iaHelper.getIASubVariable("DB_NAME"),
                "X=" + iaHelper.getIASubVariable("DB_USER"),
                "DB_PASSWORD=" + iaHelper.getIAVariable("DB_PASSWORD"),
                "Z=" + iaHelper.getIASubVariable("ARCHIVE_USER"),
                "ARCHIVE_PASSWORD=" + iaHelper.getIAVariable("ARCHIVE_PASSWORD"),
                
                "BB=7",
                "CC=" + iaHelper.getIASubVariable("RMI_SERVER_HOST_NAME"),
                "DD=9",
                "EE=" + iaHelper.getIASubVariable("INSTALL_BINARIES"),
                "FF=10",
                "GG=" + iaHelper.getIASubVariable("START_SERVER_WHEN_REBOOT"),
                "HH=11",
                "II=" + iaHelper.getIASubVariable("SERVER_TYPE"),
                "JJ=12",
                "KK=" + iaHelper.getIASubVariable("ENT_SECURITY_MGR_PORT"),
                "LL=" + iaHelper.getIASubVariable("ENT_TOPOLOGY_MGR_PORT"),
                "MM=" + iaHelper.getIASubVariable("ENT_API_SERVER_PORT"),
                "NN=" + iaHelper.getIASubVariable("ENT_CHANGE_MGR_PORT"),
                "OO=" + iaHelper.getIASubVariable("ENT_REPORT_SERVER_PORT"),
                };
        return env;
    }
	
	
    /**
     * Environment for the answers piped into install.sh (root, other server types).
     * 
     * @return the environment entries
     */
    private String[] getECMDBEnvRoot() {
        // Same values as the root type-1 list up through II but without JJ to OO, matching
        // createRunECMDBInstallSHFileRoot, whose echo list ends at II.
        String[] env = new String[] { "A=" + iaHelper.getIASubVariable("RUN_AS_USER"),
                "C=accept",
                "D=" + iaHelper.getIASubVariable(USER_INSTALL_DIR),
                "E=1",
                "F=" + iaHelper.getIASubVariable("WEB_SERVER_PORT"),
                "G=" + iaHelper.getIASubVariable("WEB_SERVER_SSL_PORT"),
                "H=2",
                "I=" + iaHelper.getIASubVariable("GUI_SERVER_PORT"),
                "J=" + iaHelper.getIASubVariable("GUI_SERVER_SSL_PORT"),
                "K=3",
                "L=" + iaHelper.getIASubVariable("JNDI_PORT"),
                "M=" + iaHelper.getIASubVariable("RMI_PORT"),
                "N=4",
                "O=" + iaHelper.getIASubVariable("TOPOLOGY_MANAGER_PORT"),
                "P=" + iaHelper.getIASubVariable("TOPOLOGY_BUILDER_PORT"),
                "Q=" + iaHelper.getIASubVariable("RMID_PORT"),
                "R=" + iaHelper.getIASubVariable("JINI_PORT"),
                // external DB data
                "S=5",
                "T=" + iaHelper.getIASubVariable("DB_TYPE"),
                "U=" + iaHelper.getIASubVariable("DB_HOST_NAME"),
                "V=" + iaHelper.getIASubVariable("DB_PORT"),
                "W=" + iaHelper.getIASubVariable("DB_NAME"),
                "X=" + iaHelper.getIASubVariable("DB_USER"),
                "DB_PASSWORD=" + iaHelper.getIAVariable("DB_PASSWORD"),
                "Z=" + iaHelper.getIASubVariable("ARCHIVE_USER"),
                "ARCHIVE_PASSWORD=" + iaHelper.getIAVariable("ARCHIVE_PASSWORD"),
                
                "BB=7",
                "CC=" + iaHelper.getIASubVariable("RMI_SERVER_HOST_NAME"),
                "DD=9",
                "EE=" + iaHelper.getIASubVariable("INSTALL_BINARIES"),
                "FF=10",
                "GG=" + iaHelper.getIASubVariable("START_SERVER_WHEN_REBOOT"),
                "HH=11",
                "II=" + iaHelper.getIASubVariable("SERVER_TYPE"),
        };
        return env;
    }
    
    /**
     * Environment for the answers piped into install.sh (non-root, other server types).
     * 
     * @return the environment entries
     */
    private String[] getECMDBEnvNonRoot() {
        // Non-root form of getECMDBEnvRoot: no A, and the list ends at II.
        String[] env = new String[] { "C=accept",
                "D=" + iaHelper.getIASubVariable(USER_INSTALL_DIR),
                "E=1",
                "F=" + iaHelper.getIASubVariable("WEB_SERVER_PORT"),
                "G=" + iaHelper.getIASubVariable("WEB_SERVER_SSL_PORT"),
                "H=2",
                "I=" + iaHelper.getIASubVariable("GUI_SERVER_PORT"),
                "J=" + iaHelper.getIASubVariable("GUI_SERVER_SSL_PORT"),
                "K=3",
                "L=" + iaHelper.getIASubVariable("JNDI_PORT"),
                "M=" + iaHelper.getIASubVariable("RMI_PORT"),
                "N=4",
                "O=" + iaHelper.getIASubVariable("TOPOLOGY_MANAGER_PORT"),
                "P=" + iaHelper.getIASubVariable("TOPOLOGY_BUILDER_PORT"),
                "Q=" + iaHelper.getIASubVariable("RMID_PORT"),
                "R=" + iaHelper.getIASubVariable("JINI_PORT"),
                // external DB data
                "S=5",
                "T=" + iaHelper.getIASubVariable("DB_TYPE"),
                "U=" + iaHelper.getIASubVariable("DB_HOST_NAME"),
                "V=" + iaHelper.getIASubVariable("DB_PORT"),
                "W=" + iaHelper.getIASubVariable("DB_NAME"),
                "X=" + iaHelper.getIASubVariable("DB_USER"),
                "DB_PASSWORD=" + iaHelper.getIAVariable("DB_PASSWORD"),
                "Z=" + iaHelper.getIASubVariable("ARCHIVE_USER"),
                "ARCHIVE_PASSWORD=" + iaHelper.getIAVariable("ARCHIVE_PASSWORD"),
                
                "BB=7",
                "CC=" + iaHelper.getIASubVariable("RMI_SERVER_HOST_NAME"),
                "DD=9",
                "EE=" + iaHelper.getIASubVariable("INSTALL_BINARIES"),
                "FF=10",
                "GG=" + iaHelper.getIASubVariable("START_SERVER_WHEN_REBOOT"),
                "HH=11",
                "II=" + iaHelper.getIASubVariable("SERVER_TYPE"),
        };
        return env;
    }
	
	/**
	 * createRunCMDBInstallSHFileRoot
	 * 
	 * @param installSHFile
	 * @throws Exception
	 */
	private String createRunCMDBInstallSHFileRoot(String installSHFile) throws Exception {
		// The subshell prints one value per line and pipes all of them into install.sh as standard
		// input, so install.sh reads them in the echo order; the last echo adds an extra line at
		// the end. exit $? returns the status of install.sh, the last command of the pipeline,
		// which runInstall compares with 0.
		String methodName = "createRunCMDBInstallSHFileRoot";

		LogUtils.entering(CLASS_NAME, methodName);

		// INSTALL_SRC_DIR is written in single quotes so the shell takes the path literally, and
		// it is exported so install.sh inherits it.
		String filePath = null;

		// Keystroke sequences
		String[] content = new String[] { "#!/bin/sh",
				"echo \"Run-as userid=$A\"",

				// variable for install binaries
				"INSTALL_SRC_DIR='" + iaHelper.getIASubVariable(INSTALL_SRC_DIR) + "'",
				"export INSTALL_SRC_DIR",
				"echo \"INSTALL_SRC_DIR=$INSTALL_SRC_DIR\"", 
				
                "(echo $A; echo $C; echo $D; echo $E; echo $F; echo $G; echo $H; echo $I; echo $J; echo $K;" +
                " echo $L; echo $M; echo $N; echo $O; echo $P; echo $Q; echo $P; " +
                "echo $R; echo $S; echo $T; echo $U; echo $V; echo $W; echo $X; " +
                "echo $DB_PASSWORD; echo $Z; echo $ARCHIVE_PASSWORD; " +
                "echo $BB; echo $CC; echo $DD; echo $EE; echo $FF; echo $GG; " +
                "echo $HH; echo $II; echo $JJ; echo $KK; echo $LL; echo $MM; " +
                "echo $NN; echo $OO; echo \"\\n\") | "+
                installSHFile,
				"exit $?" };

		// The script lines are written to a new .sh file; its canonical path is returned, run by
		// runInstall and later handed to cleanupTempFiles.
		File file = FileSupport.createFile(content, ".sh", this.proxy);

		filePath = file.getCanonicalPath();

		// The executable bit is needed because runInstall runs this path directly rather than
		// through a shell.
		fs.setFileExecutable(filePath);

		LogUtils.exiting(CLASS_NAME, methodName, filePath);

		return filePath;
	}
	
	/**
     * createRunCMDBInstallSHFileNonRoot
     * 
     * @param installSHFile
     * @throws Exception
     */
    private String createRunCMDBInstallSHFileNonRoot(String installSHFile) throws Exception {
        // Non-root form of createRunCMDBInstallSHFileRoot: the echo list starts at C, so it pairs
        // with getCMDBEnvNonRoot, and no run-as user line is printed.
        String methodName = "createRunCMDBInstallSHFileNonRoot";

        LogUtils.entering(CLASS_NAME, methodName);

        String filePath = null;

        String[] content = new String[] { 
                "#!/bin/sh",

                // variable for install binaries
                "INSTALL_SRC_DIR='" + iaHelper.getIASubVariable(INSTALL_SRC_DIR) + "'",
                "export INSTALL_SRC_DIR",
                "echo \"INSTALL_SRC_DIR=$INSTALL_SRC_DIR\"", 
                
                "(echo $C; echo $D; echo $E; echo $F; echo $G; echo $H; echo $I; echo $J; echo $K;" +
                " echo $L; echo $M; echo $N; echo $O; echo $P; echo $Q; echo $P; " +
                "echo $R; echo $S; echo $T; echo $U; echo $V; echo $W; echo $X; " +
                "echo $DB_PASSWORD; echo $Z; echo $ARCHIVE_PASSWORD; " +
                "echo $BB; echo $CC; echo $DD; echo $EE; echo $FF; echo $GG; " +
                "echo $HH; echo $II; echo $JJ; echo $KK; echo $LL; echo $MM; " +
                "echo $NN; echo $OO; echo \"\\n\") | "+
                installSHFile,
                "exit $?" };

        File file = FileSupport.createFile(content, ".sh", proxy);

        filePath = file.getCanonicalPath();

        fs.setFileExecutable(filePath);

        LogUtils.exiting(CLASS_NAME, methodName, filePath);

        return filePath;
    }
    
    /**
     * 
     * @param installSHFile
     * @return
     * @throws Exception
     */
    private String createRunECMDBInstallSHFileRoot(String installSHFile) throws Exception {
        // Root form for server types other than 1: the echo list runs from A to II and pairs with
        // getECMDBEnvRoot.
        String methodName = "createRunCMDBInstallSHFileRoot";

        LogUtils.entering(CLASS_NAME, methodName);

        String filePath = null;

        // Keystroke sequences
        String[] content = new String[] { "#!/bin/sh",
                
                // variable for install binaries
                "INSTALL_SRC_DIR='" + iaHelper.getIASubVariable(INSTALL_SRC_DIR) + "'",
                "export INSTALL_SRC_DIR",
                "echo \"INSTALL_SRC_DIR=$INSTALL_SRC_DIR\"", 
                
                "(echo $A; echo $C; echo $D; echo $E; echo $F; echo $G; echo $H; echo $I; echo $J; echo $K;" +
                " echo $L; echo $M; echo $N; echo $O; echo $P; echo $Q; echo $P; " +
                "echo $R; echo $S; echo $T; echo $U; echo $V; echo $W; echo $X; " +
                "echo $DB_PASSWORD; echo $Z; echo $ARCHIVE_PASSWORD; " +
                "echo $BB; echo $CC; echo $DD; echo $EE; echo $FF; echo $GG; " +
                "echo $HH; echo $II; echo \"\\n\") | "+
                installSHFile,
                "exit $?" };

        File file = FileSupport.createFile(content, ".sh", this.proxy);

        filePath = file.getCanonicalPath();

        fs.setFileExecutable(filePath);

        LogUtils.exiting(CLASS_NAME, methodName, filePath);

        return filePath;
    }
    
    /**
     * 
     * @param installSHFile
     * @return
     * @throws Exception
     */
    private String createRunECMDBInstallSHFileNonRoot(String installSHFile) throws Exception {
        // Non-root form for server types other than 1: the echo list runs from C to II and pairs
        // with getECMDBEnvNonRoot.
        String methodName = "createRunCMDBInstallSHFileNonRoot";
        
        LogUtils.entering(CLASS_NAME, methodName);
        
        String filePath = null;
        
        String[] content = new String[] { 
                "#!/bin/sh",
                
                // variable for install binaries
                "INSTALL_SRC_DIR='" + iaHelper.getIASubVariable(INSTALL_SRC_DIR) + "'",
                "export INSTALL_SRC_DIR",
                "echo \"INSTALL_SRC_DIR=$INSTALL_SRC_DIR\"", 
                
                "(echo $C; echo $D; echo $E; echo $F; echo $G; echo $H; echo $I; echo $J; echo $K;" +
                " echo $L; echo $M; echo $N; echo $O; echo $P; echo $Q; echo $P; " +
                "echo $R; echo $S; echo $T; echo $U; echo $V; echo $W; echo $X; " +
                "echo $DB_PASSWORD; echo $Z; echo $ARCHIVE_PASSWORD; " +
                "echo $BB; echo $CC; echo $DD; echo $EE; echo $FF; echo $GG; " +
                "echo $HH; echo $II; echo \"\\n\") | "+
                installSHFile,
                "exit $?" };
        
        File file = FileSupport.createFile(content, ".sh", proxy);
        
        filePath = file.getCanonicalPath();
        
        fs.setFileExecutable(filePath);
        
        LogUtils.exiting(CLASS_NAME, methodName, filePath);
        
        return filePath;
    }
    
    
    
	/**
	 * @param shFile
	 * @param runSHFile
	 */
	private void cleanupTempFiles(String shFile, String runSHFile) {
			// Called only after a zero exit code; in debug mode both install.sh and the wrapper
			// are left in the temporary directory. Each file is deleted only if it exists, and the
			// result of delete is not checked.
			if (!Debug.isDebug()) {
				File file1 = new File(shFile);
				if (file1.exists()) {
					file1.delete();
				}
				
				file1 = new File(runSHFile);
				if (file1.exists()) {
					file1.delete();
				}
			}
	}
	
	/**
	 * @param content
	 * @param logType
	 */
	private void writeLogFile(String content, String logType) {
		// Builds logDir/cdb_install_<version>_<logType>.log from INSTALL_LOG_DESTINATION and
		// CURRENT_VERSION, so logType stdout gives cdb_install_<version>_stdout.log. Any logType
		// other than stdout, ignoring case, is stored in stderrLog.
		String methodName = "writeLogFile";
		LogUtils.entering(CLASS_NAME, methodName);
		
		String logDir = iaHelper.getIASubVariable(INSTALL_LOG_DESTINATION);
        String version = iaHelper.getIASubVariable(CURRENT_VERSION);
		File logFile = null; 
		
		if (logType.equalsIgnoreCase("stdout")) {
			stdoutLog = logDir + File.separator + "cdb_install_"+ version + "_" + logType + ".log";
			logFile = new File(stdoutLog);
		} else {
			stderrLog = logDir + File.separator + "cdb_install_"+ version + "_" + logType + ".log";
			logFile = new File(stderrLog);
		}
		
		// A log left by an earlier run is removed first, so the file holds only this run's output.
		if (logFile.exists()) {
			logFile.delete();
		}
		
		FileSupport.writeToFile(content, logFile);
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Returns true if either the collation properties file or its backup exists under installDir,
	 * checking the primary file first. The paths are plain concatenations of installDir and the
	 * constants, with no separator added here. The exit trace is logged only on the false path.
	 */
	private boolean foundBackupCollationProp() {
		String methodName = "foundBackupCollationProp";
		LogUtils.entering(CLASS_NAME, methodName);

		// check for the properties files in the install directory
		String collFile = installDir + Constants.COLLATION_PROP;
		String collFileBak = installDir + Constants.COLLATION_PROP_BAK;
		if (new File(collFile).exists()) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
					"Found properties file " + collFile);
			return true;
		} else {
			if (new File(collFileBak).exists()) {
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Found properties file " + collFileBak);				
				return true;
			}
		}

		LogUtils.exiting(CLASS_NAME, methodName);

		return false;
	}

	/**
	 * setProgressPercentage
	 * 
	 * @param val
	 */
	protected void setProgressPercentage(final float val) {
		// Forwards to installerProxy; it is called from the poller thread, not the installer
		// thread.
		installerProxy.setProgressPercentage(val);
	}

	/**
	 * isConsoleInstall
	 * 
	 * @return
	 */
	private boolean isConsoleInstall() {
		// True only when INSTALLER_UI equals CONSOLE, ignoring case.
		String value = iaHelper.getIASubVariable("INSTALLER_UI");
		if (value.equalsIgnoreCase("CONSOLE")) {
			return true;
		}
		return false;
	}

	/**
	 * updateInstallProgress
	 */
	private void updateInstallProgress() {
		// Starts a thread that loops until done is set: each pass checks whether installDir exists
		// and, if so, sets the progress to its size as a percentage of INSTALLATION_SIZE_IN_BYTES,
		// then sleeps 7 seconds.
		String methodName = "updateInstallProgress";
		LogUtils.entering(CLASS_NAME, methodName);
		this.statusThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (!done) {
						if (fs.fileExists(installDir)) {
							long dirSize = fs.calculateDirectorySize(installDir);
							// Example: 540,000,000 bytes / 2,700,000,000 * 100 gives 20 percent.
							float pert = new Long(dirSize).floatValue() /
								INSTALLATION_SIZE_IN_BYTES.floatValue()
											* 100;
							setProgressPercentage(pert);
							if (isConsoleInstall()) {
							}

							if (Debug.isDebug()) {
								LogUtils.logp(Level.INFO, CLASS_NAME, "updateInstallProgress", 
									String.valueOf(dirSize) + "/" + INSTALLATION_SIZE_IN_BYTES);
								LogUtils.logp(Level.INFO, CLASS_NAME, "updateInstallProgress",
										"Set install percentage " + String.valueOf(pert));	
							}
						}
						// The sleep is the usual exit point: install's interrupt throws
						// InterruptedException here, the outer catch absorbs it, and the thread
						// ends.
						Thread.sleep(7000);
					}
				} catch (Exception ex) {
					// Just catch any exception
				}

			}
		});

		// Started before execute, so it runs alongside the blocking script execution.
		this.statusThread.start();

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Progress thread started");

		LogUtils.exiting(CLASS_NAME, methodName);
	}
}
