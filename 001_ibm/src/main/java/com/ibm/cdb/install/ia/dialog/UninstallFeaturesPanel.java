/*
 * Shows the uninstall feature-selection panel, which is built entirely from
 * UninstallFeaturesPanelHelper. initControls fills the helper's field definitions, intro, title
 * and console variables before the panel reads them, and the panel then registers the helper's
 * install variables for replay. okToContinue performs no validation: it saves and logs the answers
 * and always lets the installer proceed.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;

public class UninstallFeaturesPanel extends AbstractGuiPanelHelper {
    private static final String COPYRIGHT =
        "\n" +
        "\n" +
        "Licensed Materials - Property of IBM\n" +
        "5724-M19\n" +
        "(C)Copyright IBM Corporation 2006.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
        "\n";
    private static final String CLASS_NAME = UninstallFeaturesPanel.class.getName();
    
    private UninstallFeaturesPanelHelper helper = null;

    public UninstallFeaturesPanel() {
        super(UninstallFeaturesPanel.class);
    }

    /** 
     * This method provides the user dialog implementation.
     */
    protected void buildContentPanel() {
        String methodName = "buildContentPanel";
        LogUtils.entering(CLASS_NAME, methodName);
        
        helper = new UninstallFeaturesPanelHelper(ccpp);	
        // Must come before getVDef, getIntroMessage and getConsoleVariables, which read what it
        // sets up.
        helper.initControls();
        // Row heights are null here, unlike the DB2 panel, which passes the helper's height list.
        initVComponent(helper.getVDef(), null);
        startGuiIntro(helper.getIntroMessage(), 50);
        title = helper.getTitle();
        
        setValues(helper.getConsoleVariables().getDefValues(helper.defaultValues, null));
        addLines();
        endOfGui();
        // Runs after the fields are built, so the replay service sees the helper's final
        // variables.
        helper.registerInstallVariables(getReplayVariableService());
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * Saves the entered values and allows the installer to continue.
     */
    public boolean okToContinue() {
        String methodName = "okToContinue";
        LogUtils.entering(CLASS_NAME, methodName);
        
        saveRes(helper.getConsoleVariables());
        
        ConsoleDialog.logDialogResult(helper.getVDef(), helper.getConsoleVariables());
        LogUtils.exiting(CLASS_NAME, methodName);
        // Always true, so any entered values are accepted.
        return true;
    }
}
