/*
 * Runs the console form of the installation-directory page. co_setup must run first: it builds the
 * DestinationPanelHelper that supplies the title, intro text, field definitions and defaults, and
 * it registers USER_INSTALL_DIR with the replay service. co_executeConsoleAction then builds a
 * ConsoleDialog from those definitions and attaches a validator backed by DestinationValidator. It
 * runs the dialog, saves the answers through cVars and replaces USER_INSTALL_DIR with its
 * canonical path, or with the trimmed path when canonicalization fails. A PreviousRequestException
 * is rethrown so the user can step back, and any other exception is logged.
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
 * Console version of the "Destination" page, asking for the installation
 * directory.
 */
public class DestinationConsole extends AbstractConsoleExecuteDialog {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n(C)Copyright Example Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final String CLASS_NAME = DestinationConsole.class.getName();

    /**
     * Stays null until co_setup runs, and co_executeConsoleAction dereferences it, so setup must
     * come first.
     */
    private DestinationPanelHelper panelHelper = null;
    private IAHelperClass iaHelper;

    public DestinationConsole() {
        super(DestinationConsole.class);
    }

    @Override
    protected boolean co_setup() {
        final String methodName = "co_setup";

        iaHelper = new IAHelperClass(cccp);

        // The helper constructor also adds USER_INSTALL_DIR to cVars. Only on the first
        // construction in the JVM, guarded by its static firstSetup flag, does it load the
        // platform default path, so a path typed before going back is kept.
        panelHelper = new DestinationPanelHelper(cVars, iaHelper);
        title = panelHelper.title;
        introMessage = panelHelper.introMessage;

        // Registers USER_INSTALL_DIR with its documentation text so that the variable is written
        // to a recorded response file.
        panelHelper.registerInstallVariables(getReplayVariableService());

        return true;
    }

    @Override
    protected void co_executeConsoleAction() throws PreviousRequestException {
        final String methodName = "co_executeConsoleAction";
        LogUtils.entering(CLASS_NAME, methodName);
        try {

            // Combines the helper's default values with startVal to give the values the prompt
            // will show.
            Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(
                    panelHelper.defaultValues, startVal);

            ConsoleDialog D = new ConsoleDialog();
            // One field definition exists, the directory line, so the size here is 1.
            D.setEnaVAll(panelHelper.vDef.size());
            D.setIntroInfo(introMessage);

            /*
             * Set the ValidateField interface
             */
            ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {
                // Hold the outcome of the last failed check, so the dialog can read them through
                // the getters after validate returns false.
                String errorMsg = null;
                boolean continueOnError = false;

                public String getErrorMessage() {
                    return errorMsg;
                }

                public boolean isOKToContinueOnError() {
                    return continueOnError;
                }

                public boolean validate(CustomCodeConsoleProxy cccp, int index,
                        Vector<String> val, String ival) {
                    final String methodName = "validate";
                    LogUtils.entering(CLASS_NAME, methodName);
                    try {
                        // A new validator is built for each answer. validateConsoleInput runs
                        // checkInstallDir on ival, which rejects an empty path, any space,
                        // non-alphanumeric text, an unwritable directory or a path that cannot be
                        // canonicalized.
                        DestinationValidator validator = new DestinationValidator(cccp, val);
                        if (!validator.validateConsoleInput(index, val, ival)) {
                            errorMsg = validator.getErrorMessage();
                            continueOnError = validator.isOKToContinueOnError();
                            return false;
                        }
                    } catch (Exception ex) {
                        LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                                ex.getMessage(), ex);
                    }
                    LogUtils.exiting(CLASS_NAME, methodName, Boolean
                            .valueOf(true));
                    return true;
                }
            }; //end of inner class
            
            D.setValidate(iV);
			// runI is a base-class field that runDialog uses to show the prompts and collect
			// input.
			runI = D.createDialogI(panelHelper.vDef, defValues);
			runDialog(); // shows the dialog and collects the console input

			// makeDestinationCanonical reads USER_INSTALL_DIR from the installer, so the answers
			// are saved before it runs.
			cVars.saveRes(runI.getResV());

            // The helper returns false only when getCanonicalPath throws an IOException. When it
            // succeeds and the path differs, it has already stored the canonical form, so this
            // branch only runs on failure.
            if (!panelHelper.makeDestinationCanonical(this.cccp)) {

                // canonicalization failed; at least store the trimmed path
                String temp =
                        iaHelper
                                .getIAVariable(DestinationPanelHelper.USER_INSTALL_DIR)
                                .trim();
                iaHelper.setIAVariable(DestinationPanelHelper.USER_INSTALL_DIR,
                        temp);
            }

        }
        catch (PreviousRequestException ex) {
        	// Propagated so the installer returns to the previous panel instead of logging it as
        	// an error.
        	throw ex; // back out of this panel
        } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                    ex);
        }

        // Runs after both the normal path and a logged exception, so the dialog result is always
        // recorded.
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);

        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
