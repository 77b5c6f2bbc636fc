/*
 * Builds the GUI panel that asks whether to drop the installer-created DB2 database and whether to
 * uninstall DB2, and checks the answers before the installer moves on. buildContentPanel creates
 * the helper objects from the proxy and fills the panel from the helper's field definitions,
 * heights and defaults. okToContinue validates the unsaved answers only when the helper offered
 * the drop field. When the database is in use, the error dialog can lead to stopping the TADDM
 * server and validating again. The answers are saved into the console variables and logged whether
 * or not validation passed.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Cursor;
import java.util.Vector;
import java.util.logging.Level;

/**
 * The GUI panel for  collecting DB2 uninstall information.
 */
public class UninstallDB2Panel extends AbstractGuiPanelHelper {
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
    private static final String CLASS_NAME = UninstallDB2Panel.class.getName();

    private ConsoleVariables cVars = null;

    /** Object used to get default values etc. */
    private UninstallDB2PanelHelper panelHelper = null;
    
    private IAHelperClass iaHelper;

    public UninstallDB2Panel() {
        super(UninstallDB2Panel.class);
    }

    /** 
     * This method provides the user dialog implementation.
     */
    protected void buildContentPanel() {
        String methodName = "buildContentPanel";
        LogUtils.entering(CLASS_NAME, methodName);
        // buildContentPanel must run before okToContinue, because panelHelper and cVars are first
        // assigned here and okToContinue dereferences both.
        iaHelper = new IAHelperClass(ccpp);
        cVars = new ConsoleVariables(ccpp);
        panelHelper = new UninstallDB2PanelHelper(cVars,iaHelper);
        
        // Display the introduction text at the top of the panel.
        startGuiIntro(panelHelper.introMessage, 50);
        
        // Null is passed as the start values, so the fields take only the helper's defaults; the
        // console dialog passes its own startVal here instead.
        Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(
                panelHelper.defaultValues, null);
        
        initVComponent(panelHelper.vDef, panelHelper.getHeightDef());
        
        // Set the values (used to get the default values).
        setValues(defValues);
        
        // Add panel lines containing the answer entry fields.
        addLines();
        endOfGui();
        title = panelHelper.title;
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    /**
     * Called when the panel is displayed; only looks up the installer frame.
     */
    public void panelIsDisplayed() {
        GUIAccess gui = (GUIAccess)ccpp.getService(GUIAccess.class);
        gui.getFrame();
    }

    /**
     * Validate the values entered.
     * 
     * @return Is validation passed.
     */
    public boolean okToContinue() {
        String methodName = "okToContinue";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean isOK = true;
        GUIAccess gui = (GUIAccess)ccpp.getService(GUIAccess.class);
        try{
            gui.getFrame().setCursor(Cursor.WAIT_CURSOR);
            UninstallDB2PanelValidator validator = new UninstallDB2PanelValidator(ccpp, getUnsavedVals());
            // The guard matters because the validator reads position 0 as the drop answer; when
            // only the uninstall field is shown, position 0 holds that answer instead.
            if (panelHelper.isDropDB2() && !validator.validate()) {
                // If the error dialog returns true, the TADDM server is stopped and validation
                // runs again; a second failure shows the message and makes this method return
                // false.
                if(displayErrorDialog(validator)) {
                    gui.getFrame().setCursor(Cursor.WAIT_CURSOR);
                    Utils utils = Utils.getInstance(ccpp);
                    utils.stopTADDMServer();
                    if(!validator.validate())
                    {
                        getOkWindow(validator.getErrorMessage());
                        isOK = false;  
                    }
                }
                else isOK = false;
            }
            
            // Saving happens even after failed validation, and a save error is only logged, so it
            // never changes the returned result.
            try {
                saveRes(cVars);
            } catch (Exception ex) {
                LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
            }
        } finally {
            // In the finally block, so the wait cursor is cleared even when validation or the
            // server stop throws.
            gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
        }
        
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
        return isOK;
    }
}
