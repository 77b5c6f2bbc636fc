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
 * <p>
 * This class is responsible to render panel containing database related
 * information for DB2 ZOS metadata database.
 * </p>
 */
public class DB2ZOSInfoConsole extends AbstractConsoleExecuteDialog {
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n"; //$NON-NLS-1$

  private static final String CLASS_NAME = DB2ZOSInfoConsole.class.getName();

  /**
   * panel helper class which will register and fetch install variables
   */
  private DB2ZOSInfoPanelHelper panelHelper = null;

  /*
   * IA helper class which provides useful methods to fetch/set/register IA
   * variables.
   */
  private IAHelperClass iaHelper;

  public DB2ZOSInfoConsole() {
    super(DB2ZOSInfoConsole.class);
  }

  /**
   * Initialization of console mode panel. Initializes IA helper class,
   * panel helper class and sets title of panel.
   */
  @Override
  protected boolean co_setup() {
    final String methodName = "co_setup"; //$NON-NLS-1$
    // Initialize IA helper class
    iaHelper = new IAHelperClass(this.cccp);

    // Initialize Panel helper class
    panelHelper = new DB2ZOSInfoPanelHelper(this.cVars, this.iaHelper);

    // The title and intro text come from the panel helper, so they are only available after it is
    // created.
    title = panelHelper.title;
    introMessage = panelHelper.introMessage;

    // Register all the variables required by this panel
    panelHelper.registerInstallVariables(this.getReplayVariableService());

    return true;
  }

  /**
   * Executes console dialog and fetches all the values entered by user for this
   * panel and validates those variables one by one. Finally it will save values
   * entered by user to response(installer) object and to IA variables.<br>
   * 
   */
  @Override
  protected void co_executeConsoleAction() throws PreviousRequestException {
    final String methodName = "co_executeConsoleAction"; //$NON-NLS-1$
    LogUtils.entering(CLASS_NAME, methodName);
    try {
      // Fetch variables
      Vector<ConsoleDialog.ConsoleDefVariable> defValues = this.cVars.getDefValues(
          panelHelper.defaultValues, this.startVal);

      ConsoleDialog dialog = new ConsoleDialog(); // Generate console dialog
      // The enabled count equals the number of field definitions.
      dialog.setEnaVAll(panelHelper.vDef.size()); // set ena vAll
                                                  // for console
                                                  // dialog
      dialog.setIntroInfo(introMessage); // set introductory text
      // Set the Ivalidatefield interface which will validate the input values.
      ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {

        // These hold the outcome of the last failed validate call for the dialog's getters.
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
          final String methodName = "validate"; //$NON-NLS-1$
          LogUtils.entering(CLASS_NAME, methodName);
          iaHelper.getIASubVariable("IS_ADMIN");

          // A new validator is built from the current values on every field entry.
          DB2ZOSInfoValidator validator = new DB2ZOSInfoValidator(cccp, val);

          try {
            /* validate user input one by one as per the index */
            if (!validator.validateConsoleInput(index, val, ival)) {
              errorMsg = validator.getErrorMessage();
              continueOnError = validator.isOKToContinueOnError();
              return false;
            }

            // When the DB retype-password field is entered, the DB user and password are tried
            // with host, port and DB name. The database must then also be DB2 z/OS.
            if (index == DB2ZOSInfoPanelHelper.RETYPE_DB_PASSWORD_INDEX) {
              if (!validator.checkDBConnection(val.get(DB2ZOSInfoPanelHelper.DB_USER_INDEX), val.get(DB2ZOSInfoPanelHelper.DB_PASSWORD_INDEX),
                  "false", val.get(DB2ZOSInfoPanelHelper.HOST_INDEX), val.get(DB2ZOSInfoPanelHelper.PORT_INDEX), val.get(DB2ZOSInfoPanelHelper.DB_NAME_INDEX))) {
                errorMsg = validator.getErrorMessage();
                continueOnError = validator.isOKToContinueOnError();
                return false;
              }
              
              // validate that the database is a DB2 z/OS database
              if (!validator.isDB2ZOSDB(val.get(DB2ZOSInfoPanelHelper.HOST_INDEX), val.get(DB2ZOSInfoPanelHelper.PORT_INDEX), val.get(DB2ZOSInfoPanelHelper.DB_NAME_INDEX), val
                  .get(DB2ZOSInfoPanelHelper.DB_USER_INDEX), val.get(DB2ZOSInfoPanelHelper.DB_PASSWORD_INDEX))) {
                errorMsg = validator.getErrorMessage();
                continueOnError = validator.isOKToContinueOnError();
                return false;
              }

            }

            /* Check for archive user name and password */
            if (index == DB2ZOSInfoPanelHelper.RETYPE_ARCH_USER_PASSWORD_INDEX) {
              // The archive retype-password field gets the same connection test, using the
              // archive user and password.
              if (!validator.checkDBConnection(val.get(DB2ZOSInfoPanelHelper.ARCH_USER_INDEX), val.get(DB2ZOSInfoPanelHelper.ARCH_USER_PASSWORD_INDEX),
                  "false", val.get(DB2ZOSInfoPanelHelper.HOST_INDEX), val.get(DB2ZOSInfoPanelHelper.PORT_INDEX), val.get(DB2ZOSInfoPanelHelper.DB_NAME_INDEX))) {
                errorMsg = validator.getErrorMessage();
                continueOnError = validator.isOKToContinueOnError();
                return false;
              }
            }
          } catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
                ex);
            errorMsg = (ex.getMessage() != null) ? ex.getMessage() : ex.toString();
            continueOnError = false;
            return false;
          }
          LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
          return true;
        }
      };
      // Disable Create database checkbox
      dialog.setEnabled(DB2ZOSInfoPanelHelper.CREATE_DB_INDEX, false);

      // Disable DB node
      dialog.setEnabled(DB2ZOSInfoPanelHelper.DB_NODE_INDEX, false);

      dialog.setValidate(iV);
      runI = dialog.createDialogI(panelHelper.vDef, defValues);
      runDialog();
      this.cVars.saveRes(runI.getResV());

      // This is reached only when the dialog finishes without an exception.
      iaHelper.setIAVariable("DB_TYPE", "3");

    } catch (PreviousRequestException ex) {
      // This is rethrown so that the request for the previous panel reaches the caller. Other
      // exceptions are only logged.
      throw ex;
    } catch (Exception ex) {
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
    }
    // The result is logged even when an exception was logged above.
    ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
    LogUtils.exiting(CLASS_NAME, methodName);
  }

}
