package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.util.Vector;
import java.util.logging.Level;

/**
 * GUI panel for selecting the user registry option
 */
public class UserRegistryOptionPanel extends AbstractGuiPanelHelper {

    private static final String CLASS_NAME = UserRegistryOptionPanel.class.getName();
    private ConsoleVariables cVars = null;
    private UserRegistryOptionPanelHelper panelHelper = null;
    
    /* class for getting all values for all IA Variables */
    private IAHelperClass iaHelper;

    /**
     * Constructor of this class
     */
    public UserRegistryOptionPanel() {
        super(UserRegistryOptionPanel.class);
    }

    /**
     * Creates the panel helper, builds the UI components from its definitions
     * and registers the install variables.
     */
    @Override
    protected void buildContentPanel() 
    {
        String methodName = "buildContentPanel";
        LogUtils.entering(CLASS_NAME, methodName);
        
        // Helpers are created from ccpp when the content is built. okToContinue uses cVars and
        // panelHelper, so it assumes this method ran first.
        iaHelper = new IAHelperClass(ccpp);
        cVars = new ConsoleVariables(ccpp);
        panelHelper = new UserRegistryOptionPanelHelper(cVars, iaHelper);
        
        title = panelHelper.title;
        startGuiIntro(panelHelper.introMessage, 50);
        // Null is passed as the start value here, where the console panel passes startVal.
        Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, null);
        initVComponent(panelHelper.vDef, panelHelper.getHeightDef());
        setValues(defValues);
        addLines();
        endOfGui();
        panelHelper.registerInstallVariables(getReplayVariableService());
        LogUtils.exiting(CLASS_NAME, methodName);
    }
    
    /**
     * Called when panel is displayed
     */
    public void panelIsDisplayed() {
        GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
        gui.getFrame();
    }

    /**
     * Capture and save the user entered values into ConsoleVariables.
     * Always returns true for this panel
     */
    public boolean okToContinue() 
    {
        String methodName = "okToContinue";
        LogUtils.entering(CLASS_NAME, methodName);
        try {
            // A failure to save is only logged. The panel still returns true, so this panel never
            // blocks moving on.
            saveRes(cVars);
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
        }        
        // Log the panel result
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
        return true;
    }
}
