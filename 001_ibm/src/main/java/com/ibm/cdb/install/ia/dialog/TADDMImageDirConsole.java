/*
 * Runs the install-image directory prompt in console mode. co_setup builds the shared
 * TADDMImageDirPanelHelper and copies its title and intro, and it must run before
 * co_executeConsoleAction, which reads panelHelper. The execute step builds a ConsoleDialog from
 * the helper's line definitions and defaults and checks each entry through a
 * TADDMImageDirValidator. It then saves the answers into the console variables and logs them.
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

public class TADDMImageDirConsole extends AbstractConsoleExecuteDialog {

    // Constants
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor\n5724-M19\n(C)Copyright Acme Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";
    private static final String CLASS_NAME = TADDMImageDirConsole.class.getName();

    private TADDMImageDirPanelHelper panelHelper = null;

    private IAHelperClass iaHelper;

    public TADDMImageDirConsole() {
        super(TADDMImageDirConsole.class);
    }

    @Override
    protected boolean co_setup() {
        final String methodName = "co_setup";

        // The helper reads and writes installer variables through this wrapper around the console
        // proxy, so the wrapper is created first.
        iaHelper = new IAHelperClass(cccp);
        panelHelper = new TADDMImageDirPanelHelper(cVars, iaHelper);
        title = panelHelper.title;
        introMessage = panelHelper.introMessage;

        panelHelper.registerInstallVariables(getReplayVariableService());
        return true;
    }

    @Override
    protected void co_executeConsoleAction() throws PreviousRequestException {

        final String methodName = "co_executeConsoleAction";
        LogUtils.entering(CLASS_NAME, methodName);

        try {
            // Built from the helper's defaultValues and startVal, then handed to createDialogI
            // below together with the line definitions.
            Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues,
                                                                      startVal);

            ConsoleDialog dialog = new ConsoleDialog();
            dialog.setEnaVAll(panelHelper.vDef.size());
            dialog.setIntroInfo(introMessage);


            ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {
                String errorMsg = null;
                boolean continueOnError = false;

                public String getErrorMessage() {
                    return errorMsg;
                }

                public boolean isOKToContinueOnError() {
                    return continueOnError;
                }

                // A fresh validator is built for every entered value. On failure, its message and
                // continue flag are copied into this object's fields, which the dialog reads
                // through the two getters above. If building or running the validator throws, the
                // exception is logged and the value is accepted.
                public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val, String ival) {

                    final String methodName = "validate";
                    LogUtils.entering(CLASS_NAME, methodName);

                    try {
                        // create validator
                        TADDMImageDirValidator validator = new TADDMImageDirValidator(cccp, val);

                        if (!validator.validateConsoleInput(index, val, ival)) {
                            errorMsg = validator.getErrorMessage();
                            continueOnError = validator.isOKToContinueOnError();
                            return false;
                        }

                    } catch (Exception ex) {
                        LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
                    }

                    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
                    return true;
                }

            };

            dialog.setValidate(iV);
            runI = dialog.createDialogI(panelHelper.vDef, defValues);
            runDialog();
            // Answers are saved only when runDialog returns normally; when a failure is logged
            // below, the save is skipped, but logDialogResult still runs.
            cVars.saveRes(runI.getResV());

        } catch (PreviousRequestException ex) {
            throw ex;
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        }
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
        
        LogUtils.exiting(CLASS_NAME, methodName);
    }

}
