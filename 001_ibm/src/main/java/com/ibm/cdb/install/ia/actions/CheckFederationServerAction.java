/*
 * Detects an existing WebSphere Federation Server copy on Windows and records it in the IA
 * variables FED_SERVER_IS_INSTALLED and FED_INSTALL_DIR. Install and uninstall both delegate to
 * execute and log exceptions as SEVERE. execute runs to completion once per JVM through a static
 * flag. It looks up the copy named by FED_COPY_NAME through DBUtils and treats it as installed
 * only if its uninstaller binary exists.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.logging.Level;

/**
 * The <code>CheckFederationServerAction</code> class checks if 
 * WebSphere Federation Server is already installed
 *
 */
public class CheckFederationServerAction extends CustomCodeAction {

	private static final String COPYRIGHT = 
		"\n\n" +
		"Licensed Materials - Property of Example Corp\n" +
		"5724-M19\n" +
		"(C)Copyright Example Corporation 2006.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
		"\n";

	private static final String CLASS_NAME = CheckFederationServerAction.class.getName();
	/**
	 * Shared across instances and set only at the end of a completed execute; an exception before
	 * that leaves it false, so the check is retried.
	 */
	private static boolean alreadyChecked = false;

	/**
	 * Kept as instance state rather than a local; on non-Windows systems execute never assigns it,
	 * so the value written is the initial false.
	 */
	private boolean isInstalled = false;
	private String installedPath = "";

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install(InstallerProxy proxy) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
            execute(proxy);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }

	public void uninstall(UninstallerProxy proxy) {
		String methodName = "uninstall";

        try {
            execute(proxy);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
    }

    public String getInstallStatusMessage() { 
        return "";
    }

    public String getUninstallStatusMessage() { 
    	return "";
    }

    public void execute(Object proxy) throws Exception {
        String methodName = "execute";
        LogUtils.entering(CLASS_NAME, methodName);        
        
        if (alreadyChecked) {
            return;
        }

        DBUtils dbUtils = new DBUtils(proxy);

        if (OSInfo.isWindows()) {
            String copyName = dbUtils.getIAHelper().getIASubVariable("FED_COPY_NAME");
            installedPath = dbUtils.getWinDB2V9CopyPath(copyName);
            // Both a registered copy path and the file bin\db2unins under it are required; a null
            // path or a missing file counts as not installed.
            if (installedPath != null && new File(installedPath+"\\bin\\db2unins").exists()) {
                isInstalled = true;
                // Strips one trailing backslash, so "C:\Fed\" becomes "C:\Fed", before the path is
                // used to list instances and stored in FED_INSTALL_DIR.
                if (installedPath.endsWith("\\")) {
                    installedPath = installedPath.substring(0, installedPath.length()-1);
                }

                String[] instances = dbUtils.listDB2Instances(installedPath);
                String instanceName = instances != null && instances.length > 0 ? instances[0] : null;
                
            } else {
                isInstalled = false;
            }
        }

        dbUtils.getIAHelper().setIAVariable("FED_SERVER_IS_INSTALLED",
        							    String.valueOf(isInstalled));

        // FED_INSTALL_DIR is written only when a copy was found; otherwise any earlier value stays
        // as it was.
        if (isInstalled) {
            dbUtils.getIAHelper().setIAVariable("FED_INSTALL_DIR",
					        					installedPath);
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                      "WebSphere Federation Server already installed in dir "+installedPath);
        }

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                      "WebSphere Federation Server already installed? "+isInstalled);
        
        alreadyChecked = true;
        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
