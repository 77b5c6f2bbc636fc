/*
 * Installs a DB2 server as a custom installer action: it extracts the base image into a temp
 * folder, fills in a response file from a template, runs the silent setup and then registers a
 * license file. On non-Windows systems it also creates empty login profiles for the instance and
 * administration users and applies a fix pack, stopping the servers, running the fix pack,
 * updating the instances and restarting. init must run first because it fills the path,
 * service-file and install-directory fields that every later step reads. Each step returns a
 * boolean, and install runs the next step only while all earlier ones succeeded. The outcome is
 * reported through the INSTALL_ERROR and INSTALL_DB2_EXIT_CODE installer variables.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.SystemEnvironment;
import com.ibm.cdb.install.ia.utils.Utils;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
* This is a custom action does the following
* 	1. unzip DB2 images into temp folder
*   2. run DB2 installation scripts
*   3. apply DB2 license
**/


public class InstallDB2Action extends CustomCodeAction {
	
	private static final String COPYRIGHT =
		  "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\n"
		+ "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final String CLASS_NAME = InstallDB2Action.class.getName();
	private static final String INSTALL_DB2_EXIT_CODE = "INSTALL_DB2_EXIT_CODE";
	private static final String INSTALL_ERROR = "INSTALL_ERROR";
	
	private static final String DEFAULT_SERVICE_NAME = "db2c_";
	private static final String DEFAULT_INSTANCE_NAME = "DB2";
	
	private static final String DB2PATH = "DB2PATH";
	
	private static final String CDB_INSTALL_DB2_BAT = "cdb_install_db2.bat";
	private static final String CDB_TAR_SH = "cdb_tar.sh";
	
	/**
	 * Set in init and used to read and write installer variables in every later step.
	 */
	private IAHelperClass iaHelper = null;
	private String taddmInstallDir = null;
	private String taddmLogDir = null;
	private String taddmTempDir = null;
	private String baseTempDir = null;       // temp directory to extract base DB2 image
	private String fpTempDir = null;         // temp directory to extract DB2 fix pack image
	/**
	 * Path of the filled-in response file that the setup command reads; updateFile always writes
	 * here, not back to resFile.
	 */
	private String 	responseFile = null;
	private String fpResponseFile = null;
	private String installDir = null;
	private String serviceFile = null;
	/**
	 * Template response file from the project resources, set by copyResourceFiles; its path is
	 * also deleted by cleanup.
	 */
	private File resFile = null;
	private File fpResFile = null;
	  
	/**
	 * Both names are set by getDB2UniqueServiceName and then read by the response-file builders;
	 * instanceName is only set on Windows.
	 */
	private String serviceName = null;
	private String instanceName = null;

	private Utils utils = null;
	
	/**
	* initial setup 
	**/
	private void init(Object proxy) {
		// Derives every working path from USER_INSTALL_DIR and creates the temp folders, so it
		// must run before any other step of install.
		final String methodName = "init";
		LogUtils.entering(CLASS_NAME, methodName);
		utils = new Utils(proxy);
		iaHelper = new IAHelperClass((VariableAccess) proxy);
		taddmInstallDir = iaHelper.getIASubVariable("USER_INSTALL_DIR");
		taddmTempDir = taddmInstallDir + File.separator + "temp";
		taddmLogDir = taddmInstallDir + File.separator + "installLogs";
		baseTempDir = taddmTempDir + File.separator + "DB2_9_BASE";
		fpTempDir = taddmTempDir + File.separator + "DB2_9_FIXPACK";
		// create folder as needed
		File f = new File(taddmTempDir);
		if (!f.exists()) {
			System.out.println("Create dir " + taddmTempDir); 
			f.mkdirs();
		}
		f = new File(baseTempDir);
		if (!f.exists()) {
			System.out.println("Create dir " + baseTempDir); 
			f.mkdirs();
		}
		f = new File(fpTempDir);
		if (!f.exists()) {
			System.out.println("Create dir " + fpTempDir); 
			f.mkdirs();
		}
			
		responseFile = taddmTempDir + File.separator + "db2.rsp";
		fpResponseFile = taddmTempDir + File.separator + "db2fp.rsp";

		// On 64-bit capable Windows the install directory goes under the x86 program files folder,
		// otherwise under the plain one; other systems use a fixed path and /etc/services.
		if (OSInfo.isWindows()) {
			if (OSInfo.is64bitCapable(proxy)) {
				installDir = iaHelper.getIASubVariable("lax.nl.env.PROGRAMFILES(X86)") + File.separator + "IBM" + File.separator + "SQLLIB";
			} else {
				installDir = iaHelper.getIASubVariable("lax.nl.env.PROGRAMFILES") + File.separator + "IBM" + File.separator + "SQLLIB";
			}
			serviceFile = iaHelper.getIASubVariable("lax.nl.env.SYSTEMROOT") + "\\system32\\drivers\\etc\\services";
		} else {	
			installDir = "/opt/IBM/db2/V9.5";
			serviceFile = "/etc/services";
		}
			
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Service file " + serviceFile);

		// Stores the install directory with backslashes turned into forward slashes, so a path
		// like C:\X\SQLLIB is published as C:/X/SQLLIB.
		iaHelper.setIAVariable(DB2PATH, installDir.replace('\\', '/'));
		LogUtils.exiting(CLASS_NAME,  methodName);
	}

	/**
	* clean up 
	**/
	private void cleanup() {
		// Only reached after a full success, so resFile has been set by copyResourceFiles and
		// getAbsolutePath does not see a null field.
		final String methodName = "cleanup";
		LogUtils.entering(CLASS_NAME, methodName);
		deleteFile(baseTempDir);
		deleteFile(fpTempDir);
		deleteFile(responseFile);
		deleteFile(fpResponseFile);
		// The temp root is removed after its children; deleteFile leaves any missing path alone.
		deleteFile(taddmTempDir);
		deleteFile(resFile.getAbsolutePath());
		// Also removes PROD_ESE.RSP from the installer TEMP_DIR.
		String prodESE = iaHelper.getIASubVariable("TEMP_DIR") + File.separator + "PROD_ESE.RSP";
		deleteFile(prodESE);
		LogUtils.exiting(CLASS_NAME,  methodName);			
	}
	
	/**
	 * Resolves the OS-specific template response file into resFile; returns false if it cannot be
	 * located or does not exist, which stops install before any response file is written.
	 */
	private boolean copyResourceFiles(InstallerProxy proxy) {
		final String methodName = "copyResourceFiles";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean ok = true;
		
		try {
			// locate response files			
			if (OSInfo.isWindows()) {
				resFile =  utils.getResourceFile("$IA_PROJECT_DIR$/scripts/windows/win_DB2_ESE_95.rsp");
			} else {
				resFile =  utils.getResourceFile("$IA_PROJECT_DIR$/scripts/DB2_ESE_95.rsp");			
			}
			
			if (!resFile.exists()) {
				ok = false;
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  resFile.getAbsolutePath() + " not found");
			} 		
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
		}		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
		return ok;
	}
		
	/**
	* edit DB2 response file
	**/
	private boolean modifyWinDB2ResponseFile(Object proxy) {
		// Picks a free service name first, because the lines built below read serviceName and
		// instanceName from the fields it sets.
		final String methodName =  "modifyWinDB2ResponseFile";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean ok = true;
		
		try {
			getDB2UniqueServiceName(proxy);		
			ArrayList newLines = new ArrayList();
							
			newLines.add("DB2.USERNAME="       + iaHelper.getIASubVariable("DB_USER"));
			newLines.add("DB2.PASSWORD="       + iaHelper.getIASubVariable("DB_PASSWORD"));
			newLines.add("DAS_USERNAME="       + iaHelper.getIASubVariable("DAS_USERNAME"));
			newLines.add("DAS_PASSWORD="       + iaHelper.getIASubVariable("DB_PASSWORD"));
			// getDB2UniquePort may change the port and writes the final value back to DB_PORT.
			newLines.add("DB2.PORT_NUMBER="    + getDB2UniquePort(proxy));
			newLines.add("DB2.SVCENAME="       + serviceName);
			newLines.add("DB2.NAME="           + instanceName);
			newLines.add("FILE="               + installDir);
			newLines.add("LANG=EN");
			
			// update server response file
			ok = updateFile(proxy, resFile, newLines);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
			ok = false;
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
		return ok;
	}
	
	/**
	* edit DB2 response file
	**/
	private boolean modifyUnixDB2ResponseFile(Object proxy) {
		// Builds Unix response entries for the instance owner and the administration user, then
		// merges them into the template through updateFile.
		final String methodName =  "modifyUnixDB2ResponseFile";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean ok = true;
		
		try {
			getDB2UniqueServiceName(proxy);		
			ArrayList newLines = new ArrayList();
			
			newLines.add("FILE="               + installDir);
			newLines.add("db2inst1.NAME="      + iaHelper.getIASubVariable("DB_USER"));
			// The group comes from the existing account's primary group when the user is valid;
			// otherwise the group entered in the installer variable is used.
			String userGroup = getUnixUserPrimaryGroup(iaHelper.getIASubVariable("DB_USER"));
			if (userGroup == null) {
				newLines.add("db2inst1.GROUP_NAME="  + iaHelper.getIASubVariable("DB2_USER_GROUP"));
			} else {
				newLines.add("db2inst1.GROUP_NAME="  + userGroup);
			}
			newLines.add("db2inst1.PASSWORD="  + iaHelper.getIASubVariable("DB_PASSWORD"));
			newLines.add("db2inst1.SVCENAME="  + serviceName);
			newLines.add("db2inst1.FENCED_PASSWORD=" + iaHelper.getIASubVariable("DB_PASSWORD"));
			newLines.add("db2inst1.PORT_NUMBER=" + getDB2UniquePort(proxy));
			newLines.add("DAS_USERNAME="       + iaHelper.getIASubVariable("DAS_USERNAME"));
			userGroup = getUnixUserPrimaryGroup(iaHelper.getIASubVariable("DAS_USERNAME"));
			if (userGroup == null) {
				newLines.add("DAS_GROUP_NAME="  + iaHelper.getIASubVariable("DAS_GROUP_NAME"));
			} else {
				newLines.add("DAS_GROUP_NAME="  + userGroup);
			}
			newLines.add("DAS_PASSWORD="       + iaHelper.getIASubVariable("DB_PASSWORD"));
			// Linux adds two COMP components and AIX adds one; updateFile appends every COMP line
			// instead of replacing a template line.
			if (OSInfo.getOSInfo() == OSInfo.LINUX && OSInfo.getOSInfo() != OSInfo.ZLINUX) { 
				newLines.add("COMP=CONTROL_CENTER");
				newLines.add("COMP=XML_EXTENDER");
			} 

			if (OSInfo.getOSInfo() == OSInfo.AIX) {
				newLines.add("COMP=CONTROL_SERVER");
			}
			
			ok = updateFile(proxy, resFile, newLines);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
			ok = false;
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
		return ok;
	}
	
	/**
	* return a unique DB2 service/instance name 
	**/
	private String getDB2UniqueServiceName(Object proxy) {
		// Probes the services file until a name is free and stores the result in the serviceName
		// and instanceName fields as well as returning it.
		final String methodName =  "getDB2UniqueServiceName";
		LogUtils.entering(CLASS_NAME, methodName);
	
		int counter = 0;		
		// On Windows the counter goes into the instance name: if db2c_DB2 is taken, DB2_1 and
		// db2c_DB2_1 are tried next, then DB2_2 and db2c_DB2_2.
		if (OSInfo.isWindows()) {	
			instanceName = DEFAULT_INSTANCE_NAME;
			serviceName = DEFAULT_SERVICE_NAME + DEFAULT_INSTANCE_NAME;
			while (DBUtils.isServiceNameInUse(serviceFile, serviceName, proxy)) {
				counter ++;	
				instanceName =  DEFAULT_INSTANCE_NAME + "_" + String.valueOf(counter);	
				serviceName = DEFAULT_SERVICE_NAME + instanceName;
			}

			// service name, node name is instance name
			iaHelper.setIAVariable("DB_NODE_NAME", instanceName);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 service name is " + serviceName);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 instance name is " + instanceName);			
		} else {
			// On Unix the counter is appended straight to the user name: for user db2inst1 the
			// names tried are db2c_db2inst1, db2c_db2inst11, db2c_db2inst12.
			serviceName = DEFAULT_SERVICE_NAME + iaHelper.getIASubVariable("DB_USER");	
			
			while (DBUtils.isServiceNameInUse(serviceFile, serviceName, proxy)) {
				counter ++;	
				serviceName = DEFAULT_SERVICE_NAME + iaHelper.getIASubVariable("DB_USER") + String.valueOf(counter);						
			}
			
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 service name is " + serviceName);			
		}
			
		LogUtils.exiting(CLASS_NAME, methodName, serviceName);		
		return serviceName;
	}
	
	/**
	* find a unique port number for user specified port number
	**/
	private String getDB2UniquePort(Object proxy) {
		// Starts from the DB_PORT variable and moves to a higher port while the services file
		// shows the current one in use.
		final String methodName = "getDB2UniquePort";
		LogUtils.entering(CLASS_NAME, methodName);

		String port =  iaHelper.getIASubVariable("DB_PORT"); 
		int newPort = 0;
		int counter = 0;
		while (DBUtils.isPortInUse(serviceFile, port, proxy)) {
			counter ++;
			// The counter is added to the last port tried, not to the original, so starting at
			// 50000 with three ports busy the tries are 50000, 50001, 50003, 50006; a non-numeric
			// DB_PORT throws here and the caller's catch reports failure.
			newPort = new Integer(port).intValue() + counter;	
			port = String.valueOf(newPort);
		}

		// Writes the chosen port back so later installer steps see the same value.
		iaHelper.setIAVariable("DB_PORT", port);
		
		LogUtils.exiting(CLASS_NAME, methodName, port);		
		return port;
	}
	
	/**
	* Entry point to perform custom action
	**/
	public void install(InstallerProxy proxy) 
	{
		// Each stage runs only while ok is still true, so the first failure skips every later
		// stage and leaves the temp files in place for inspection.
		final String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		init(proxy);
		boolean ok = true;
		
			String zipFile = iaHelper.getIASubVariable("DB2_INSTALL_IMAGE_FULL_PATH");
			ok = unzipDB2File(zipFile, baseTempDir);
			if (ok) {
				ok = copyResourceFiles(proxy);
			}
			if (ok) {
				// modify WINDOWS or UNIX response accordingly
				if (OSInfo.isWindows()) {
					ok = modifyWinDB2ResponseFile(proxy);
				} else {
					ok = modifyUnixDB2ResponseFile(proxy);
				}
			}
			if (ok && !OSInfo.isWindows()) {
				String dbUser = iaHelper.getIASubVariable("DB_USER");
				// The administration-user call comes first in the expression so its profile is
				// still created when the instance-user profile failed; ok ends true only if both
				// succeed.
				ok = createUnixUserProfile(proxy, dbUser);
				String dasUser = iaHelper.getIASubVariable("DAS_USERNAME");
				ok = createUnixUserProfile(proxy, dasUser) && ok;					
			}
			if (ok) {
				if (OSInfo.isWindows()) {
					ok = runWinDB2InstallScript(proxy);
				} else {
					ok = runUnixDB2InstallScript(proxy);
				}
			}
			if (ok) {
				// The base image is no longer needed once setup has succeeded, so it is removed
				// before the license is applied.
				deleteFile(baseTempDir);
				applyDB2License(proxy);
			}
			
			// Fix pack handling runs only on non-Windows systems, in the order stop servers,
			// install fix pack, update instances, start servers.
			if (ok && !OSInfo.isWindows()) {
				String fpZipFile = iaHelper.getIASubVariable("DB2_INSTALL_FP_IMAGE_FULL_PATH");
				ok = unzipDB2File(fpZipFile, fpTempDir);
				if (ok) {
					ok = stopDB2Server();
				}
				if (ok) {
					ok = runUnixDB2FixPackScript();
				}
				if (ok) {
					ok = updateDB2Instances();
				}
				if (ok) {
					ok = startDB2Server();
				}
			}
		
		// Success sets both result variables to "0" and removes temp files; any failure sets both
		// to "1" and keeps them.
		if (ok) {
			iaHelper.setIAVariable(INSTALL_DB2_EXIT_CODE, "0");
			iaHelper.setIAVariable(INSTALL_ERROR, "0");
			// file cleanup
			cleanup();
		} else {
			iaHelper.setIAVariable(INSTALL_ERROR, "1");
			iaHelper.setIAVariable(INSTALL_DB2_EXIT_CODE, "1");
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	/**
	* Entry point to perform custom uninstallation
	**/
	public void uninstall(UninstallerProxy proxy) 
	{
		// Nothing is undone on uninstall; the method only logs entry and exit.
		final String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	/**
	* Returns the message to be displayed while the installation is running
	**/
	public String getInstallStatusMessage()
	{
		// Looks up the localized status text under the INSTALLING_DB2 key.
		return MessageCatalog.getMessage("INSTALLING_DB2");
	}
	
	/**
	* Returns the message to be displayed while the uninstallation is running
	**/
	public String getUninstallStatusMessage()
	{
		return "";
	}
	
	/**
	* extract a DB2 image into the destination directory
	**/
	private boolean unzipDB2File(String filePath, String destDir) {
		// Extracts a .tar or .gz image with a generated shell script on Linux, zLinux, Solaris and
		// AIX, and with a self-extract on Windows; on any other system nothing is extracted and
		// true is returned.
		final String methodName = "unzipDB2File";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean ok = true;
		String[] content = null;
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Extracting " + filePath + " to " + destDir);
		
		try {
			if (OSInfo.isWindows()) {
				FileSupport.selfExtract(filePath, destDir, true);
			} else {
				if (OSInfo.getOSInfo() == OSInfo.LINUX 
					|| OSInfo.getOSInfo() == OSInfo.ZLINUX || OSInfo.getOSInfo() == OSInfo.SOLARIS
					|| OSInfo.getOSInfo() == OSInfo.AIX){
					// The shell script changes into the target folder first so tar writes relative
					// paths there, and exit $? makes the script's status that of the extraction.
					if (filePath.trim().endsWith(".tar")) {
						content = new String[] { "cd " + destDir, "tar -xf " + filePath, "exit $?" };
					}  else if (filePath.trim().endsWith(".gz")) {
						content = new String[] { "cd " + destDir, "gzip -dc " + filePath + " | tar -xf -", "exit $?" };
					}
					RunCommandResult cmdResult = utils.runCommand(content, ".sh");
					if (cmdResult.getReturnValue() != 0 ) {
						ok = false;
						LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to unzip/untar " + filePath + " to " + destDir);
					} 
				}
			}
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to unzip/untar " + filePath + " to " + destDir);
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
		return ok;
	}
			
	/**
	* run DB2 silent installation
	**/
	public boolean runWinDB2InstallScript(Object proxy) {
		final String methodName = "runWinDB2InstallScript";
		LogUtils.entering(CLASS_NAME, methodName);
  	
		boolean ok = true;
		String setupCmd = "\"" + baseTempDir + File.separator + "SERVER" + File.separator + "setup.exe\" ";
		String options = "/f /i en ";  
		String log = "/l \"" + taddmLogDir + File.separator + "db2_silent.log\" ";
		String db2Resp = "/u \"" + responseFile + "\"";
		String runCmd = taddmTempDir + File.separator + CDB_INSTALL_DB2_BAT;
		
		// exit %errorlevel% passes setup's exit code back as the script's return value.
		String[] content = new String[] {setupCmd + options + log + db2Resp, "exit %errorlevel%"};
		
		try {
			ok = utils.createUTF8File(runCmd, content);
			if (ok) {
				RunCommandResult cmdResult = runCommand(runCmd); 		
				// Only exit code 87 is treated as a failure here; any other return value leaves ok
				// true.
				if (cmdResult.getReturnValue() == 87) {
					ok = false;
				}
				if (ok) {
					// The batch file is deleted only after success, so on failure it remains in
					// the temp folder.
					deleteFile(runCmd);
				}
			} else {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to create " + runCmd);
			}
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  "Failed to install DB2");
		}								
		 
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
		return ok;
	}
		
	/**
	* run DB2 installation script
	**/
	public boolean runUnixDB2InstallScript(Object proxy) {
		final String methodName = "runUnixDB2InstallScript";
		LogUtils.entering(CLASS_NAME, methodName);
  		boolean ok = true;
  		
		String db2setupLogSrc = iaHelper.getIASubVariable("TEMP_DIR") + File.separator + "db2setup.log";
		String db2setupErrSrc = iaHelper.getIASubVariable("TEMP_DIR") + File.separator + "db2setup.err";
		String db2setupLogDest = taddmLogDir + File.separator + "db2setup.log";
		String db2setupErrDest = taddmLogDir + File.separator + "db2setup.err";
		
		String options = " -r ";
		try {
  			String setupCmd;
  			// 32-bit Linux uses the setup program inside the ese subfolder; other cases use the
  			// one at the image root.
  			if (OSInfo.getOSInfo() == OSInfo.LINUX && !OSInfo.is64bitCapable(proxy)) {
  				setupCmd = baseTempDir + File.separator + "ese" + File.separator + "db2setup";
  			} else {
  				setupCmd = baseTempDir + File.separator + "db2setup"; 
  			}
  		
  			String[] content = new String[] { setupCmd + options + responseFile,  "exit $?" };
			
  			RunCommandResult cmdResult = utils.runCommand(content, ".sh");
  			
  			if (cmdResult.getReturnValue() != 0 ) {
				ok = false;
			}
  			
  			// copy log files if they exist
  			if ((new File(db2setupLogSrc)).exists()) {
  				FileSupport.copyFile(db2setupLogSrc, db2setupLogDest);
  			}
  			if ((new File(db2setupErrSrc)).exists()) {
  				FileSupport.copyFile(db2setupErrSrc, db2setupErrDest);
  			}
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to install DB2");
		}	
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
  		return ok;
  	}
	
	/**
	* run DB2 Fix Pack script
	**/
	public boolean runUnixDB2FixPackScript() {
		final String methodName = "runUnixDB2FixPackScript";
		LogUtils.entering(CLASS_NAME, methodName);
  		boolean ok = true;
  		String runCmd = null;
  		String[] content = null;
  		String option = null;
  		RunCommandResult cmdResult = null;
		try {
			if (!OSInfo.isWindows()) {
				option = " -b ";
				runCmd = fpTempDir + File.separator + "server" + File.separator + "installFixPack";
				
				content = new String[] { runCmd + option + installDir,  "exit $?" };
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,  "Run DB2 fixpack command " + runCmd + option + installDir);
				cmdResult = utils.runCommand(content, ".sh");
				ok = cmdResult.getReturnValue() == 0;
			}
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to install DB2 Fix Pack");
		}	
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
  		return ok;
  	} 
		
	
	/**
	* stop DB2 server
	**/
	public boolean stopDB2Server() {
		final String methodName = "stopDB2Server";
		LogUtils.entering(CLASS_NAME, methodName);
  		boolean ok = true;
  		String stopDB2Cmd = null;
  		String stopAdminCmd = null;
  		RunCommandResult cmdResult = null;
		try {
			if (!OSInfo.isWindows()) {			
				stopDB2Cmd = "su - " + iaHelper.getIASubVariable("DB_USER") + " -c db2stop";			
				stopAdminCmd = "su - " + iaHelper.getIASubVariable("DAS_USERNAME") + " -c \"db2admin stop\"";
				// exit $? passes on the status of the last command run, db2stop, so a failed admin
				// stop alone does not make the result nonzero.
				String[] content = new String[] {stopAdminCmd,  stopDB2Cmd, "exit $?" };
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,  "Run stop DB2 command " + stopDB2Cmd);
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,  "Run stop admin command " + stopAdminCmd);
				cmdResult = utils.runCommand(content, ".sh");
			} 			
			if (cmdResult.getReturnValue() != 0 ) {
				ok = false;
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to stop DB2 server.");
			}  			
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to stop DB2 server");
		}								
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
  		return ok;
  	}
	
	/**
	* start DB2 server
	**/
	public boolean startDB2Server() {
		final String methodName = "startDB2Server";
		LogUtils.entering(CLASS_NAME, methodName);
  		boolean ok = true;
  		String startDB2Cmd = null;
  		String startAdminCmd = null;
  		RunCommandResult cmdResult = null;
		try {
			if (!OSInfo.isWindows()) {			
				startDB2Cmd = "su - " + iaHelper.getIASubVariable("DB_USER") + " -c db2start";			
				startAdminCmd = "su - " + iaHelper.getIASubVariable("DAS_USERNAME") + " -c \"db2admin start\"";
				// As in the stop script, only the status of the last command, db2start, becomes
				// the script's exit code.
				String[] content = new String[] {startAdminCmd,  startDB2Cmd, "exit $?" };
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,  "Run start DB2 command " + startDB2Cmd);
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,  "Run start DB2 admin command " + startAdminCmd);
				cmdResult = utils.runCommand(content, ".sh");
			} 			
			if (cmdResult.getReturnValue() != 0 ) {
				ok = false;
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to start DB2 server.");
			}  			
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to start DB2 server");
		}								
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
  		return ok;
  	}
	
	/**
	* update DB2 instance
	**/
	public boolean updateDB2Instances() {
		final String methodName = "updateDB2Instances";
		LogUtils.entering(CLASS_NAME, methodName);
  		boolean ok = true;
  		String db2iupdtCmd = null;
  		String dasupdtCmd = null;
  		RunCommandResult cmdResult = null;
		try {
			if (!OSInfo.isWindows()) {
				db2iupdtCmd = installDir + File.separator  + "instance" + File.separator + "db2iupdt";
				dasupdtCmd = installDir + File.separator  + "instance" + File.separator + "dasupdt";
				String[] content = new String[] {dasupdtCmd, db2iupdtCmd + " -e " };				
				cmdResult = utils.runCommand(content, ".sh");
				
				// a failed update is only logged as a warning
				if (cmdResult.getReturnValue() != 0) {
					LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "Failed to update db2 instance");
					LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "Run " + db2iupdtCmd + " -e manually.");
					LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "Run " + dasupdtCmd + " manually.");
				}
			}
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to update DB2 instance");
		}								
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
  		return ok;
  	}

	/**
	* apply DB2 license
	**/
	private boolean applyDB2License(Object proxy) {
		final String methodName = "applyDB2License";
		LogUtils.entering(CLASS_NAME, methodName);
		String licenseDir = null;
		String licenseFile = null;
		boolean ok = true;
		
		licenseDir = installDir + File.separator + "license";
		licenseFile = iaHelper.getIASubVariable("INSTALL_SRC_DIR") + File.separator + "support" + File.separator + "install" + File.separator + "db2ese_o.lic";
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 license file " + licenseFile);

		try {
			// create license folder as needed
			File f = new File(licenseDir);
			if (!f.exists()) {
				f.mkdirs();
			}
		
			if (ok) {
				RunCommandResult cmdResult = null; 
				// Windows quotes the paths and runs bin\db2licm.exe from a .bat script; other
				// systems run adm/db2licm from a .sh script.
				if (OSInfo.isWindows()) {
					String db2licmCmd = "\"" + installDir + File.separator + "bin" + File.separator + "db2licm.exe\"";			
					String[] content = new String[] {db2licmCmd + " -a " + "\"" + licenseFile + "\"",  "exit %errorlevel%" };
					cmdResult = utils.runCommand(content, ".bat");
				} else {
					String db2licmCmd = installDir + File.separator + "adm" + File.separator + "db2licm";			
					String[] content = new String[] {db2licmCmd + " -a " + licenseFile,  "exit $?" };
					cmdResult = utils.runCommand(content, ".sh");
	  			}
				if (cmdResult.getReturnValue() != 0) {
					ok = false;
					LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  "Failed to apply DB2 license file");
				}
			}
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to apply DB2 license file");
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
		return ok; 							
	}
		
	/**
	* execute script
	**/
	private RunCommandResult runCommand(String cmd) throws Exception  {
		final String methodName = "runCommand";
		LogUtils.entering(CLASS_NAME, methodName);
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,  "Run Command " + cmd);
		
		RunCommandResult cmdResult = null;
		if (OSInfo.isWindows()) {
			// On Windows the path is wrapped in quotes so a path with spaces stays one argument;
			// on Unix the file is made executable first.
			cmdResult = utils.execCommandAsIs(new String[] {"\"" + cmd  + "\""}, SystemEnvironment.getAsStringArray(), null);
		} else {
			utils.setFileExecutable(cmd);
			cmdResult = utils.execCommandAsIs(new String[] {cmd}, SystemEnvironment.getAsStringArray(), null);
		}
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, cmdResult.getStdout());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, cmdResult.getStderr());
		
		LogUtils.exiting(CLASS_NAME,  methodName);	
		return cmdResult;
 	}
	
	/**
	 * Merges key=value lines into the template read from file and always writes the result to the
	 * responseFile path, replacing any earlier copy.
	 */
	private boolean updateFile(Object proxy, File file, ArrayList newLines) {
		final String methodName = "updateFile";
		LogUtils.entering(CLASS_NAME, methodName);
		
		boolean ok = true;
		
		try {	
			FileService fs = (FileService) ((ServiceAccess)proxy).getService(FileService.class);
			String[] inputs = fs.readAsciiFile(file.getAbsolutePath());  
			
			ArrayList respLines = new ArrayList();
			
			for (int i = 0; i< inputs.length; i++) {
				respLines.add(inputs[i]);
			}
			for (int i = 0; i < newLines.size(); i++){
				String line = (String)newLines.get(i);
				line = line.trim();
				// The key is the text before the first equals sign; a line with nothing after it,
				// such as DB2.USERNAME= with an empty variable, has no second token and is
				// skipped, so the template value stays.
				StringTokenizer token = new StringTokenizer(line.trim(), "=");
				String key = token.nextToken();

				if (token.hasMoreTokens()) {
					token.nextToken();
					
					// COMP lines are appended at the end, so several components can be listed.
					if (line.startsWith("COMP=")) {
						// add any line starting with "COMP="
						respLines.add(line);
					} else {
						for (int j = 0; j  < respLines.size(); j++) {
							String l = (String) respLines.get(j);

							// A key replaces the first template line that is not a comment
							// starting with an asterisk and contains the key anywhere in it; if no
							// line matches, the new line is dropped.
							if (!l.trim().startsWith("*") && l.trim().indexOf(key) > -1) {
								LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Update DB2 response file key: " + key);
								respLines.set(j, line);
								break;
							}
						}
					}
				}
			} 
			
			// The old response file is removed before the merged lines are written out as UTF-8.
			deleteFile(responseFile);
			String[] content = new String[respLines.size()];
			respLines.toArray(content);
			
			ok = utils.createUTF8File(responseFile, content);
	
			if (!ok) {
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  "Failed to create response file " + responseFile);
			}
			
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);		
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  "Failed to update file " + file);
		}								
		LogUtils.exiting(CLASS_NAME,  methodName, Boolean.valueOf(ok));	
		return ok;
	}
	
	/**
	* get user's primary group name
	**/
	private String getUnixUserPrimaryGroup(String user) {
		final String methodName = "getUnixUserPrimaryGroup";
		LogUtils.entering(CLASS_NAME, methodName);
		String group = null;
		    	
		if (utils.isValidUser(user)) {
			group = utils.getUserGroup(user, true);
		}
    	   	
		LogUtils.exiting(CLASS_NAME,  methodName, group);		
    	return group;
    }
	
	/**
	* create .profile file without prompting 
	**/
	private boolean createUnixUserProfile(Object proxy, String user) {
		final String methodName = "createUnixUserProfile";
    	LogUtils.entering(CLASS_NAME, methodName);
    	boolean status = true;
    	String homeDir = null;
	    String profile = null;
	    
	    if (OSInfo.isWindows()) {
	    	 LogUtils.exiting(CLASS_NAME,  methodName, Boolean.valueOf(status));
	    	 return status;
	    }
	    
	    if (utils.isValidUnixUser(user)) {
	    	homeDir = utils.getHomeDir(user);
	    	profile = homeDir + "/.profile" ;

	    	try {
	    		 File file = new File(profile);
	    		 if(!file.exists()){
	    			 LogUtils.logp(Level.INFO, CLASS_NAME, methodName, profile + " not found. Create an empty one");
	    			 FileService fs = (FileService) ((ServiceAccess) proxy).getService(FileService.class);
	    			 String[] content = new String[0];	    			 
	    			 fs.createAsciiFile(profile, content, "UTF-8");	    	     
	    		 } else {
	    			 LogUtils.logp(Level.INFO, CLASS_NAME, methodName, profile +  " already exists.");
	    		 }
	    	} catch (Exception ex) {
	    		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  ex.getMessage(), ex);
	    		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,  "Failed to create " + profile);
	    		status = false;
	    	}				    	
	    }	   	
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));  		
	    return status;		
    }
	
	/**
	 * Does nothing if the path is missing; if the delete leaves the file or folder behind, it is
	 * scheduled for removal when the JVM exits.
	 */
	private void deleteFile(String filePath) {
		File f = new File(filePath);
		if (f.exists()) {
			FileSupport.delete(f);
			if (f.exists()) {
				f.deleteOnExit();
			}
		}
	}
}
