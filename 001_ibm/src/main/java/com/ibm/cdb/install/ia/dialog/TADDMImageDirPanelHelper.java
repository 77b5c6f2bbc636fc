/*
 * Defines the single-field layout for the install-image directory prompt that both the console and
 * GUI classes read. The two-argument constructor registers INSTALL_SRC_DIR with the console
 * variables and adds one string line with height 30. It lists index 0 as the only index to
 * validate, and the validator then checks that the entered directory contains COMMON_ZIP.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class TADDMImageDirPanelHelper extends CommonPanelHelper {

    // Constants
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n5724-M19\n(C)Copyright Acme Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";
    private static final String CLASS_NAME = TADDMImageDirPanelHelper.class.getName();

    public static final String INSTALL_SRC_DIR = "INSTALL_SRC_DIR";
    /**
     * Must match the line's position in vDef and in the validated values; the one line is added at
     * position 0.
     */
    public static final int INSTALL_SRC_DIR_INDEX = 0;
    /**
     * Path relative to the chosen directory; for example, with /opt/img on a Unix system the
     * validator tests /opt/img/collation/common.zip.
     */
    public static final String COMMON_ZIP = "collation" + File.separator + "common.zip";

    String imageDirLabel;


    protected static boolean firstSetup = true;

    public TADDMImageDirPanelHelper(IAHelperClass iaHelper) {
        super(iaHelper);
    }

    public TADDMImageDirPanelHelper(ConsoleVariables c, IAHelperClass iaHelper) {
        super(iaHelper);

  final String methodName = "TADDMImageDirPanelHelper - constructor";

        LogUtils.entering(CLASS_NAME, methodName);
        
        indexesToValidate = new ArrayList();

        title = "";

        introMessage = MessageCatalog.getMessage("TADDM_IMAGE_DIR_LABEL");

        imageDirLabel = MessageCatalog.getMessage("TADDM_IMAGE_DIR");

        heightDef = new Vector();

        // initialize data
        vDef = new Vector();

        c.addName(INSTALL_SRC_DIR);
        vDef.add(new ConsoleDialog.ConsoleDialogLine(imageDirLabel, ConsoleDialog.DialogItemType.STRING, true));
        heightDef.add(new Integer(30));

        indexesToValidate.add(new Integer(INSTALL_SRC_DIR_INDEX));

        LogUtils.exiting(CLASS_NAME, methodName);
    }

    public static String getRelativePath(){
        return COMMON_ZIP;
    }
    public static String getTemplate() {
        return "";
    }

    @Override
    public void registerInstallVariables(ReplayVariableService replayService) {
    }
}
