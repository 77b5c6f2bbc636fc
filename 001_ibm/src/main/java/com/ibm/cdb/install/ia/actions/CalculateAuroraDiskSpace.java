package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

/**
 * Publishes extra disk space, in bytes, that the installer must reserve when TNPFA is installed.
 */
public class CalculateAuroraDiskSpace extends CustomCodeAction {

    private static final String COPYRIGHT = "\n\n" + "Licensed Materials - " + "Property of Acme\n"
            + "5724-M19\n" + "(C)Copyright Acme Corporation 2006.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    /**
     * Disk space in MB needed for the TNPFA installation.
     */
    private static final int TNPFA_INSTALLATION_SIZE_MB = 20;

    // Variable holding the number of additional bytes needed by installation
    private static final String DEVELOPER_SPACE_IAVAR = "DEVELOPER_DISK_SPACE_ADDITIONAL";

    /**
     * Not used.
     */
    public String getInstallStatusMessage() {
        return null;
    }

    /**
     * Not used.
     */
    public String getUninstallStatusMessage() {
        return null;
    }

    /**
     * Called by IA during install.
     */
    public void install(InstallerProxy proxy) throws InstallException {
        setAdditionalSpaceVar();
    }

    /**
     * Not used.
     */
    public void uninstall(UninstallerProxy uninstaller) throws InstallException {

    }

    /**
     * Sets the variable holding the number of additional bytes needed for
     * the installation.
     */
    private void setAdditionalSpaceVar() {
        IAHelperClass helper = new IAHelperClass(installerProxy);
        FileService fileService = (FileService) installerProxy.getService(FileService.class);
        long addSpace = getAuroraDiskSpaceMB(helper, fileService);
        // convert MB to bytes
        addSpace = (addSpace * 1024L * 1024L);
        helper.setIAVariable(DEVELOPER_SPACE_IAVAR, String.valueOf(addSpace));
        LogUtils.log(Level.INFO, "Variable " + DEVELOPER_SPACE_IAVAR + " set to " + addSpace);
    }

    /**
     * Calculates the additional disk space needed for installation.
     * 
     * @return The TNPFA installation size in MB if INSTALL_TNPFA is "true",
     *         otherwise 0.
     */
    public static int getAuroraDiskSpaceMB(IAHelperClass helper, FileService fileService) {

        int result = 0;
        String installAurora = helper.getIASubVariable("INSTALL_TNPFA"); // $INSTALL_TNPFA$
        // The comparison ignores case, and any other value yields 0. INSTALL_TNPFA must resolve to
        // a non-null string, because a method is called on it directly.
        if (installAurora.equalsIgnoreCase("true")) {
            result = TNPFA_INSTALLATION_SIZE_MB;
        }

        return result;
    }

}
