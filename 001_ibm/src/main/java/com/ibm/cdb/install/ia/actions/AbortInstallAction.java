/*
 * Custom installer action that ends the current install or uninstall: it logs the abort, shuts
 * down the logger, and then calls abortInstallation with code 1 on the proxy.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerControl;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

public class AbortInstallAction extends CustomCodeAction {

    private static final String CLASS_NAME = AbortInstallAction.class.getName();

    public AbortInstallAction() {

    }

    public void install(InstallerProxy installerProxy) {
        final String methodName = "install";

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Abort install");
        LogUtils.terminateLogger();

        InstallerControl ic = (InstallerControl) installerProxy;
        ic.abortInstallation(1);
    }

    public void uninstall(UninstallerProxy uninstallerProxy) {
        final String methodName = "uninstall";

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Abort uninstall");
        LogUtils.terminateLogger();        
        
        // The uninstaller proxy is also cast to InstallerControl, so both phases abort the same
        // way.
        InstallerControl ic = (InstallerControl) uninstallerProxy;
        ic.abortInstallation(1);
    }

    /**
     * Both status messages are empty, so the action supplies no status text.
     */
    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

   

}
