/*
 * Rebinds the DB2 z/OS package during install and records the outcome in the DB2_ZOS_REBIND
 * installer variable. The install path builds the shared iaHelper field, then calls rebind, which
 * reads the connection settings from installer variables and hands them to DBUtils. Uninstall does
 * no rebind.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

/**
 * DB2 z/os rebind
 */
public class DB2ZOSRebindAction extends CustomCodeAction {

    /** copyright message */
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
            + "5724-M19\n"
            + "(C)Copyright IBM Corporation 2006.\n"
            + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
            + "\n\n";

    /** Class name used to log the entries withing this class */
    private static final String CLASS_NAME = DB2ZOSRebindAction.class.getName();

    /** InstallAnywhere helper class */
    private IAHelperClass iaHelper = null;

    /** {@inheritDoc} */
    public void install(InstallerProxy ip) {

        final String m = "install";
        LogUtils.entering(CLASS_NAME, m);
        try {
            // The helper must exist before rebind runs, because rebind reads every connection
            // value through this field; calling rebind without it set would fail on the first
            // lookup.
            iaHelper = new IAHelperClass(ip);
            rebind(ip);

        } catch (Exception e) {
            // Any exception from setup or the rebind is logged and swallowed, so the installer
            // carries on and DB2_ZOS_REBIND may be left unset.
            LogUtils.logp(Level.SEVERE, CLASS_NAME, m, e.getMessage(), e);
        }
        LogUtils.exiting(CLASS_NAME, m);
        return;
    }

    /** {@inheritDoc} */
    public void uninstall(UninstallerProxy up) {

        // Nothing is undone on uninstall; only entry and exit are logged.
        final String m = "uninstall";
        LogUtils.entering(CLASS_NAME, m);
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
     * Rebind for zos
     * 
     * @throws Exception
     */
    public void rebind(Object proxy) throws Exception {

        final String m = "rebind";
        LogUtils.entering(CLASS_NAME, m);

        // DBUtils is built on the same proxy, so it sees the same installer variables as the
        // helper.
        DBUtils dbUtils = new DBUtils(proxy);

        // The five values are passed to the rebind as read, with no check for empty or missing
        // values here.
        String host = iaHelper.getIASubVariable("DB_HOST_NAME");
        String port = iaHelper.getIASubVariable("DB_PORT");
        String dbName = iaHelper.getIASubVariable("DB_NAME");
        String dbUser = iaHelper.getIASubVariable("DB_USER");
        String pwd = iaHelper.getIASubVariable("DB_PASSWORD");

        boolean status = dbUtils.db2ZOSRebind(host, port, dbName, dbUser, pwd);

        if (status) {
            iaHelper.setIAVariable("DB2_ZOS_REBIND", "true");
            LogUtils.logp(Level.INFO, CLASS_NAME, m,
                    "DB2 z/OS rebind completed successfully");
        } else {
            // A failed rebind is not thrown; the flag is set to false so later steps can test it,
            // and the log asks for a manual rebind.
            iaHelper.setIAVariable("DB2_ZOS_REBIND", "false");
            LogUtils.logp(
                    Level.SEVERE,
                    CLASS_NAME,
                    m,
                    "Failed to rebind DB2 z/OS package. User must rebind manually after the install");
        }
        LogUtils.exiting(CLASS_NAME, m);
    }

}
