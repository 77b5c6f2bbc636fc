/*
 * Extends the base panel helper's message with a disk space summary read from installer variables:
 * the required megabytes, the available megabytes and the user's install directory. Each value is
 * formatted through the message catalog. The subclass changes only getMessage and reads the values
 * through the IAHelperClass held by the base helper.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;

/**
 * Appends the required disk space, the available disk space and the install
 * directory below the message of the base helper.
 */
class DiskSpaceWarningPanelHelper extends GuiConsoleShowMessagePanelHelper {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5724-M19\n(C)Copyright Acme 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme.\n\n";
    private static final String CLASS_NAME = DiskSpaceWarningPanelHelper.class.getName();
    
    
    DiskSpaceWarningPanelHelper()
    {
    }
    

    DiskSpaceWarningPanelHelper(IAHelperClass he)
    {
        super(he);
    }
    
    
    /**
     * Builds on the base text rather than replacing it. With a base message M, the result is M,
     * three newlines, the required label, two newlines, the available label, two newlines and the
     * install directory label, with no trailing newline.
     */
    String getMessage() {
        String msg = super.getMessage();
        StringBuffer buff = new StringBuffer(msg);
        buff.append("\n\n\n");
        // Each raw variable value is passed as the argument of its catalog message, so the wording
        // around the number comes from the catalog entry.
        String reqDiskMB = getIAHelperClass().getIASubVariable("REQUIRED_DISK_SPACE_MB");
        String reqDiskLabel = MessageCatalog.getMessage("REQUIRED_DISK_SPACE_LABEL", reqDiskMB);
        String availDiskMB = getIAHelperClass().getIASubVariable("AVAILABLE_DISK_SPACE_MB");
        String availDiskLabel = MessageCatalog.getMessage("AVAILABLE_DISK_SPACE_LABEL", availDiskMB);
        String installDir = getIAHelperClass().getIASubVariable("USER_INSTALL_DIR");
        String installDirLabel = MessageCatalog.getMessage("INSTALL_DIRECTORY_LABEL", installDir);
        buff.append(reqDiskLabel);
        buff.append("\n\n");
        buff.append(availDiskLabel);
        buff.append("\n\n");
        buff.append(installDirLabel);
        
        return buff.toString();
    }
}
