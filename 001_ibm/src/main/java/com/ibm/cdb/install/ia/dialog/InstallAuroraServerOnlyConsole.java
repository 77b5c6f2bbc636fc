/*
 * Runs the server-only install step in console mode. co_setup builds the helper from the console
 * proxy, adopts its variables, title and intro, and registers replay variables;
 * co_executeConsoleAction depends on that setup having run. co_executeConsoleAction fills the
 * dialog with the helper's lines and defaults and disables the user line on Linux. It then
 * validates port and user input through InstallAuroraServerOnlyValidator, runs the dialog and
 * stores the answers back into the shared variables.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

public class InstallAuroraServerOnlyConsole extends AbstractConsoleExecuteDialog {

    private static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n" +
                    "(C)Copyright Example Vendor 2006.\n" +
                    "All Rights Reserved.\n" +
                    "US Government Users Restricted Rights - Use, duplication \n" +
                    "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  private static final String CLASS_NAME = InstallAuroraServerOnlyConsole.class.getName();



  private InstallAuroraServerOnlyHelper panelHelper = null;
  private IAHelperClass iaHelper;


  /**
   * Constructor.
   */
  public InstallAuroraServerOnlyConsole() {
    super(InstallAuroraServerOnlyConsole.class);
  }



  /**
   * Setup.
   */
  @Override
  protected boolean co_setup() {

    final String methodName = "co_setup";

    iaHelper = new IAHelperClass(cccp);


    // The validation below uses the console indexes, port at 0 and user at 1, which is the layout
    // initControls gives when it adds no blank line.
    panelHelper = new InstallAuroraServerOnlyHelper(cccp);
    panelHelper.initControls();
    cVars = panelHelper.getConsoleVariables();
    title = panelHelper.title;
    introMessage = panelHelper.introMessage;
    panelHelper.registerInstallVariables(getReplayVariableService());
    return true;
  }

  @Override
  /**
   * Run console dialog to get input values.
   */
  protected void co_executeConsoleAction() throws PreviousRequestException {

    final String methodName = "co_executeConsoleAction";
    LogUtils.entering(CLASS_NAME, methodName);

    try {


      // Liste values by default
      Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, startVal);

      ConsoleDialog dialog = new ConsoleDialog();

      dialog.setEnaVAll(panelHelper.vDef.size());

      dialog.setIntroInfo(introMessage);


        // Only Linux disables the user line; every other system keeps it enabled.
        if( OSInfo.getOSInfo()==OSInfo.LINUX)
        {
                      dialog.setEnabled( InstallAuroraServerOnlyHelper.CONSOLE_TNPFA_USER_INDEX, false );
        }
         
		

      // Validation method called at the end of the user input.
      ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {

        // Store error messages
        String errorMsg = null;

        // Both fields hold the outcome of the last failed check, and the dialog reads them through
        // the two getters.
        boolean continueOnError = false;

        public String getErrorMessage() {
          return errorMsg;
        }

        public boolean isOKToContinueOnError() {
          return continueOnError;
        }

        /** {@inheritDoc} Validate the current input and return true if OK. */
        public boolean validate(CustomCodeConsoleProxy cccp,  int index, Vector<String> val, String ival) {
          String methodName = "validate";
          LogUtils.entering(CLASS_NAME, methodName);
          boolean result = true;
          // A new validator is made per call. Any index other than user or port leaves result true
          // and passes.
          InstallAuroraServerOnlyValidator validator = new InstallAuroraServerOnlyValidator(cccp, null);
          if (index == InstallAuroraServerOnlyHelper.CONSOLE_TNPFA_USER_INDEX) {
            result = validator. checkUser(ival);
          }
          else if (index == InstallAuroraServerOnlyHelper.CONSOLE_PORT_INDEX) {
            result = validator.checkPort(ival);
          }
          // On failure the method returns before the exit log entry.
          if (!result) {
            errorMsg = validator.getErrorMessage();
            continueOnError = validator.isOKToContinueOnError();
            return false;
          }

          LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
          return result;
        }

      };

      dialog.setValidate(iV);

      runI = dialog.createDialogI(panelHelper.vDef, defValues);

      runDialog();

      // Answers are written back by position into the variables named in initControls.
      cVars.saveRes(runI.getResV());



    } catch (PreviousRequestException ex) {
      // Rethrown so that a request to go back reaches the install engine instead of being logged
      // below.
      throw ex;
    }
    catch (Exception ex) {
      // Other failures are only logged; the method still logs the dialog result and returns
      // normally.
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
          ex.getMessage(), ex);
    }
    // Log results entered by user and validate
    ConsoleDialog.logDialogResult(panelHelper.vDef, panelHelper.getConsoleVariables());
    LogUtils.exiting(CLASS_NAME, methodName);
  }

}
