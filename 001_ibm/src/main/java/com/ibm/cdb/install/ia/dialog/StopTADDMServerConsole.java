package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

/**
 * Class implementing Console (text-based) Install
 */
public class StopTADDMServerConsole extends AbstractConsoleExecuteDialog {

    /**
     * Used as the source class name in the log calls.
     */
    private static final String CLASS_NAME = StopTADDMServerConsole.class.getName();

    private StopTADDMServerHelper panelHelper = null;
    private IAHelperClass iaHelper;

    /**
     * Constructor
     */
    public StopTADDMServerConsole() {
        super(StopTADDMServerConsole.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog#
     * co_setup()
     */
    protected boolean co_setup() {
        String methodName = "co_setup";

        // iaHelper accesses Install Anywhere Custom Code Console and the
        // variables
        iaHelper = new IAHelperClass(cccp);

        // GUI panel helper contains all the things that can be shared an is
        // used for the console and the GUI panel.
        panelHelper = new StopTADDMServerHelper(cVars, iaHelper);

        // title has not function in console mode.
        title = panelHelper.title;

        introMessage = panelHelper.introMessage;

        panelHelper.registerInstallVariables(getReplayVariableService());
        return true;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog#
     * co_executeConsoleAction ()
     */
    protected void co_executeConsoleAction()
            throws PreviousRequestException {
        String methodName = "co_executeConsoleAction";
        com.ibm.cdb.install.ia.log.LogUtils.entering(CLASS_NAME, methodName);

        try {
            //previous value is the default
            Vector<ConsoleDialog.ConsoleDefVariable> defValues =
                cVars.getDefValues(panelHelper.defaultValues, startVal);

            ConsoleDialog dialog = new ConsoleDialog();
            dialog.setEnaVAll(panelHelper.vDef.size());

            // GUI intro message contains HTML Panel info. Console intro message
            // is just a String.
            dialog.setIntroInfo(introMessage);

            // Stop the TADDM server when the user confirms it
            ConsoleDialog.IValidateField iV =
                new ConsoleDialog.IValidateField() {

                    // validate never changes these and always returns true, so every answer is
                    // accepted.
                    String errorMsg = null;
                    boolean continueOnError = false;

                    /*
                     * (non-Javadoc)
                     * 
                     * @see com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.IValidateField
                     * #getErrorMessage()
                     */
                    public String getErrorMessage() {
                        return errorMsg;
                    }

                    /*
                     * (non-Javadoc)
                     * 
                     * @see com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.IValidateField
                     * #isOKToContinueOnError()
                     */
                    public boolean isOKToContinueOnError() {
                        return continueOnError;
                    }

                    /**
                     * Stops the TADDM server if the answer is true or yes.
                     * 
                     * @return true Validate may change the value that gets
                     *         stored in the Install Anywhere Custom Code Console
                     *         and the Variable Service variables.
                     */
                    public boolean validate(CustomCodeConsoleProxy cccp,
                                            int index, Vector<String> val,
                                            String ival) {
                        String methodName = "validate";

                        // The server is stopped here, while the answer is being checked and before
                        // the results are saved. "true" or "yes", in any case, stop it; any other
                        // answer leaves it alone.
                        if ( ival.equalsIgnoreCase("true") || ival.equalsIgnoreCase("yes") ) {
                            // Uses the proxy passed to validate, which shadows the field of the
                            // enclosing dialog.
                            Utils utils = Utils.getInstance(cccp);
                            utils.stopTADDMServer();
                        }

                         // The result depends neither on the answer nor on the stop call.
                         return true;
                    }
                };

            dialog.setValidate(iV);

            runI = dialog.createDialogI(panelHelper.vDef, defValues);

            // Actually run the dialog.
            runDialog();

            // Saved only after the dialog ends, so any stop has already happened by then.
            cVars.saveRes(runI.getResV());

        } catch (PreviousRequestException ex) {
            // Rethrown so that a request to go back reaches the installer instead of being logged
            // below. A stop already made is not undone.
            throw ex;
        } catch (Exception ex) {
            // Other failures are only logged, and the method returns normally.
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          ex.getMessage(), ex);
        }

        com.ibm.cdb.install.ia.log.LogUtils.exiting(CLASS_NAME, methodName);

    }

}
