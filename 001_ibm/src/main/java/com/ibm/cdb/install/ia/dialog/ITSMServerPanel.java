package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.util.Vector;
import java.util.logging.Level;

/**
 * GUI panel for the ITSM Server host and port. In this class, we have
 * supplied our validation logic therefore, validations are performed on
 * all components simultaneously as the user attempts to click the next button.
 * 
 */
public class ITSMServerPanel extends AbstractGuiPanelHelper {

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Vendor\n" +
        "5724-M19\n" +
        "(C)Copyright Sample Vendor 2006.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

    /** 
     * Fully qualified class name used for logging/debug
     */
    private static final String CLASS_NAME = ITSMServerPanel.class.getName();
    //  A reference to the install console variables
    private ConsoleVariables cVars = null;
    //Dialog Helper class used to control all GUI components on the dialog
    private ITSMServerPanelHelper panelHelper = null;
    private IAHelperClass iaHelper;

    /**
     * Create an instance of the dialog and override the super classes
     * dialog
     * 
     */
    public ITSMServerPanel() {
        super(ITSMServerPanel.class);
    }

    /**
     * Initialize and setup the dialogs components
     * 
     */
    protected void buildContentPanel() {
        String methodName = "buildContentPanel";
        LogUtils.entering(CLASS_NAME, methodName);
        // ccpp comes from the base class. Both helpers must exist before the panel helper is
        // created, since its constructor adds the variable names to cVars.
        iaHelper = new IAHelperClass(ccpp);

        // Create a ConsoleVariables. This class gives us
        // the ability to access the installer console
        cVars = new ConsoleVariables(ccpp);
        // Instantiate the helper and initialize each 
        // of it's components
        panelHelper = new ITSMServerPanelHelper(cVars, iaHelper);
        title = panelHelper.title;

        // setup the intro 
        startGuiIntro(panelHelper.introMessage, 50);

        // retrieve default values
        Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, null);

        // initialize the GUI components
        initVComponent(panelHelper.vDef, null);

        // set loaded values and values from saved simulation file
        setValues(defValues);

        // insert UI components 
        addLines();
        // ready for the installer!
        endOfGui();

        // Register each of the installation variables
        panelHelper.registerInstallVariables(getReplayVariableService());

        LogUtils.exiting(CLASS_NAME, methodName);
    }

    public void panelIsDisplayed() {
        GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
        gui.getFrame();
    }

    /**
     * This method is called when the next button is clicked 
     * 
     */
    public boolean okToContinue() {
        String methodName = "okToContinue";

        LogUtils.entering(CLASS_NAME, methodName);

        String msg = null;
        try {
            // Create a validator to check the data
            ITSMServerValidator validator = new ITSMServerValidator(ccpp, getUnsavedVals());
            // Full check: both fields empty passes. Otherwise it runs the host lookup, the numeric
            // port check, then the range and in-use checks. The first failure shows its message
            // and moves focus to the failing field.
            if (!validator.validate()) {
                getOkWindow(validator.getErrorMessage());
                requestFocus(validator.getFocusIndex());
                return false;
            }
            // Values are saved to cVars only after validation passes.
            saveRes(cVars);
        } catch (Exception ex) {
            // Any exception is only logged and the method still returns true, so the user moves on
            // to the next panel.
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }

        // Log the results 
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);

        LogUtils.exiting(CLASS_NAME, methodName, true);

        return true;
    }
}
