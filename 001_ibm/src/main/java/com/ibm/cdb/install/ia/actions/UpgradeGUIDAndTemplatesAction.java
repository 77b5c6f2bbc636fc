/*
 * Runs the data migration steps of an upgrade inside an InstallAnywhere install: GUID migration by
 * class, GUID migration by ID, template upgrade, and sensor configuration upgrade. Each step
 * writes a small batch or shell script that runs migration.bat or migration.sh under dist/bin and
 * judges the step by that script's exit code. install reads each step's earlier status from
 * installer variables, runs a step only when that status is null, blank or FAILED, and runs no
 * further migration script once one has failed. Every step stores its exit code in an installer
 * variable and its SUCCESS or FAILED outcome in a properties status file under installLogs. If any
 * step fails, INSTALL_ERROR becomes true, and a silent install prints an error naming the logs and
 * aborts.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.installshield.wizard.service.file.FileService;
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

public class UpgradeGUIDAndTemplatesAction extends CustomCodeAction {
	
	/** 
     * The Constant CLASS_NAME.
     */
    private final static String CLASS_NAME = UpgradeGUIDAndTemplatesAction.class.getName();
    
    /**
     * Base version passed as the -bv argument to the by-class GUID migration and the template
     * upgrade; the by-ID and sensor steps take no base version.
     */
    private final static String BASE_VERSION = "7.1.2";
    /**
     * These two values are written to the status file and installer variables; install compares
     * FAILED after trimming and ignoring case.
     */
    private final static String SUCCESS = "SUCCESS";
    private final static String FAILED = "FAILED";
    /**
     * Installer variable names: each EXIT_CODE variable receives a step's exit code, and each
     * STATUS variable is read in install to decide whether that step runs again.
     */
    private final static String UPGRADE_GUID_BY_CLASS_EXIT_CODE = "UPGRADE_GUID_BY_CLASS_EXIT_CODE";
    private final static String UPGRADE_GUID_BY_CLASS_STATUS = "UPGRADE_GUID_BY_CLASS_STATUS";
    private final static String UPGRADE_GUID_BY_ID_EXIT_CODE = "UPGRADE_GUID_BY_ID_EXIT_CODE";
    private final static String UPGRADE_GUID_BY_ID_STATUS = "UPGRADE_GUID_BY_ID_STATUS";
    private final static String UPGRADE_TEMPLATES_EXIT_CODE = "UPGRADE_TEMPLATES_EXIT_CODE";
    private final static String UPGRADE_TEMPLATES_STATUS = "UPGRADE_TEMPLATES_STATUS";
    private final static String UPGRADE_SENSOR_CONFIGS_EXIT_CODE = "UPGRADE_SENSOR_CONFIGS_EXIT_CODE";
    private final static String UPGRADE_SENSOR_CONFIGS_STATUS = "UPGRADE_SENSOR_CONFIGS_STATUS";
    private final static String INSTALL_ERROR = "INSTALL_ERROR";
    private final static String INSTALL_SRC_DIR = "INSTALL_SRC_DIR";
    private final static String USER_INSTALL_DIR = "USER_INSTALL_DIR";
    private final static String INSTALL_LOG_DESTINATION = "INSTALL_LOG_DESTINATION";
    private final static String INSTALL_EXIT_CODE = "INSTALL_EXIT_CODE";
    private final static String CURRENT_VERSION = "CURRENT_VERSION";
    private final static String INSTALLED_VERSION = "INSTALLED_VERSION";
    
    /**
     * The fields below are filled in install and read by the step methods and
     * writeUpgradeStatusToFile, so those methods depend on install having run first.
     */
    private IAHelperClass iaHelper = null;
    private String installedVersion = null;
    private String currentVersion = null;
    private FileService fs = null;
    protected String installDir = null;
    /**
     * Kept as Object and cast as needed: to VariableAccess for the helper and to InstallerControl
     * for aborting.
     */
    private Object proxy = null;
    private Utils utils = null;
    private String upgradeGUIDByClassStatus = null;
    private String upgradeGUIDByIDStatus = null;
    private String upgradeTemplatesStatus = null;
    private String upgradeSensorConfigsStatus = null;
    
    enum ServerType {
        CMDB,
        eCMDB
    };
    
    /**
     * Each step sets this to a catalog message before its script runs; both status message getters
     * return it, and it is empty until the first step starts.
     */
    private String statusMsg = "";

	public void install(InstallerProxy prox)	{
			
			String methodName = "install";
			LogUtils.entering(CLASS_NAME, methodName);
			boolean status = true;
	        proxy = prox;
	        
	        try {
	        	
	        	utils = new Utils(proxy);
	            iaHelper = new IAHelperClass((VariableAccess)proxy);
	            fs = (FileService)prox.getService(FileService.class);
	            
	            // installDir is the root for every generated script path and for the status file,
	            // and currentVersion names that status file.
	            installDir = iaHelper.getIASubVariable(USER_INSTALL_DIR);
	            currentVersion = iaHelper.getIASubVariable(CURRENT_VERSION);
	            installedVersion = iaHelper.getIASubVariable(INSTALLED_VERSION);
	            upgradeGUIDByClassStatus = iaHelper.getIASubVariable(UPGRADE_GUID_BY_CLASS_STATUS);
	            upgradeGUIDByIDStatus = iaHelper.getIASubVariable(UPGRADE_GUID_BY_ID_STATUS);
	            upgradeTemplatesStatus = iaHelper.getIASubVariable(UPGRADE_TEMPLATES_STATUS);
	            upgradeSensorConfigsStatus = iaHelper.getIASubVariable(UPGRADE_SENSOR_CONFIGS_STATUS);
	            
	            // Exit codes are reset to 0 first, so a step skipped because its status was
	            // already done still reports 0.
	            iaHelper.setIAVariable(INSTALL_ERROR, "false");
	            iaHelper.setIAVariable(UPGRADE_GUID_BY_CLASS_EXIT_CODE, "0");
	            iaHelper.setIAVariable(UPGRADE_GUID_BY_ID_EXIT_CODE, "0");
	            iaHelper.setIAVariable(UPGRADE_TEMPLATES_EXIT_CODE, "0");
	            iaHelper.setIAVariable(UPGRADE_SENSOR_CONFIGS_EXIT_CODE, "0");
	            
	            // upgrade guid by class
	            if (upgradeGUIDByClassStatus==null || upgradeGUIDByClassStatus.trim().equals("") || upgradeGUIDByClassStatus.trim().equalsIgnoreCase(FAILED)) {
	                status = upgradeGUIDByClass();
	            }
	            
	            // upgrade guid by id
	            if (status && (upgradeGUIDByIDStatus==null || upgradeGUIDByIDStatus.trim().equals("") || upgradeGUIDByIDStatus.trim().equalsIgnoreCase(FAILED))) {
	                status = upgradeGUIDByID();
	            }
	            
	            // upgrade templates
	            if (getServerType().equals(ServerType.CMDB)) {
	                LogUtils.log(Level.FINEST, "status=" + status);
	                LogUtils.log(Level.FINEST, "UPGRADE_TEMPLATES_STATUS=" + upgradeTemplatesStatus);
	                if (status && (upgradeTemplatesStatus==null || upgradeTemplatesStatus.trim().equals("") || upgradeTemplatesStatus.trim().equalsIgnoreCase(FAILED))) {
	                    status = upgradeTemplates();
	                }
	            } else {
	                LogUtils.log(Level.FINEST, "Omitting upgradeTemplates() call for eCMDB server type");
	                // For eCMDB servers the template step is marked SUCCESS in both the variable
	                // and the status file without running anything, even when an earlier step has
	                // already failed.
	                iaHelper.setIAVariable(UPGRADE_TEMPLATES_STATUS, SUCCESS);
	                writeUpgradeStatusToFile(UPGRADE_TEMPLATES_STATUS, SUCCESS);
	            }
	            
	            //upgrade sensor configuration
	            if (status && (upgradeSensorConfigsStatus==null || upgradeSensorConfigsStatus.trim().equals("") ||upgradeSensorConfigsStatus.trim().equalsIgnoreCase(FAILED))) {
	                status = upgradeSensorConfigs();
	            }

	        } catch(Exception ex) {
	        	LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
	            status = false;
	        }
	    	
	        // Failure handling: INSTALL_ERROR is always set, but only a silent install shows the
	        // error and aborts; other UI modes continue with just the flag set.
	        if (!status) {
	            iaHelper.setIAVariable(INSTALL_ERROR, "true");
	            try {
	                String value = iaHelper.getIASubVariable("INSTALLER_UI");
	                // A null INSTALLER_UI throws here and is caught by the inner catch, which only
	                // logs it.
	                if (value.equalsIgnoreCase("SILENT")) {
	                    String logFile = iaHelper.getIASubVariable("IA_GENERIC_LOGGER_FILE");
	                    // The message lists two logs, for example the installer's log file, then
	                    // installDir/dist/log/migration.log built with the platform separator.
	                    String installLog2 = logFile + ", " + installDir + File.separator + "dist" + File.separator + "log" + File.separator + "migration.log";
	                    String msg = MessageCatalog.getMessage("MIGRATE_GUID_TEMPLATES_FAILED", new Object[] { installLog2 } );
	                    FileSupport.printSilentInstallError(proxy, msg);
	                    // The logger is shut down before the abort call so the error above is
	                    // flushed before the installer exits with code 1111.
	                    LogUtils.terminateLogger();
	                    ((InstallerControl)proxy).abortInstallation(1111);
	                }
	            } catch (Exception ex) {
	            	LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
	                status = false;
	            }
	        }
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	/**
	 * Runs migration with -gc and the base version, records the exit code, and writes SUCCESS or
	 * FAILED to the status file; returns true only for exit code 0.
	 */
	private boolean upgradeGUIDByClass() {
		
		String methodName = "upgradeGUIDByClass";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean status = true;
		String msg = null;
		
		statusMsg = MessageCatalog.getMessage("MIGRATING_GUID");
		RunCommandResult cmdResult = null;
		String[] content = null;
		
		// 1 = Windows: run a batch script
		if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {
	        // COLLATION_HOME points at installDir\dist; "call" makes control return from
	        // migration.bat to this wrapper so the final exit can pass on its errorlevel as the
	        // wrapper's exit code.
	        content = new String[]{
	            "@echo off",
	            "set COLLATION_HOME=" + installDir + "\\dist",
	            "cd /d \"" + installDir + "\\dist\\bin\"",
	            "echo \"Run command " + installDir + "\\dist\\bin\\migration.bat -gc -bv " + BASE_VERSION + "\"",
	            "call migration.bat -gc -bv " + BASE_VERSION,
	            "exit %errorlevel%"  
	        };
	        
	        // runCommand takes the script lines and the file extension to use; the result supplies
	        // the exit code and captured output read below.
	        cmdResult = utils.runCommand(content, ".bat");
		    
		} else {
			// Same steps for Unix shells; the install path is quoted so a directory with spaces
			// still works, and exit $? returns migration.sh's own exit code.
			content = new String[]{
		            "#!/bin/sh",
		            "COLLATION_HOME=\"" + installDir + "/dist\"",
		            "export COLLATION_HOME",
		            "cd \"" + installDir + "/dist/bin\"",
		            "echo \"Run command " + installDir + "/dist/bin/migration.sh -gc -bv " + BASE_VERSION + "\"",
		            "./migration.sh -gc -bv " + BASE_VERSION,
		            "exit $?"  
		        };
		    
			cmdResult = utils.runCommand(content, ".sh");
		}
		
		// cmdResult must be non-null here; both branches assign it.
		int retValue = cmdResult.getReturnValue();
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit Code: " + retValue);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: " + cmdResult.getStdout());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: " + cmdResult.getStderr());
		// The raw exit code is stored first; on failure it is then replaced by 1, so an exit of 3
		// leaves the variable at "1".
		iaHelper.setIAVariable(UPGRADE_GUID_BY_CLASS_EXIT_CODE, String.valueOf(retValue));
		
		if (retValue == 0) {
			// SUCCESS
			msg = "Upgrade GUID by class completed successfully.";
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, msg);
			writeUpgradeStatusToFile(UPGRADE_GUID_BY_CLASS_STATUS, SUCCESS);
		} else {
			msg = "Failed to upgrade GUID by class";
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
			status = false;
			
			// The FAILED status lets a later run of install retry this step if the variable is
			// loaded with it again.
			writeUpgradeStatusToFile(UPGRADE_GUID_BY_CLASS_STATUS, FAILED);
			iaHelper.setIAVariable(UPGRADE_GUID_BY_CLASS_EXIT_CODE, "1");
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
		return status;
	}
	
	/**
	 * Same pattern as upgradeGUIDByClass, but runs migration with -gi and no base version,
	 * updating the by-ID variables and status key.
	 */
	private boolean upgradeGUIDByID() {
		
		String methodName = "upgradeGUIDByID";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean status = true;
		String msg = null;
		
		statusMsg = MessageCatalog.getMessage("MIGRATING_GUID");
		RunCommandResult cmdResult = null;
		String[] content = null;
		
		// 1 = Windows: run a batch script
		if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {
            // Wrapper batch: sets COLLATION_HOME, changes to dist\bin, echoes the command for the
            // log, calls migration.bat -gi and exits with its errorlevel.
            content = new String[]{
                    "@echo off",
                    "set COLLATION_HOME=" + installDir + "\\dist",
                    "cd /d \"" + installDir + "\\dist\\bin\"",
                    "echo \"Run command " + installDir + "\\dist\\bin\\migration.bat -gi\"",
                    "call migration.bat -gi",
                    "exit %errorlevel%"  
            };
            
            cmdResult = utils.runCommand(content, ".bat");
            
        } else {
            // Shell wrapper with the same steps; the trailing space inside the echoed text is
            // output only and does not change the command run.
            content = new String[]{
                    "#!/bin/sh",
                    "COLLATION_HOME=\"" + installDir + "/dist\"",
                    "export COLLATION_HOME",
                    "cd \"" + installDir + "/dist/bin\"",
                    "echo \"Run command " + installDir + "/dist/bin/migration.sh -gi \"",
                    "./migration.sh -gi",
                    "exit $?"  
            };

            cmdResult = utils.runCommand(content, ".sh");
        }
		
		int retValue = cmdResult.getReturnValue();
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit Code: " + retValue);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: " + cmdResult.getStdout());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: " + cmdResult.getStderr());
		iaHelper.setIAVariable(UPGRADE_GUID_BY_ID_EXIT_CODE, String.valueOf(retValue));
		
		// Only exit code 0 counts as success; any other value, negative included, marks the step
		// FAILED.
		if (retValue == 0) {
			// SUCCESS
			msg = "Upgrade GUID by ID completed successfully.";
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, msg);
			writeUpgradeStatusToFile(UPGRADE_GUID_BY_ID_STATUS, SUCCESS);
		} else {
			status = false;
			msg = "Failed to upgrade GUID by ID";
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
			
			writeUpgradeStatusToFile(UPGRADE_GUID_BY_ID_STATUS, FAILED);
			iaHelper.setIAVariable(UPGRADE_GUID_BY_ID_EXIT_CODE, "1");
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
		return status;
	}
	
	/**
	 * Runs migration with -t and the base version to upgrade templates; install calls it only for
	 * CMDB servers, and it follows the same exit code and status recording as the GUID steps.
	 */
	private boolean upgradeTemplates() {
        
        String methodName = "upgradeTemplates";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean status = true;
        String msg = null;
        
        statusMsg = MessageCatalog.getMessage("UPGRADING_TEMPLATES");
        RunCommandResult cmdResult = null;
        String[] content = null;
        
        // 1 = Windows: run a batch script
        if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {
            // Batch wrapper whose exit line passes on the errorlevel of migration.bat -t.
            content = new String[]{
                    "@echo off",
                    "set COLLATION_HOME=" + installDir + "\\dist",
                    "cd /d \"" + installDir + "\\dist\\bin\"",
                    "echo \"Run command " + installDir + "\\dist\\bin\\migration.bat -t -bv " + BASE_VERSION + "\"",
                    "call migration.bat -t -bv " + BASE_VERSION,
                    "exit %errorlevel%"  
            };
            
            cmdResult = utils.runCommand(content, ".bat");
            
        } else {
            content = new String[]{
                    "#!/bin/sh",
                    "COLLATION_HOME=\"" + installDir + "/dist\"",
                    "export COLLATION_HOME",
                    "cd \"" + installDir + "/dist/bin\"",
                    "echo \"Run command " + installDir + "/dist/bin/migration.sh -t -bv " + BASE_VERSION + "\"",
                    "./migration.sh -t -bv " + BASE_VERSION,
                    "exit $?"  
            };
            
            cmdResult = utils.runCommand(content, ".sh");
        }
        
        int retValue = cmdResult.getReturnValue();
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit Code: " + retValue);
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: " + cmdResult.getStdout());
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: " + cmdResult.getStderr());
        // Stored before the success check, so even a successful run leaves the real exit code,
        // which is 0 then.
        iaHelper.setIAVariable(UPGRADE_TEMPLATES_EXIT_CODE, String.valueOf(retValue));
        
        if (retValue == 0) {
            // SUCCESS
            msg = "Upgrade templates completed successfully.";
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, msg);
            
            writeUpgradeStatusToFile(UPGRADE_TEMPLATES_STATUS, SUCCESS);
        } else {
            status = false;
            msg = "Failed to upgrade templates";
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
            
            writeUpgradeStatusToFile(UPGRADE_TEMPLATES_STATUS, FAILED);
            iaHelper.setIAVariable(UPGRADE_TEMPLATES_EXIT_CODE, "1");
        }
        
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
        return status;
    }
	
	/**
	 * Runs migration with -sc to upgrade sensor configurations; it is the last step and runs only
	 * if every earlier step that ran succeeded.
	 */
	private boolean upgradeSensorConfigs() {
		
		String methodName = "upgradeSensorConfigs";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean status = true;
		String msg = null;
		
		statusMsg = MessageCatalog.getMessage("UPGRADING_SENSOR_CONFIGS");
		RunCommandResult cmdResult = null;
		String[] content = null;
		
		// 1 = Windows: run a batch script
		if (OSInfo.getOSInfo() == OSInfo.WINDOWS) {
            // Batch wrapper whose exit line passes on the errorlevel of migration.bat -sc.
            content = new String[]{
                    "@echo off",
                    "set COLLATION_HOME=" + installDir + "\\dist",
                    "cd /d \"" + installDir + "\\dist\\bin\"",
                    "echo \"Run command " + installDir + "\\dist\\bin\\migration.bat -sc\"",
                    "call migration.bat -sc",
                    "exit %errorlevel%"  
            };
            
            cmdResult = utils.runCommand(content, ".bat");
            
        } else {
            content = new String[]{
                    "#!/bin/sh",
                    "COLLATION_HOME=\"" + installDir + "/dist\"",
                    "export COLLATION_HOME",
                    "cd \"" + installDir + "/dist/bin\"",
                    "echo \"Run command " + installDir + "/dist/bin/migration.sh -sc \"",
                    "./migration.sh -sc",
                    "exit $?"  
            };
            
            cmdResult = utils.runCommand(content, ".sh");
        }
		
		int retValue = cmdResult.getReturnValue();
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Exit Code: " + retValue);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: " + cmdResult.getStdout());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: " + cmdResult.getStderr());
		iaHelper.setIAVariable(UPGRADE_SENSOR_CONFIGS_EXIT_CODE, String.valueOf(retValue));
		
		if (retValue == 0) {
			// SUCCESS
			msg = "Upgrade sensor configurations completed successfully.";
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, msg);
			writeUpgradeStatusToFile(UPGRADE_SENSOR_CONFIGS_STATUS, SUCCESS);
		} else {
			status = false;
			msg = "Failed to upgrade sensor configurations";
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
			// The FAILED mark is written before the exit code variable is forced to 1, matching
			// the order used by the other steps.
			writeUpgradeStatusToFile(UPGRADE_SENSOR_CONFIGS_STATUS, FAILED);
			iaHelper.setIAVariable(UPGRADE_SENSOR_CONFIGS_EXIT_CODE, "1");
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(status));
		return status;
	}
	
	/**
	 * Updates a single key in installDir/installLogs/<currentVersion>_upgrade.status: it loads the
	 * whole properties file, sets action to status, and rewrites the file. Errors are only logged,
	 * so a write failure never changes the step's returned result.
	 */
	private void writeUpgradeStatusToFile (String action, String status) {
	    
	    String methodName = "writeUpgradeStatusToFile";
        LogUtils.entering(CLASS_NAME, methodName);
        
        // With installDir /opt/app and currentVersion V, the path is
        // /opt/app/installLogs/V_upgrade.status on Unix.
        String statusFile = installDir + File.separator + "installLogs" + File.separator + currentVersion + "_upgrade.status";
        try {
            Properties prop = new Properties();
            // The file is read before it is written, so it must already exist; if it is missing,
            // the FileNotFoundException is caught and logged below and no status is written.
            FileInputStream in = new FileInputStream(statusFile);
            try {
                prop.load(in);
            } finally {
                in.close();
            }
            // Keys for other steps loaded above are kept, so each step's outcome sits beside the
            // others in the file.
            prop.setProperty(action, status);
            
            // false truncates the file; the full property set is rewritten under a header naming
            // the installed and current versions.
            FileOutputStream out = new FileOutputStream(statusFile, false);
            try {
                prop.store(out, "Upgrade from " + installedVersion + " to " + currentVersion + " status.");
            } finally {
                out.close();
            }
        } catch(Exception ex) {
        	LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        
        LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	/**
	 * Nothing is undone on uninstall; the migration steps run only during install.
	 */
	public void uninstall(UninstallerProxy proxy){}
	
	/**
	 * Returns the message of the step most recently started, or an empty string before any step.
	 */
	public java.lang.String getInstallStatusMessage(){
		return statusMsg;
	}
	
	public java.lang.String getUninstallStatusMessage(){
		return statusMsg;
	}
	
	/**
     * Get Server Type.
     * To upgrade templates, need to check if it is CMDB server.
     * @return ServerType   CMDB or eCMDB
     */
    private ServerType getServerType() {
        final String enterprise = "enterprise";
        final String domain = "domain";
        // Both values come from installer variables; SERVER_MODE is compared ignoring case, while
        // SERVER_TYPE must match the digit exactly.
        String serverMode = iaHelper.getIASubVariable("SERVER_MODE");
        String serverType = iaHelper.getIASubVariable("SERVER_TYPE");
        ServerType result = null;
        
        // enterprise is tested first, so if either variable says enterprise (SERVER_TYPE 2) the
        // result is eCMDB even when the other says domain (SERVER_TYPE 1). A null variable throws
        // NullPointerException to the caller.
        if (serverMode.equalsIgnoreCase(enterprise) || serverType.equals("2")) {
            result = ServerType.eCMDB;
        } else if (serverMode.equalsIgnoreCase(domain) || serverType.equals("1")) {
            result = ServerType.CMDB;
        } else {
            LogUtils.log(Level.FINEST, "SERVER_MODE=" + serverMode);
            LogUtils.log(Level.FINEST, "SERVER_TYPE=" + serverType);
            LogUtils.log(Level.WARNING, "The server type was not recognized. Expected value is enterprise or domain. Using domain as default.");
            result = ServerType.CMDB;
        }

        LogUtils.log(Level.FINE, "Server type is:" + " " + result);
        return result;
    }

}
