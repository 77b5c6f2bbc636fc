/*
 * Supplies the console layout for a yes/no prompt on stopping the server. The two-argument
 * constructor fills the inherited default values, intro message and line definitions that a
 * console or panel class reads, and presets the STOP_TADDM_SERVER installer variable to yes. The
 * one-argument constructor leaves those inherited fields as the parent class sets them.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.util.Vector;

public class StopTADDMServerHelper extends CommonPanelHelper {

    // Constants
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n5724-M19\n(C)Copyright Acme Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";
    private static final String CLASS_NAME = StopTADDMServerHelper.class.getName();

    /**
     * Position of the single yes/no line in vDef and of its entry in defaultValues.
     */
    protected static final int STOP_SERVER_INDEX = 0;

    protected static final String STOP_TADDM_SERVER = "STOP_TADDM_SERVER";

    // Strings used for GUI/console objects
    String stopServerLabel = "";

    public StopTADDMServerHelper(IAHelperClass iaHelper) {
        super(iaHelper);
    }

    public StopTADDMServerHelper(ConsoleVariables c, IAHelperClass iaHelper) {
        super(iaHelper);
 
        defaultValues = new String[] { "yes" };

        title = "";
        introMessage = MessageCatalog.getMessage("PROMPT_STOP_TADDM_SERVER");

        vDef = new Vector();
        heightDef = new Vector();

        iaHelper.setIAVariable(STOP_TADDM_SERVER, "yes");
        c.addName(STOP_TADDM_SERVER);

        // The line's label is stopServerLabel, which is still empty at this point, so the prompt
        // text comes from introMessage.
        vDef.add(new ConsoleDialog.ConsoleDialogLine(stopServerLabel, ConsoleDialog.DialogItemType.YESNOCHOICE, true));
        heightDef.add(new Integer(20));

    }

    public static String getTemplate() {
        return "";
    }

    @Override
    public void registerInstallVariables(ReplayVariableService replayService) {
    }

}
