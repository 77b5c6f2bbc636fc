/*
 * Detects whether DB2 is installed through Utils.isDB2Installed and stores the result in the IA
 * variable DB2_IS_INSTALLED as "true" or "false". Install and uninstall both delegate to execute
 * and log any exception as SEVERE. A static flag makes the check complete at most once per JVM, so
 * later calls keep the first answer.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

/**
 * The <code>CheckDB2InstallAction</code> class checks if DB2 is installed
 *
 */
public class CheckDB2InstallAction extends CustomCodeAction {

    private static final String COPYRIGHT = 
        "\n\n" +
        "Licensed Materials - Property of Example Corp\n" +
        "5724-M19\n" +
        "(C)Copyright Example Corporation 2006.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
        "\n";

    private static final String CLASS_NAME = CheckDB2InstallAction.class.getName();
    /**
     * Static, so every instance shares it; it is set only after the variable has been written, so
     * a check that throws leaves it false and the next call tries again.
     */
    private static boolean alreadyChecked = false;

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
        LogUtils.entering(CLASS_NAME, methodName);

        try {
            execute(proxy);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    public String getInstallStatusMessage() { 
        return MessageCatalog.getMessage("CHECKING_DB2");
    }

    public String getUninstallStatusMessage() { 
    	return MessageCatalog.getMessage("CHECKING_DB2");
    }

    public void execute(Object proxy) throws Exception {
        String methodName = "execute";
        LogUtils.entering(CLASS_NAME, methodName);        
        
        // Once a check has finished, later calls return here without touching DB2_IS_INSTALLED,
        // even if the system has changed since.
        if (alreadyChecked) {
            return;
        }
        Utils utils = new Utils(proxy);

        boolean isInstalled = utils.isDB2Installed();
        // String.valueOf turns the boolean into "true" or "false" for the IA variable.
        utils.getIAHelper().setIAVariable("DB2_IS_INSTALLED", 
        								   String.valueOf(isInstalled));

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                      "Is DB2 already installed? "+isInstalled);
        
        alreadyChecked = true;
        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
