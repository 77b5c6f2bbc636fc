package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

/**
 * This action deletes the Windows uninstall registry entry. The name of the
 * registry entry is hard coded.
 * 
 * 
 */
public class DeleteUninstallWinRegistryAction extends CustomCodeAction {

    /** copyright message */
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
            + "5724-M19\n"
            + "(C)Copyright IBM Corporation 2006.\n"
            + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
            + "\n\n";

    /** Class name used to log the entries withing this class */
    private static final String CLASS_NAME = DeleteUninstallWinRegistryAction.class
            .getName();

    /** Windows parent registry key */
    private static final String PARENT_KEY = "SOFWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";

    /** Registry key to be deleted */
    private static final String KEY = "IBM_tivoli_taddm-7.11372191739";

    /** {@inheritDoc} */
    public void install(InstallerProxy ip) {

        final String m = "install";
        try {
            // On every other platform install does nothing.
            if (OSInfo.isWindows()) {
                deleteRegKey(ip);
            }
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, m, e.getMessage(), e);
        }
        return;
    }

    /** {@inheritDoc} */
    public void uninstall(UninstallerProxy up) {
        // do not need to do anything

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
     * Delete registry key
     * 
     * @param proxy
     *            InstallerProxy
     */
    private void deleteRegKey(InstallerProxy proxy) throws Exception {

        final String m = "deleteRegKey";
        LogUtils.entering(CLASS_NAME, m);

        Utils utils = new Utils(proxy);
        // The key path is written out in full in the script. PARENT_KEY and KEY are not used by
        // it, so changing those constants alone changes nothing. The query runs first and reg
        // delete runs only when it returns 0, so an absent key is not treated as an error. /f
        // suppresses the confirmation prompt so the script never waits for input. The script exits
        // with the query's code, not the delete's.
        String[] content = {
                "@echo off",
                "set key1=\"hklm\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\IBM_tivoli_taddm-7.11372191739\"",
                "echo key1=%key1%",
                "reg query %key1%",
                "set rc=%errorlevel%",
                // if the registry does not exist, do nothing
                "if \"%rc%\"==\"0\" reg delete %key1% /f",
                // set the return code back
                "exit %rc%" };

        utils.runCommand(content, ".bat");
        LogUtils.exiting(CLASS_NAME, m);
    }
}
