/*
 * Presents the user registry option as a console dialog. co_setup builds an IAHelperClass and a
 * UserRegistryOptionPanelHelper, then takes the title and intro text from the helper.
 * co_executeConsoleAction then runs a ConsoleDialog over the helper's field definitions and saves
 * the answers into cVars. co_setup must run first, because the execute step reads panelHelper.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

/**
 * Console panel for selecting the user registry option
 */
public class UserRegistryOptionConsole extends AbstractConsoleExecuteDialog {

    private static final String CLASS_NAME = UserRegistryOptionConsole.class.getName();
    /**
     * Stays null until co_setup runs; co_executeConsoleAction dereferences it without a check.
     */
    private UserRegistryOptionPanelHelper panelHelper = null;

    /* class for getting all values for all IA Variables */
    private IAHelperClass iaHelper;

    /**
     * Constructor of this class
     */
    public UserRegistryOptionConsole() {
        super(UserRegistryOptionConsole.class);
    }

    /**
     * Creates the panel helper, sets the title and intro message
     * and registers the install variables.
     */
    @Override
    protected boolean co_setup() {
        String methodName = "co_setup";
        // Must be built before the panel helper, which takes it as a constructor argument.
        iaHelper = new IAHelperClass(cccp);
        panelHelper = new UserRegistryOptionPanelHelper(cVars, iaHelper);
        title = panelHelper.title;
        introMessage = panelHelper.introMessage;
        panelHelper.registerInstallVariables(getReplayVariableService());
        return true;
    }
    
    /**
     * Overridden Method from AbstractConsoleExecuteDialog 
     * Runs the console dialog and saves the entered values
     * @throws PreviousRequestException 
     */
    @Override
    protected void co_executeConsoleAction() throws PreviousRequestException {
        String methodName = "co_executeConsoleAction";
        LogUtils.entering(CLASS_NAME, methodName);
        try {
            // Merges the helper's default values with startVal to build the initial answers shown
            // in the dialog.
            Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, startVal);
            ConsoleDialog curDialog = new ConsoleDialog();
            // Enables as many fields as panelHelper.vDef defines.
            curDialog.setEnaVAll(panelHelper.vDef.size());
            curDialog.setIntroInfo(introMessage);
            // This validator accepts every entry, so errorMsg stays null and continueOnError stays
            // false.
            ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {
                String errorMsg = null;
                boolean continueOnError = false;

                public String getErrorMessage() {
                    return errorMsg;
                }
                

                public boolean isOKToContinueOnError() {
                    return continueOnError;
                }

                public boolean validate(CustomCodeConsoleProxy cccp, int i, Vector<String> vals, String ival) {
                    String methodName = "validate";
                    LogUtils.entering(CLASS_NAME, methodName);
                    boolean isOK = true;
                    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
                    return isOK;
                }
            };
            curDialog.setValidate(iV);
            runI = curDialog.createDialogI(panelHelper.vDef, defValues);
            runDialog();
            // Runs only if the dialog returns normally, so answers are saved only after a
            // completed run.
            cVars.saveRes(runI.getResV());            
        } catch (PreviousRequestException pre) {
            // Rethrown so the caller can handle the request to go back, instead of it being logged
            // like other errors.
            throw pre;
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
        }        
        // Log the panel result
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
