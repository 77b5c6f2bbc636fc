/*
 * Decrypts the stored password of the primary or secondary database and writes the clear text into
 * an installer variable whose name is itself supplied by the installer. Install and uninstall both
 * run execute, which reads the password type, asks Utils for the decrypted value, then stores it
 * by name. Errors are logged rather than passed to the installer.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.logging.Level;

/**
 * Decrypt DB password for the primary or secondary CMDB
 * 
 */
public class DecryptDBPasswordAction extends CustomCodeAction {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
            + "5724-M19\n"
            + "(C)Copyright IBM Corporation 2006.\n"
            + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
            + "\n\n";

    /** Class name used to log the entries withing this class */
    private static final String CLASS_NAME = DecryptDBPasswordAction.class
            .getName();

    /** IA variable holding the name of the variable to decrypte the password to */
    private static final String VARIABLE = "DecryptDBPasswordAction.PWD_VARIABLE";

    /** IA variable holding the password type: primary or secondary */
    private static final String TYPE = "DecryptDBPasswordAction.PWD_TYPE";

    /** {@inheritDoc} */
    public void install(InstallerProxy ip) {

        final String m = "install";
        LogUtils.entering(CLASS_NAME, m);
        try {
            execute(ip);
        } catch (Exception e) {
            // Any failure, such as a lookup or decryption error, is logged and swallowed, so the
            // target variable is simply left unchanged.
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
            execute(up);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, m, e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, m);
        return;
    }

    /** {@inheritDoc} */
    public String getInstallStatusMessage() {
        // Both phases show the same catalog message while this action runs.
        return MessageCatalog.getMessage("LOADING_CONFIGURATION");
    }

    /** {@inheritDoc} */
    public String getUninstallStatusMessage() {
        return MessageCatalog.getMessage("LOADING_CONFIGURATION");
    }

    /**
     * Execute the decryption
     * 
     * @throws Exception
     */
    private void execute(Object proxy) throws Exception {

        final String m = "execute";
        LogUtils.entering(CLASS_NAME, m);

        IAHelperClass iaHelper = new IAHelperClass((VariableAccess) proxy);
        // Utils is given the raw proxy and performs the actual decryption for the chosen database.
        Utils utils = new Utils(proxy);

        String value = null;
        // Only "PRIMARY" in any case picks the primary password; every other value, for example
        // "secondary" or "backup", falls through to the secondary one.
        if (iaHelper.getIASubVariable(TYPE).equalsIgnoreCase("PRIMARY")) {
            value = utils.getDecryptDBPassword("PRIMARY");
        } else {
            value = utils.getDecryptDBPassword("SECONDARY");
        }
        // Even in debug mode only a masked placeholder is logged, never the decrypted value.
        if (Debug.isDebug()) {
            LogUtils.logp(Level.WARNING, CLASS_NAME, m,
                    "Debug mode only: Decrypted password is ********");
        }
        // The target is found by indirection: PWD_VARIABLE holds a variable name, not a value, so
        // if it holds the text DB_PASSWORD the clear password is written into DB_PASSWORD.
        iaHelper.setIAVariable(iaHelper.getIASubVariable(VARIABLE), value);

        LogUtils.exiting(CLASS_NAME, m);
    }

}
