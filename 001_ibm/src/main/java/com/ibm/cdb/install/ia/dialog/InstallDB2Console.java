/*
 * Runs the console form of the InstallDB2 dialog, taking its fields, defaults, title and intro
 * from InstallDB2PanelHelper. co_setup must run first, because it creates the helper and the
 * installer-variable helper that co_executeConsoleAction reads. Each entered field is checked by
 * an inline IValidateField that wraps InstallDB2Validator. When a password field is entered, that
 * validator also checks the password against its paired user. After the dialog finishes, the
 * answers are saved into the console variables.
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

public class InstallDB2Console
  extends AbstractConsoleExecuteDialog
{
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  
  private static final String CLASS_NAME = InstallDB2Console.class.getName();
  
  private InstallDB2PanelHelper panelHelper = null;
  
  private IAHelperClass iaHelper;
  
  public InstallDB2Console()
  {
    super(InstallDB2Console.class);
  }
  
  protected boolean co_setup()
  {
    String methodName = "co_setup";
    this.iaHelper = new IAHelperClass(this.cccp);
    // The panel helper shares cVars and this IAHelperClass, so the variables it registers and the
    // defaults it reads are the same ones saved later.
    this.panelHelper = new InstallDB2PanelHelper(this.cccp, this.cVars, this.iaHelper);
    this.title = this.panelHelper.title;
    this.introMessage = this.panelHelper.introMessage;
    this.panelHelper.registerInstallVariables(getReplayVariableService());
    return true;
  }
  
  protected void co_executeConsoleAction()
    throws PreviousRequestException
  {
    String methodName = "co_executeConsoleAction";
    LogUtils.entering(CLASS_NAME, methodName);
    try
    {
      // Defaults come from the helper's default list, resolved through cVars together with
      // startVal.
      Vector<ConsoleDialog.ConsoleDefVariable> defValues = this.cVars.getDefValues(this.panelHelper.defaultValues, this.startVal);
      
      ConsoleDialog dialog = new ConsoleDialog();
      // Enables the fields, passing the count of entries in the helper's field definitions.
      dialog.setEnaVAll(this.panelHelper.vDef.size());
      dialog.setIntroInfo(this.introMessage);
      
      ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField()
      {
        // These hold the last failure, so the console dialog can read the message and whether
        // continuing is allowed after validate returns false.
        String errorMsg = null;
        boolean continueOnError = false;
        
        public String getErrorMessage()
        {
          return this.errorMsg;
        }
        
        public boolean isOKToContinueOnError()
        {
          return this.continueOnError;
        }
        
        public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val, String ival)
        {
          String methodName = "validate";
          LogUtils.entering(InstallDB2Console.CLASS_NAME, methodName);
          // A new validator is built for each field check, over the values entered so far.
          InstallDB2Validator validator = new InstallDB2Validator(cccp, val);
          try
          {
            if (!validator.validateConsoleInput(index, val, ival))
            {
              this.errorMsg = validator.getErrorMessage();
              this.continueOnError = validator.isOKToContinueOnError();
              
              return false;
            }
            String user = null;
            String password = null;
            // The password at index 3 is checked with the user entered at index 2, and the
            // password at index 6 with the user at index 5; ival is the password just typed, while
            // val holds the earlier answers.
            if (index == 3)
            {
              user = val.get(2);
              password = ival;
              if (!validator.validateDBUserAndPassword(user, password))
              {
                this.errorMsg = validator.getErrorMessage();
                this.continueOnError = validator.isOKToContinueOnError();
                return false;
              }
            }
            if (index == 6)
            {
              user = val.get(5);
              password = ival;
              if (!validator.validateDBUserAndPassword(user, password))
              {
                this.errorMsg = validator.getErrorMessage();
                this.continueOnError = validator.isOKToContinueOnError();
                return false;
              }
            }
          }
          catch (Exception ex)
          {
            LogUtils.logp(Level.SEVERE, InstallDB2Console.CLASS_NAME, methodName, ex.getMessage(), ex);
          }
          LogUtils.exiting(InstallDB2Console.CLASS_NAME, methodName, Boolean.valueOf(true));
          return true;
        }
      };
      dialog.setValidate(iV);
      this.runI = dialog.createDialogI(this.panelHelper.vDef, defValues);
      runDialog();
      // The answers are saved only after the dialog has run to completion.
      this.cVars.saveRes(this.runI.getResV());
    }
    catch (PreviousRequestException ex)
    {
      // Rethrown so a request to go back reaches the caller, instead of being logged by the
      // general catch below.
      throw ex;
    }
    catch (Exception ex)
    {
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
    }
    LogUtils.exiting(CLASS_NAME, methodName);
  }
}
