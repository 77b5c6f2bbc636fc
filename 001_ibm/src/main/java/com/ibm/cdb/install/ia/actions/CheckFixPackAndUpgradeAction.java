/*
 * Decides whether an existing installation in USER_INSTALL_DIR can be upgraded and sets the IA
 * variables UPGRADE, RESUME_UPGRADE, INSTALLED_VERSION and COLLATION_PROPERTIES. install must call
 * init first, which resets those variables to defaults and builds the collation.properties path
 * that the checks read. checkCollationPropForUpgrade compares the version in that file with
 * CURRENT_VERSION. A different version qualifies only if it appears in upgradeFromVersions, while
 * an equal version qualifies only when checkResumeUpgrade finds a FAILED step in the status file.
 * In silent mode, an existing install that does not qualify aborts the installation.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerControl;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

public class CheckFixPackAndUpgradeAction extends CustomCodeAction {

	private static final String COPYRIGHT = 
		"\n\n" +
		"Licensed Materials - Property of Example Corp\n" +
		"5724-M19\n" +
		"(C)Copyright Example Corporation 2006.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
		"\n";
	
	private static final String CLASS_NAME = CheckFixPackAndUpgradeAction.class.getName();

	private static final String CURRENT_VERSION = "CURRENT_VERSION";
	private static final String INSTALLED_VERSION = "INSTALLED_VERSION";
    private static final String RESUME_UPGRADE = "RESUME_UPGRADE";
    
    private static final String FAILED = "FAILED";
	private static final String UPGRADE = "UPGRADE";
	private static final String COLLATION_PROPERTIES = "COLLATION_PROPERTIES";  

	private static final String[] upgradeFromVersions = {
		"7.1.2",
		"7.1.2.1",
		"7.1.2.2",
		"7.1.2.3",
		"7.1.2.4",
		"7.1.2.5",
		"7.1.2.6",
		"7.1.2.7",
		"7.1.2.8",
		"7.1.2.9"
	};
		
	private IAHelperClass iaHelper = null;
	private Utils utils = null;     

	/**
	 * Starts as "0", matching the INSTALLED_VERSION default that init writes for the case where no
	 * collation.properties is found.
	 */
	private String installedVersion = "0";
	private String currentVersion = null;
	private String installDir = null;
	private String collationProperties = null;

	private void init(InstallerProxy proxy) {
		iaHelper = new IAHelperClass(proxy);
		utils = new Utils(proxy);       

		currentVersion = iaHelper.getIASubVariable(CURRENT_VERSION);
		iaHelper.setIAVariable(INSTALLED_VERSION, "0");
		iaHelper.setIAVariable(RESUME_UPGRADE, "false");
		iaHelper.setIAVariable(UPGRADE, "false");        

		installDir = iaHelper.getIASubVariable("USER_INSTALL_DIR");
		// Built as USER_INSTALL_DIR/dist/etc/collation.properties with the platform separator, and
		// published so later installer steps can use the same path.
		collationProperties = installDir+File.separator+
					 		  "dist"+File.separator+
					 		  "etc"+File.separator+
					 		  "collation.properties";
		iaHelper.setIAVariable(COLLATION_PROPERTIES, collationProperties);
	}

	public void install(InstallerProxy proxy) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);

		init(proxy);

		try {
			checkCollationPropForUpgrade(proxy);
		} catch (Exception e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Determine if TADDM is already installed and if the installed version
	 * in collation.properties can be upgraded
	 * @param proxy
	 * @return Upgrade TADDM or not?
	 * @exception Exception
	 */
	private boolean checkCollationPropForUpgrade(InstallerProxy proxy) throws Exception {
		String methodName = "checkCollationPropForUpgrade";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean upgrade = false;

		// No collation.properties means there is nothing to upgrade: UPGRADE stays false and,
		// unlike the non-qualifying case below, silent mode is not aborted.
		if (!(new File(collationProperties)).exists()) {
			iaHelper.setIAVariable(UPGRADE, upgrade);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "File not found: "+collationProperties);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "UPGRADE="+upgrade);
			LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(upgrade));
			return false;
		} 

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Check version in "+collationProperties);
		Properties prop = new Properties();                             
		// The stream is closed in finally so a failing load does not leave the file open; the
		// exception itself propagates to install, which logs it.
		FileInputStream propIn = new FileInputStream(collationProperties);
		try {
			prop.load(propIn);
		} finally {
			propIn.close();
		}
		installedVersion = prop.getProperty("com.collation.version");            
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
				"Current TADDM installtion version "+installedVersion.trim());

		iaHelper.setIAVariable(INSTALLED_VERSION, installedVersion);

		// A different version must be on the upgrade list, while the same version is re-run as an
		// upgrade only to resume a failed earlier attempt.
		if (!installedVersion.equalsIgnoreCase(currentVersion)) {
			String upgradeVersion = null;
			for (int i=0; i<upgradeFromVersions.length; i++) {
				upgradeVersion = upgradeFromVersions[i];
				if (installedVersion.equalsIgnoreCase(upgradeVersion)) {
					LogUtils.logp(Level.INFO, CLASS_NAME, methodName, upgradeVersion+" meets upgrade requirement");
					upgrade = true;
					break;
				}
			}
		} else {
			if (checkResumeUpgrade()) {
				upgrade = true;
			}
		}

		if (upgrade) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "UPGRADE="+upgrade);
			iaHelper.setIAVariable(UPGRADE, upgrade);
			// Called again here so RESUME_UPGRADE is also set on the list-match path; on the
			// same-version path it repeats the earlier check and writes the same true.
			checkResumeUpgrade();
		} else {
			// Reached when an installation exists but cannot be upgraded; interactive installs
			// continue with UPGRADE=false, while silent ones report the message, shut the logger
			// down and abort.
			String value = iaHelper.getIASubVariable("INSTALLER_UI");
	   		if (value.equalsIgnoreCase("SILENT")) {
	    		String msg = MessageCatalog.getMessage("BACKUP_PROPERTIES_NOT_SUPPORTED", 
	    				collationProperties, installedVersion);
	    		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
	    		FileSupport.printSilentInstallError(proxy, msg);
	    		LogUtils.terminateLogger();	    				
	    		((InstallerControl)proxy).abortInstallation(1111);
	    	}	
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(upgrade));
		return upgrade;
	}

    /**
     * Reads USER_INSTALL_DIR/installLogs/<CURRENT_VERSION>_upgrade.status as a properties file.
     * Any entry whose value is FAILED, in any letter case, makes the result true, and the first
     * such entry stops the scan. A missing file gives false. RESUME_UPGRADE is written on every
     * call to match the returned value.
     */
    private boolean checkResumeUpgrade() throws Exception {
    	String methodName = "checkResumeUpgrade";
		LogUtils.entering(CLASS_NAME, methodName);        

        boolean resumeUpgrade = false;
        String upgradeStatusFile = installDir+File.separator+
        						   "installLogs"+File.separator+
        						   currentVersion+"_upgrade.status";
        if ((new File(upgradeStatusFile)).exists()) {
 			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found upgrade status file "+upgradeStatusFile);
            Properties props = new Properties();
            FileInputStream statusIn = new FileInputStream(upgradeStatusFile);
            try {
                props.load(statusIn);
            } finally {
                statusIn.close();
            }
            Enumeration propNames = props.propertyNames();
            String name=null;
            String value=null;
            while (propNames.hasMoreElements()) {
            	name = (String)propNames.nextElement();
                value = props.getProperty(name);
                if (value.equalsIgnoreCase(FAILED)) {
                	LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found failed upgrade status. "+
                			name +"="+value+". Resume upgrade.");
                	resumeUpgrade = true;
                	break;
                }
            }
        } else {
        	LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Upgrade status file "+upgradeStatusFile+" not found");
        }
        
        if (resumeUpgrade) {
            iaHelper.setIAVariable(RESUME_UPGRADE, "true");
        } else {
        	iaHelper.setIAVariable(RESUME_UPGRADE, "false");
        }
        
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(resumeUpgrade));
        return resumeUpgrade;
    }

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy proxy) {
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.StandardAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage() { 
		return "";
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.StandardAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage() { 
		return "";
	}

}
