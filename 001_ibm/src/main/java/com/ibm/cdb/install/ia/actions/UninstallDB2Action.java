/*
 * Removes a bundled DB2 server during install or uninstall. It reads the DB2 location and account
 * names from a saved uninstall.properties file. It then runs platform-specific scripts to stop
 * DB2, drop the instance (and the DAS outside Windows) and run the DB2 uninstaller. install and
 * uninstall create the helpers and delegate to execute, which runs the steps in order. execute
 * reports "0" or "1" through the UNINSTALL_DB2_EXIT_CODE installer variable. loadUninstallProps
 * fills the installPath, dbUser, dbInstance and dasUser fields that the later steps read, so it
 * must run first.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.SystemEnvironment;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Custom Action to uninstall DB2
 * 
 */
public class UninstallDB2Action extends com.zerog.ia.api.pub.CustomCodeAction {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n" + "5724-M19\n"
			+ "(C)Copyright Sample Vendor 2006.\n" + "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final String CLASS_NAME = UninstallDB2Action.class.getName();

	/**
	 * Key in uninstall.properties holding the DB2 install root.
	 */
	private static final String DB2PATH = "DB2PATH";
	/**
	 * Key holding the instance name; it is read only on Windows.
	 */
	private static final String DB_NODE_NAME = "DB_NODE_NAME";

    /*the variable as the shared memory between different Install Anywhere actions.*/	
	private static final String UNINSTALL_DB2_EXIT_CODE = "UNINSTALL_DB2_EXIT_CODE";
    
	private IAHelperClass iaHelper = null;
	private Utils utils = null;
	/**
	 * These four fields are null until loadUninstallProps runs. A property missing from the file
	 * leaves its field null, and the string "null" is then concatenated into the commands.
	 */
	private String installPath = null;
	private String dbUser = null;
	private String dbInstance = null;
	private String dasUser = null;

	/**
	 * Called when the installer installs the product. Uninstalls DB2.
	 * 
	 * @param ip
	 *            the com.zerog.ia.api.pub.InstallerProxy object
	 */
	public void install(InstallerProxy ip) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			utils = new Utils(ip);
			iaHelper = new IAHelperClass(ip);
			execute(ip);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Called when the uninstaller uninstalls this component.
	 * 
	 * @param up
	 *            the com.zerog.ia.api.pub.UninstallerProxy object
	 */
	public void uninstall(UninstallerProxy up) {
		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			utils = new Utils(up);
			iaHelper = new IAHelperClass(up);
			execute(up);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Stop, drop and uninstall run only if the properties loaded. The exit code variable comes
	 * from loadUninstallProps and uninstallDB2 alone: the boolean results of stopDB2 and
	 * dropDB2Instance are not assigned, so a failed stop or drop does not prevent the uninstall.
	 * If an exception escapes before the variable is set, it stays unset.
	 */
	public void execute(Object ip) throws Exception {
		String methodName = "execute";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean ok = true;

		try {
			ok = loadUninstallProps();			
			if(ok)
			  stopDB2(ip);
			if(ok)
			  dropDB2Instance(ip);
			if(ok)
			  ok = uninstallDB2(ip); // uninstall DB2 Server
			
			if ( ok ) // the result is passed on through an IA variable
				iaHelper.setIAVariable(UNINSTALL_DB2_EXIT_CODE, "0");
			else {
				iaHelper.setIAVariable(UNINSTALL_DB2_EXIT_CODE, "1");
			}			
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Stops the DB2
	 */
	private boolean stopDB2(Object ip) {
		String methodName = "stopDB2";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean ok = true;
		RunCommandResult cmdResult = null;
		try {
			if(OSInfo.isWindows()) {			
				String forceCmd = installPath + File.separator + "bin" + File.separator + "db2cmd";
				// Strips double quotes from the db2cmd path because the script line wraps it in
				// its own quotes.
				forceCmd = forceCmd.replace("\"", "");
				String stopCmd = installPath + File.separator + "bin" + File.separator + "db2stop";
				String stopAdminCmd = installPath + File.separator + "bin" + File.separator + "db2admin";

				String[] content = {
					"\"" + stopAdminCmd + "\" stop",
					"\"" + forceCmd + "\" -i -c \"db2 force application all\" ",
					"\"" + stopCmd + "\"",
				    "exit %errorlevel%"};

                cmdResult = utils.runCommand(content, ".bat");	
			} else {
				
				// Each command runs through "su - user -c" so it executes as the DAS or instance
				// owner with that user's login environment.
				String[] content = { 
						"su - " + dasUser + " -c \"db2admin stop\"",
						"su - " + dbUser + " -c \"db2 force application all\"",
						"su - " + dbUser + " -c \"db2stop\"", 
						"exit $?" };

				cmdResult = utils.runCommand(content, ".sh");							
			}
			
		    if(cmdResult.getReturnValue() != 0 ) {
			  ok = false;	
			  LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, 
					  "Failed to stop DB2 server.");
		    }

		} catch (Exception ex) {						
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, 
					  "Failed to stop DB2 server.");
		}
		LogUtils.exiting(CLASS_NAME, methodName, ok);
		return ok;
	}

	/**
	 * Drops the DB2 instance and, outside Windows, the DAS
	 */
	private boolean dropDB2Instance(Object ip) {
		String methodName = "dropDBInstance";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean ok = true;
		RunCommandResult cmdResult = null;
		try {
			if (OSInfo.isWindows()) {
				String dropInstCmd = installPath + File.separator + "bin" + File.separator + "db2idrop";
				String[] content = { "\"" + dropInstCmd + "\" " + dbInstance, "exit %errorlevel%" };
				cmdResult = utils.runCommand(content, ".bat");
			} else {
				String dropInstCmd = installPath + File.separator + "instance" + File.separator + "db2idrop " + dbUser;
				String dropDasCmd = installPath + File.separator + "instance" + File.separator + "dasdrop";
				
				
				String[] content = { dropDasCmd, dropInstCmd, "exit $?" };
				cmdResult = utils.runCommand(content, ".sh");
			}
			
			if(cmdResult.getReturnValue() != 0 ) {
				ok = false;	
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, 
						  "Failed to drop DB2 instance");
			}

		} catch (Exception ex) {
			ok =false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, 
					  "Failed to drop DB2 instance");
		}

		LogUtils.exiting(CLASS_NAME, methodName, ok);
		return ok;
	}

	/**
	 * Runs db2unins.bat -f -y on Windows, or install/db2_deinstall -a elsewhere. A non-zero return
	 * value or an exception gives false, which becomes exit code "1" in execute.
	 */
	private boolean uninstallDB2(Object ip) {
		String methodName = "uninstallDB2";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean ok = true;
		RunCommandResult cmdResult = null;
		try {
			
			if (OSInfo.isWindows()) {
				String uninstallCmd = installPath + File.separator + "bin" + File.separator 
					+ "db2unins.bat";
				String[] content = { "\"" + uninstallCmd + "\" -f -y", "exit %errorlevel%" };
				cmdResult = utils.runCommand(content, ".bat");
			} else {
				String uninstallCmd = installPath + File.separator +"install" + File.separator + "db2_deinstall";				
				String[] content = {uninstallCmd + " -a", "exit $?" };
				cmdResult = utils.runCommand(content, ".sh");
			}
			
			if(cmdResult.getReturnValue() != 0) {
				ok = false;	
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, 
						  "Failed to uninstall DB2");
			}			
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, 
					  "Failed to uninstall DB2");
		}
		LogUtils.exiting(CLASS_NAME, methodName, ok);

	  return ok;
		

		
	}

	/**
	 * Loads the properties from the uninstall properties file
	 * 
	 */
	private boolean loadUninstallProps() {
		final String methodName = "loadUninstallProps";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean ok = true;
		try {
			String propFilePath = iaHelper.getIASubVariable("USER_INSTALL_DIR") + File.separator 
			+ "_uninstall" + File.separator + "uninstall.properties";
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Load uninstall properties " + propFilePath);
			File f = new File(propFilePath);
			if (!f.exists()) {
				 //fall back to the copy in the installLogs folder
				 propFilePath = iaHelper.getIASubVariable("USER_INSTALL_DIR") + File.separator 
				 		+ "installLogs"+ File.separator + "uninstall.properties";
				 f = new File(propFilePath);
				 if ( !f.exists() ) {
				    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "File not found: " + propFilePath);
				    return false;
				  }
			  }

			Properties uninstallProps = new Properties();
			// try-with-resources closes the stream even when load throws.
			try (FileInputStream in = new FileInputStream(propFilePath)) {
				uninstallProps.load(in);
			}

			// The DB user comes from the installer variable DB_USER, not from the properties file.
			dbUser = iaHelper.getIASubVariable("DB_USER");
			installPath = uninstallProps.getProperty(DB2PATH);
			if (OSInfo.isWindows())
			   installPath = installPath.replace('/', '\\');
			dasUser = uninstallProps.getProperty("DAS_USERNAME");

			if (OSInfo.isWindows())
			 dbInstance = uninstallProps.getProperty(DB_NODE_NAME);
			else {
			 // the DB instance name is the same as the DB user name
			 dbInstance = dbUser;	
			}
			
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB_USER=" + dbUser);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2PATH=" + installPath);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DB2 Instance=" + dbInstance);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DAS_USERNAME=" + dasUser);
			
		} catch (Exception ex) {
			ok = false;
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName, ok);
		return ok;
	}

	/**
	 * Runs one executable directly with the current system environment and logs its stdout and
	 * stderr. On Windows the path is quoted; elsewhere the file is first marked executable.
	 */
	private RunCommandResult runCommand(String cmd) throws Exception {
		final String methodName = "runCommand";
		LogUtils.entering(CLASS_NAME, methodName);
		RunCommandResult cmdResult = null;

		
		if (OSInfo.isWindows()) {
			cmdResult = utils.execCommandAsIs(new String[] { "\"" + cmd + "\"" }, SystemEnvironment
					.getAsStringArray(), null);
		} else {
			utils.setFileExecutable(cmd);
			cmdResult = utils.execCommandAsIs(new String[] { cmd }, SystemEnvironment
					.getAsStringArray(), null);
		}
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, cmdResult.getStdout());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, cmdResult.getStderr());		
		LogUtils.exiting(CLASS_NAME, methodName);
		return cmdResult;
	}
	
	/**
	 * Deletes the file through FileSupport if it exists. If it is still there afterwards, it is
	 * scheduled for deletion when the JVM exits. A missing file is left alone.
	 */
	private void deleteFile(String filePath) {
		File f = new File(filePath);
		if (f.exists()) {
			 FileSupport.delete(f);
			 if (f.exists())
			  f.deleteOnExit();
		   }
	}
	
	public String getInstallStatusMessage() {
		return MessageCatalog.getMessage("UNINSTALLING_DB2");
	}

	public String getUninstallStatusMessage() {
		return MessageCatalog.getMessage("UNINSTALLING_DB2");
	}

}
