/*
 * Turns installer debugging on or off from the LAX_DEBUG environment value carried in the
 * installer variable lax.nl.env.LAX_DEBUG. Install and uninstall both call execute, which sets the
 * Debug flag and mirrors the same boolean into the IS_DEBUG installer variable, so code and
 * installer conditions see one setting. Errors are logged, not thrown.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.logging.Level;

/**
 * Check the lax.nl.env.LAX_DEBUG variable and set Debug.setDebug flag.
 * 
 * 
 */
public class DebugAction extends CustomCodeAction {

    /** copyright message */
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
            + "5724-M19\n"
            + "(C)Copyright IBM Corporation 2006.\n"
            + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
            + "\n\n";

    /** Class name used to log the entries withing this class */
    private static final String CLASS_NAME = DebugAction.class.getName();

    /** IA variable used to hold the debug flag */
    private static final String LAX_DEBUG = "lax.nl.env.LAX_DEBUG";

    /** {@inheritDoc} */
    public void install(InstallerProxy ip) {

        final String m = "install";

        LogUtils.entering(CLASS_NAME, m);
        try {
            execute(ip);
        } catch (Exception e) {
            // A failure here is logged and swallowed, leaving the debug flag as it was before this
            // action ran.
            LogUtils.logp(Level.SEVERE, CLASS_NAME, m, e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, m);
        return;
    }

    /** {@inheritDoc} */
    public void uninstall(UninstallerProxy up) {

        final String m = "uninstall";

        LogUtils.entering(CLASS_NAME, m);
        try {
            // Uninstall runs the same check, so debugging can also be switched on for the
            // uninstaller.
            execute(up);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, m, e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, m);
        return;
    }

    /** {@inheritDoc} */
    public String getInstallStatusMessage() {
        return "";
    }

    /** {@inheritDoc} */
    public String getUninstallStatusMessage() {
        return "";
    }

    /**
     * Set the debug flag and the IS_DEBUG variable from the LAX_DEBUG value
     * 
     * @param proxy
     *            InstallerProxy or UninstallerProxy
     * @throws Exception
     */
    public void execute(Object proxy) throws Exception {

        final String m = "execute";
        LogUtils.entering(CLASS_NAME, m);

        IAHelperClass iaHelper = new IAHelperClass((VariableAccess) proxy);
        // The value is read with variable substitution, so the installer's resolved text is what
        // gets compared below.
        String debugVal = iaHelper.getIASubVariable(LAX_DEBUG);
        // Only "true" or "yes", in any letter case, enable debugging: "TRUE" and "Yes" turn it on,
        // while "1", "on", an empty value or no value all take the else branch.
        if ((debugVal != null)
                && (debugVal.equalsIgnoreCase("true") || debugVal
                        .equalsIgnoreCase("yes"))) {
            Debug.setDebug(true);
            iaHelper.setIAVariable("IS_DEBUG", true);
        } else {
            // The off case is set explicitly, not just skipped, so a true set earlier through
            // Debug.setDebug is cleared and IS_DEBUG always gets a value.
            Debug.setDebug(false);
            iaHelper.setIAVariable("IS_DEBUG", false);
        }

        LogUtils.exiting(CLASS_NAME, m);
    }

}
