/*
 * Builds the installer GUI panel that asks whether to install the TNPFA server and on which port,
 * and checks it when the user moves on. buildContentPanel lays out fields from
 * InstallAuroraServerHelper, ties the port field's enabled state to the install check box, and
 * adds a read-only information text. okToContinue runs InstallAuroraServerValidator over the
 * unsaved values. It saves them into the helper's console variables only when validation passes or
 * the user accepts the error dialog.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;

import java.awt.Dimension;

import javax.swing.JTextArea;

public class InstallAuroraServerPanel
  extends AbstractGuiPanelHelper
{
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  
  private static final String CLASS_NAME = InstallAuroraServerPanel.class.getName();
  
  /**
   * Created in buildContentPanel and used again by okToContinue, so the panel must be built before
   * it is validated.
   */
  private InstallAuroraServerHelper helper = null;
  
  public InstallAuroraServerPanel()
  {
    super(InstallAuroraServerPanel.class);
  }
  
  protected void buildContentPanel()
  {
    String methodName = "buildContentPanel";
    LogUtils.entering(CLASS_NAME, methodName);
    
    this.helper = new InstallAuroraServerHelper(this.ccpp);
    this.helper.initControls();
    initVComponent(this.helper.getVDef(), null);
    // Ticking the install check box enables the port field, and clearing it disables the field.
    AbstractGuiPanelHelper.FieldButtonListener fbl = new AbstractGuiPanelHelper.FieldButtonListener()
    {
      public void action(AbstractGuiPanelHelper.FieldComponent fie, String command)
      {
        boolean isSelected = fie.getCb().isSelected();
        InstallAuroraServerPanel.this.setEnable(InstallAuroraServerHelper.PORT_INDEX, isSelected);
      }
    };
    setBListener(InstallAuroraServerHelper.INSTALL_CHECKBOX_INDEX, fbl);
    IAHelperClass iaHelper = new IAHelperClass(this.ccpp);
    // An existing installation locks both the check box and the port field.
    if (this.helper.isAlreadyInstalled())
    {
      setEnable(InstallAuroraServerHelper.INSTALL_CHECKBOX_INDEX, false);
      setEnable(InstallAuroraServerHelper.PORT_INDEX, false);
    }
    else
    {
      // Otherwise the port field's initial state follows the INSTALL_TNPFA installer variable: it
      // is enabled only when that variable is "true", in any letter case.
      String installAurora = iaHelper.getIASubVariable("INSTALL_TNPFA");
      if (installAurora.equalsIgnoreCase("true")) {
        setEnable(InstallAuroraServerHelper.PORT_INDEX, true);
      } else {
        setEnable(InstallAuroraServerHelper.PORT_INDEX, false);
      }
    }
    startGuiIntro(this.helper.getIntroMessage(), 50);
    this.title = this.helper.getTitle();
    
    // Fills the fields with the helper's default values, resolved through its console variables.
    setValues(this.helper.getConsoleVariables().getDefValues(this.helper.defaultValues, null));
    addLines();
    // A word-wrapped, non-editable note that uses the panel's own background and font, so it reads
    // as text rather than as an input box.
    JTextArea messageText = new JTextArea(MessageCatalog.getMessage("TNPFA_INFO_LABEL"));
    messageText.setBackground(getBackground());
    messageText.setFont(getFont());
    messageText.setPreferredSize(new Dimension(100, 200));
    messageText.setLineWrap(true);
    messageText.setEditable(false);
    messageText.setWrapStyleWord(true);
    
    getWorkingPanel().add(messageText);
    
    endOfGui();
    // Registers the helper's installer variables with the replay variable service.
    this.helper.registerInstallVariables(getReplayVariableService());
    LogUtils.exiting(CLASS_NAME, methodName);
  }
  
  public boolean okToContinue()
  {
    String methodName = "okToContinue";
    LogUtils.entering(CLASS_NAME, methodName);
    boolean result = true;
    try
    {
      // Shows the AWT wait cursor (value 3) while validating; the finally block restores the
      // default cursor (0) even if validation throws.
      this.gui.getFrame().setCursor(3);
      InstallAuroraServerValidator validator = new InstallAuroraServerValidator(this.ccpp, getUnsavedVals());
      if (!validator.validate())
      {
        // The dialog's answer replaces the result, so a warning the user accepts still lets the
        // panel save and continue.
        result = displayErrorDialog(validator);
        requestFocus(validator.getFocusIndex());
      }
      if (result) {
        saveRes(this.helper.getConsoleVariables());
      }
      // The dialog result is logged whether or not the values were saved.
      ConsoleDialog.logDialogResult(this.helper.getVDef(), this.helper.getConsoleVariables());
    }
    finally
    {
      this.gui.getFrame().setCursor(0);
    }
    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
    return result;
  }
}
