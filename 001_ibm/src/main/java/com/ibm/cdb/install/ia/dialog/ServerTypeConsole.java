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
 * Class implementing Console (text-based) Install
 */
public class ServerTypeConsole extends AbstractConsoleExecuteDialog {

    /**
     * Used as the source class name in every log call of this dialog.
     */
    private static final String CLASS_NAME = ServerTypeConsole.class.getName();

    private ServerTypePanelHelper panelHelper = null;
    private IAHelperClass iaHelper;

    /**
     * Constructor
     */
    public ServerTypeConsole() {
        super(ServerTypeConsole.class);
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
        panelHelper = new ServerTypePanelHelper(cVars, iaHelper);

        // title has not function in console mode.
        title = panelHelper.title;

        introMessage = panelHelper.introMessage;

        // Registration also writes a default for SERVER_TYPE or LEAF_SERVER when either has no
        // value yet.
        panelHelper.registerInstallVariables(getReplayVariableService());
        return true;
    }

    /**
     * Enable or disables the leaf server panel
     * 
     * @param d dialog
     * @param state true or false
     */
    private void setEnabledLeafServer(ConsoleDialog d, boolean state) {
        // if true then the leaf server vField is enabled

        // The console dialog has no blank line, so the leaf server choice
        // is at index 1.
        d.setEnabled(ServerTypePanelHelper.LEAF_CONSOLE_INDEX, state);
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
            // Sized to the number of dialog lines. In console mode vDef holds two: the server type
            // choice and the leaf server choice, with no blank line between them.
            dialog.setEnaVAll(panelHelper.vDef.size());

            // GUI intro message contains HTML Panel info. Console intro message
            // is just a String.
            dialog.setIntroInfo(introMessage);

            //Enable/disable leaf server checkbox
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
                     * If the server type is ECMDB, the leaf server field
                     * will be disabled. Check the server type radio button
                     * 
                     * @return true Validate may change the value that gets
                     *         stored in the Install Anywhere Custom Code Console
                     *         and the Variable Service variables.
                     */
                    public boolean validate(CustomCodeConsoleProxy cccp,
                                            int index, Vector<String> val,
                                            String ival) {
                        String methodName = "validate";
                        LogUtils.entering(CLASS_NAME, methodName);

                        // An answer of "1" makes the leaf server choice available and "2" disables
                        // it. Any other answer leaves it as it was.
                        if (ival.equalsIgnoreCase("1")) {
                            // CBMDB Server Type
                            setEnabledLeafServer(dialog, true);
                        } else if (ival.equalsIgnoreCase("2")) {
                            // ECBMDB Server Type
                            setEnabledLeafServer(dialog, false);
                        }

                        LogUtils.exiting(CLASS_NAME, methodName, true);
                        return true;
                    }
                };

            dialog.setValidate(iV);

            runI = dialog.createDialogI(panelHelper.vDef, defValues);

            // Actually run the dialog.
            runDialog();

            // Saved before setDiscoveryMgrMode, which reads the chosen SERVER_TYPE back from the
            // installer variables.
            cVars.saveRes(runI.getResV());

            // Set the discovery manager mode from the chosen server type.
            panelHelper.setDiscoveryMgrMode();
        } catch (PreviousRequestException ex) {
            // Rethrown so that a request to go back to the previous panel reaches the installer
            // instead of being logged by the handler below.
            throw ex;
        } catch (Exception ex) {
            // Any other failure is only logged. The method still returns normally, and the
            // discovery manager mode may be left as it was.
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          ex.getMessage(), ex);
        }

        // Log input variables and values
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);

        com.ibm.cdb.install.ia.log.LogUtils.exiting(CLASS_NAME, methodName);

    }

}
