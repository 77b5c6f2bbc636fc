/*
 * Decides whether the installer or uninstaller is running with administrator rights and publishes
 * the answer as IA variables. Both entry points build a fresh IAHelperClass, call checkAdmin, log
 * any exception as SEVERE instead of letting it escape, and clear the helper in finally.
 * checkAdmin therefore relies on install or uninstall having set iaHelper first. It asks the
 * installer's SecurityService first and falls back to the operating system and user name only when
 * that service says no.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.installshield.wizard.service.security.SecurityService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

/**
 * The <code>CheckAdminAction</code> class is the custom action class to
 * check administration privilege
 *
 */
public class CheckAdminAction extends CustomCodeAction {

    private static final String COPYRIGHT = 
        "\n\n" +
        "Licensed Materials - Property of Example Corp\n" +
        "5724-M19\n" +
        "(C)Copyright Example Corporation 2006.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
        "\n";

    private static final String CLASS_NAME = CheckAdminAction.class.getName();
    /**
     * Compared ignoring case, so a user named "ROOT" also counts, but only on Linux.
     */
    private static final String ROOT = "root";

    private static final String IS_ADMIN = "IS_ADMIN";
    private static final String RUN_AS_USER = "RUN_AS_USER";

    /**
     * Set only for the duration of one install or uninstall call and null at any other time.
     */
    private IAHelperClass iaHelper = null;

    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
     */
    public void install(InstallerProxy proxy) {
        String methodName = "install";
        
        try {
        	iaHelper = new IAHelperClass(proxy);
        
        	checkAdmin(proxy);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        } finally {
        	iaHelper = null;
        }
    }

    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
     */
    public void uninstall(UninstallerProxy proxy) {
        String methodName = "uninstall";

        try {
        	iaHelper = new IAHelperClass(proxy);
        
        	checkAdmin(proxy);
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        } finally {
        	iaHelper = null;
        }
    }

    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.StandardAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() { 
        return MessageCatalog.getMessage("CHECK_ADMIN");
    }

    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.StandardAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() { 
        return MessageCatalog.getMessage("CHECK_ADMIN");
    }

    /**
     * Checks administration priviledges
     * @param proxy
     * @throws Exception
     */
    private void checkAdmin(Object proxy) throws Exception {
        String methodName = "checkAdmin";
        LogUtils.entering(CLASS_NAME, methodName);
        
        boolean isAdmin = false;
        // The proxy is cast to ServiceAccess, so both proxy types arrive here as Object; a failing
        // cast or lookup throws, the caller logs it, and IS_ADMIN is left unset.
        SecurityService secService = (SecurityService)((ServiceAccess)proxy).getService(SecurityService.class);
        isAdmin = secService.isCurrentUserAdmin();
        // When the service reports an admin, RUN_AS_USER is left untouched; it is written only on
        // the non-admin paths.
        if(isAdmin) {
        	iaHelper.setIAVariable(IS_ADMIN, "true");
        }
        else {
        	String userName = System.getProperty("user.name");
	        // On Windows a negative service answer is final: IS_ADMIN is false and the current
	        // user name is recorded as RUN_AS_USER.
	        if (OSInfo.getOSInfo()==OSInfo.WINDOWS) {
	        	iaHelper.setIAVariable(IS_ADMIN, "false");
	        	iaHelper.setIAVariable(RUN_AS_USER, userName);
	        } else if (userName.equalsIgnoreCase(ROOT) && OSInfo.getOSInfo()==OSInfo.LINUX){
	        	iaHelper.setIAVariable(IS_ADMIN, "true");
	        }
	        else {
	        	iaHelper.setIAVariable(IS_ADMIN, "false");
	        	iaHelper.setIAVariable(RUN_AS_USER, userName);
	        }
        }
        
        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
