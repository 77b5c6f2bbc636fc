/*
 * Builds the GUI form of the InstallDB2 panel from the same InstallDB2PanelHelper definitions that
 * the console dialog uses, and checks it when the user moves on. okToContinue first runs
 * InstallDB2Validator over the helper's index list, field by field. It then runs
 * checkDuplicateUser, validateDBUserAndPassword and validateArchUserAndPassword in that order,
 * each only after the previous stage passed. Every failure goes through the error dialog, whose
 * answer decides whether to go on, and values are saved only when every stage ends as passing.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.util.Vector;
import java.util.logging.Level;

public class InstallDB2Panel
  extends AbstractGuiPanelHelper
{
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  
  private static final String CLASS_NAME = InstallDB2Panel.class.getName();
  
  private ConsoleVariables cVars = null;
  
  private InstallDB2PanelHelper panelHelper = null;
  
  private IAHelperClass iaHelper;
  
  public InstallDB2Panel()
  {
    super(InstallDB2Panel.class);
  }
  
  protected void buildContentPanel()
  {
    String methodName = "buildContentPanel";
    LogUtils.entering(CLASS_NAME, methodName);
    this.iaHelper = new IAHelperClass(this.ccpp);
    this.cVars = new ConsoleVariables(this.ccpp);
    this.panelHelper = new InstallDB2PanelHelper(this.ccpp, this.cVars, this.iaHelper);
    this.title = this.panelHelper.title;
    
    startGuiIntro(this.panelHelper.introMessage, 30);
    Vector<ConsoleDialog.ConsoleDefVariable> defValues = this.cVars.getDefValues(this.panelHelper.defaultValues, null);
    // The helper's height definitions size each field.
    initVComponent(this.panelHelper.vDef, this.panelHelper.getHeightDef());
    setValues(defValues);
    addLines();
    
    endOfGui();
    this.panelHelper.registerInstallVariables(getReplayVariableService());
    
    // Gives focus to the first field; panelIsDisplayed does the same again when the panel is
    // shown.
    requestFocus(0);
    LogUtils.exiting(CLASS_NAME, methodName);
  }
  
  public void panelIsDisplayed()
  {
    GUIAccess gui = (GUIAccess)this.ccpp.getService(GUIAccess.class);
    gui.getFrame();
    
    this.vTComponent.get(0).requestFocus();
  }
  
  public boolean okToContinue()
  {
    String methodName = "okToContinue";
    LogUtils.entering(CLASS_NAME, methodName);
    String msg = null;
    boolean valid = true;
    try
    {
      this.gui.getFrame().setCursor(3);
      InstallDB2Validator validator = new InstallDB2Validator(this.ccpp, getUnsavedVals(), this.panelHelper.getIndexesToValidate());
      // validate stops at a failing field; if the user accepts the error dialog, that field is
      // removed and checking resumes with the rest, otherwise the loop ends with valid false.
      while (validator.hasMoreIndexToValidate())
      {
        valid = validator.validate();
        if (!valid)
        {
          valid = displayErrorDialog(validator);
          if (!valid) {
            break;
          }
          validator.removeCurrentIndexFromValidation();
        }
      }
      if (valid)
      {
        // Each later stage runs only while valid is true, and a failing stage can still pass if
        // the user accepts its error dialog.
        valid = validator.checkDuplicateUser();
        if (!valid) {
          valid = displayErrorDialog(validator);
        }
      }
      if (valid)
      {
        valid = validator.validateDBUserAndPassword();
        if (!valid) {
          valid = displayErrorDialog(validator);
        }
      }
      if (valid)
      {
        valid = validator.validateArchUserAndPassword();
        if (!valid) {
          valid = displayErrorDialog(validator);
        }
      }
      if (valid)
      {
        saveRes(this.cVars);
        
        // After saving, DAS_PASSWORD is given the same value as DB_PASSWORD.
        this.iaHelper.setIAVariable("DAS_PASSWORD", this.iaHelper.getIASubVariable("DB_PASSWORD"));
        
        ConsoleDialog.logDialogResult(this.panelHelper.vDef, this.cVars);
      }
    }
    catch (Exception ex)
    {
      // Any exception during the checks or the save is logged and keeps the user on the panel.
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
      valid = false;
    }
    finally
    {
      // The default cursor is restored even after an exception.
      this.gui.getFrame().setCursor(0);
    }
    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
    return valid;
  }
}
