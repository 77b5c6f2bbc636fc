/*
 * Runs the DB2 information panel in console mode. co_setup wraps the console proxy in an
 * IAHelperClass, builds a DB2InfoPanelHelper from it and the console variables, copies the title
 * and intro text, and registers the install variables for replay. co_executeConsoleAction then
 * builds a ConsoleDialog from the helper's field definitions and current values, attaches an
 * anonymous field validator, runs the dialog, and saves the results into the console and install
 * variables. It relies on co_setup having run first, because panelHelper and iaHelper start out
 * null and are only assigned there.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

/*
 * DB2InfoConsole provides functions to run DB2 info panel in console mode
 */
public class DB2InfoConsole extends AbstractConsoleExecuteDialog {
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  private final static String CLASS_NAME = DB2InfoConsole.class.getName();

  /**
   * Assigned in co_setup; supplies the title, intro message, field definitions and default values
   * used to build the console dialog.
   */
  private DB2InfoPanelHelper panelHelper = null;

  /**
   * Shared with the anonymous validator, which reads IS_ADMIN through it on every field check
   * rather than once at setup.
   */
  private IAHelperClass iaHelper;

  public DB2InfoConsole() {
    super(DB2InfoConsole.class);
  }

  @Override
  protected boolean co_setup() {
    final String methodName = "co_setup";
    iaHelper = new IAHelperClass(cccp);
    // iaHelper must exist before this line because the panel helper is built from it and the
    // console variables.
    panelHelper = new DB2InfoPanelHelper(cVars,iaHelper); 
    title = panelHelper.title;
    introMessage = panelHelper.introMessage;
    panelHelper.registerInstallVariables(getReplayVariableService());
    return true;
  }

  /**
   * Execute console input for DB2 info panel
   */
  @Override
  protected void co_executeConsoleAction() throws PreviousRequestException {
    final String methodName = "co_executeConsoleAction";
    LogUtils.entering(CLASS_NAME,methodName);
    try {      
      // get current values
      Vector<ConsoleDialog.ConsoleDefVariable> defValues =
        cVars.getDefValues(panelHelper.defaultValues,startVal);
      ConsoleDialog dialog = new ConsoleDialog();
      // Given the full field count before the create-database field is switched on or off further
      // down.
      dialog.setEnaVAll(panelHelper.vDef.size());
      dialog.setIntroInfo(introMessage);
      // errorMsg and continueOnError hold the outcome of the latest failed check. Each failing
      // branch copies both from the validator before returning false, so the dialog can read them
      // through the getters.
      ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {
        String errorMsg = null;
        boolean continueOnError = false;

        public String getErrorMessage() {
          return errorMsg;
        }

        public boolean isOKToContinueOnError() {
          return continueOnError;
        }

        public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val, String ival) {
          final String methodName = "validate";
          LogUtils.entering(CLASS_NAME, methodName);
          String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
          DB2InfoValidator validator = null;
          // A new validator is built on every call from the current values in val, so cross-field
          // checks see the other fields as they stand when this field is entered.
          if ( OSInfo.isWindows() )
            validator = new DB2InfoWinValidator(cccp, val);
          else
            validator =  new DB2InfoUnixValidator(cccp, val);
          try {
            // validate values first
            if ( !validator.validateConsoleInput(index, val, ival) ) {
              errorMsg = validator.getErrorMessage();
              continueOnError = validator.isOKToContinueOnError();
              return false;
            }
            // For the create-database field, "true" or "yes" (any case) runs the node, create,
            // instance user, architecture, db2cmd (Windows only) and existing-DB checks in that
            // order. The first failure stops the rest.
            if ( index == DB2InfoPanelHelper.CREATE_DB_INDEX ) { // option Create Db or Use Db is selected     
              if ( ival.equalsIgnoreCase("true") || ival.equalsIgnoreCase("yes") ) {
                if ( !validator.checkDBNode(OSInfo.isWindows() ? ival : val.get(DB2InfoPanelHelper.DB_USER_INDEX), val.get(DB2InfoPanelHelper.HOST_INDEX), val.get(DB2InfoPanelHelper.PORT_INDEX), val.get(DB2InfoPanelHelper.DB_NODE_INDEX)) ) {
                  errorMsg = validator.getErrorMessage();
                  continueOnError = validator.isOKToContinueOnError();
                  return false;
                } // verify alias name
                if ( !validator.checkCreateDB(ival, val.get(DB2InfoPanelHelper.HOST_INDEX), val.get(DB2InfoPanelHelper.DB_NODE_INDEX)) ) {
                  errorMsg = validator.getErrorMessage();
                  continueOnError = validator.isOKToContinueOnError();
                  return false;
                }
                if ( !validator.validateDBUserAndPassword(val.get(DB2InfoPanelHelper.DB_USER_INDEX), val.get(DB2InfoPanelHelper.DB_PASSWORD_INDEX), ival) ) {
                  errorMsg = validator.getErrorMessage();
                  continueOnError = validator.isOKToContinueOnError();
                  return false;
                } // check architecture
                if ( !validator.validateArchUserAndPassword(val.get(DB2InfoPanelHelper.ARCH_USER_INDEX), val.get(DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX), ival) ) {
                  errorMsg = validator.getErrorMessage();
                  continueOnError = validator.isOKToContinueOnError();
                  return false;
                } // check db2cmd.exe command on Windows
                if ( OSInfo.isWindows() ) {
                  if( !validator.checkDB2CMDCommand(ival) ) {
                    errorMsg = validator.getErrorMessage();
                    continueOnError = validator.isOKToContinueOnError();
                    return false;
                  }
                }
                // make sure existing DB is CDB
                if ( !validator.checkExistingDB(ival, val.get(DB2InfoPanelHelper.DB_USER_INDEX), val.get(DB2InfoPanelHelper.DB_NAME_INDEX), val.get(DB2InfoPanelHelper.DB_PASSWORD_INDEX), val.get(DB2InfoPanelHelper.DB_NODE_INDEX)) ) {
                  errorMsg = validator.getErrorMessage();
                  continueOnError = validator.isOKToContinueOnError();
                  return false;
                }
              } // check password
              else {
                // Any other create-field value, such as "false" or "no", tests a connection to the
                // named database at the host and port. The DB user is tried first and then the
                // archive user, and the first failure is reported.
                if ( !validator.checkDBConnection(val.get(DB2InfoPanelHelper.DB_USER_INDEX), val.get(DB2InfoPanelHelper.DB_PASSWORD_INDEX), ival, val.get(DB2InfoPanelHelper.HOST_INDEX), val.get(DB2InfoPanelHelper.PORT_INDEX), val.get(DB2InfoPanelHelper.DB_NAME_INDEX)) ) {
                  errorMsg = validator.getErrorMessage();
                  continueOnError = validator.isOKToContinueOnError();
                  return false;
                } // check database connection
                if ( !validator.checkDBConnection(val.get(DB2InfoPanelHelper.ARCH_USER_INDEX), val.get(DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX), ival, val.get(DB2InfoPanelHelper.HOST_INDEX), val.get(DB2InfoPanelHelper.PORT_INDEX), val.get(DB2InfoPanelHelper.DB_NAME_INDEX)) ) {
                  errorMsg = validator.getErrorMessage();
                  continueOnError = validator.isOKToContinueOnError();
                  return false;
                }
              }
              // The admin-only port configuration check runs after either branch, but still only
              // when the create-database field itself is validated.
              if ( isAdmin.equalsIgnoreCase("true") )
                 if ( !validator.checkDB2PortCfg(val.get(DB2InfoPanelHelper.HOST_INDEX), val.get(DB2InfoPanelHelper.PORT_INDEX), val.get(DB2InfoPanelHelper.DB_USER_INDEX), val.get(DB2InfoPanelHelper.DB_NODE_INDEX)) ) {
                  errorMsg = validator.getErrorMessage();
                  continueOnError = validator.isOKToContinueOnError();
                  return false;
                }
                
            } // check each individual field when DB createion is not involved 
            // The create-database field is disabled for non-admins, so for them the connection is
            // tested when a retype-password field is entered, with the DB or the archive user and
            // password.
            if ( isAdmin.equalsIgnoreCase("false") ) {
              // The literal "false" is passed as the create flag because this path never creates a
              // database.
              if ( index == DB2InfoPanelHelper.RETYPE_DB_PASSWORD_INDEX ) {
                if ( !validator.checkDBConnection(val.get(DB2InfoPanelHelper.DB_USER_INDEX), val.get(DB2InfoPanelHelper.DB_PASSWORD_INDEX), "false", val.get(DB2InfoPanelHelper.HOST_INDEX), val.get(DB2InfoPanelHelper.PORT_INDEX), val.get(DB2InfoPanelHelper.DB_NAME_INDEX)) ) {
                  errorMsg = validator.getErrorMessage();
                  continueOnError = validator.isOKToContinueOnError();
                  return false;
                }
              } else if ( index == DB2InfoPanelHelper.RETYPE_ARCH_USER_PASSWORD_INDEX ) {
                if ( !validator.checkDBConnection(val.get(DB2InfoPanelHelper.ARCH_USER_INDEX), val.get(DB2InfoPanelHelper.ARCH_USER_PASSWORD_INDEX), "false", val.get(DB2InfoPanelHelper.HOST_INDEX), val.get(DB2InfoPanelHelper.PORT_INDEX), val.get(DB2InfoPanelHelper.DB_NAME_INDEX)) ) {
                  errorMsg = validator.getErrorMessage();
                  continueOnError = validator.isOKToContinueOnError();
                  return false;
                }
              }
            }
            
      } catch (Exception ex) {
        // Any exception from a check becomes a failure the user cannot continue past. The message
        // falls back to toString when getMessage is null, so errorMsg is never null after this
        // catch.
        LogUtils.logp(Level.SEVERE,CLASS_NAME,methodName,ex.getMessage(),ex);
        errorMsg = (ex.getMessage() != null) ? ex.getMessage() : ex.toString();
        continueOnError = false;
        return false;
      }
          // Reached when no check failed. Fields other than the create-database and
          // retype-password indexes pass after the single-field check alone.
          LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(true));
          return true;
      }
       
      };
      // The create-database field is enabled only when IS_ADMIN equals "true" in any case; the
      // panel validator above relies on this.
      String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
      if (isAdmin.equalsIgnoreCase("true")) {
        dialog.setEnabled(DB2InfoPanelHelper.CREATE_DB_INDEX, true);
      } else {
        dialog.setEnabled(DB2InfoPanelHelper.CREATE_DB_INDEX, false);
      }
      dialog.setValidate(iV);
      // createDialogI builds the run from the field definitions and current values, runDialog
      // drives the console prompts, and the results are read back from runI.
      runI = dialog.createDialogI(panelHelper.vDef, defValues);
      runDialog();
      // Results are saved only when runDialog returns normally; a go-back request or another
      // exception skips the saving and variable updates below.
      cVars.saveRes(runI.getResV());
      // DB_TYPE is set to "2" on every completed run of this panel.
      iaHelper.setIAVariable("DB_TYPE", "2");
      String dbHostName = iaHelper.getIASubVariable("DB_HOST_NAME");
      DBUtils dbUtils = new DBUtils(cccp);
      // On non-Windows systems a local database host empties DB_NODE_NAME; on Windows the node
      // name is kept as entered.
      if ( !OSInfo.isWindows() && dbUtils.isLocalHost(dbHostName) )
        iaHelper.setIAVariable("DB_NODE_NAME", "");
    } catch ( PreviousRequestException ex ){
        // Rethrown so a request to return to the previous panel reaches the installer framework;
        // every other exception is only logged, and the method still returns normally.
        throw ex;
    } catch (Exception ex) {
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
    } // log response
    // Runs on both the success and the logged-failure paths, logging the field values held in
    // cVars.
    ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
    LogUtils.exiting(CLASS_NAME, methodName);
  }
}
