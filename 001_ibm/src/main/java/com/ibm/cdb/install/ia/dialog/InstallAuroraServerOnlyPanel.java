/*
 * Shows the server-only install step in the graphical installer. buildContentPanel builds the
 * helper from the panel proxy and turns its line definitions into components. It then fills in the
 * defaults, hides the user line on Linux and widens that line's label. okToContinue checks the
 * unsaved values index by index and lets the user override each failure through an error dialog.
 * It saves the values only if the check finishes without a refusal.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JLabel;

public class InstallAuroraServerOnlyPanel extends AbstractGuiPanelHelper {



    private static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n" +
                    "(C)Copyright Example Vendor 2006.\n" +
                    "All Rights Reserved.\n" +
                    "US Government Users Restricted Rights - Use, duplication \n" +
                    "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  private static final String CLASS_NAME = InstallAuroraServerOnlyPanel.class.getName();


  private InstallAuroraServerOnlyHelper helper = null;

  /**
   * Constructor.
   */
  public InstallAuroraServerOnlyPanel() {
    super(InstallAuroraServerOnlyPanel.class);
  }

  @Override
  protected void buildContentPanel() {
    final String methodName = "buildContentPanel";
    LogUtils.entering(CLASS_NAME, methodName);
    // Uses the GUI index constants, which assume initControls added the blank line at index 1.
    helper = new InstallAuroraServerOnlyHelper(ccpp);
    helper.initControls();
    initVComponent(helper.getVDef(), null);
    startGuiIntro( helper.getIntroMessage() , 50);
    title = helper.getTitle();
    setValues( helper.getConsoleVariables().getDefValues(helper.defaultValues, null) );
        // Only Linux hides the user line; the console disables the same line under the same test.
        if (OSInfo.getOSInfo()==OSInfo.LINUX) {
         setVisible(InstallAuroraServerOnlyHelper.TNPFA_USER_INDEX,false);
        }
    addLines();
    endOfGui();
    // The label is read after endOfGui and may be null, so its size is set only when it is
    // present.
    JLabel label = vTComponent.get(InstallAuroraServerOnlyHelper.TNPFA_USER_INDEX).getLabel();
    if (label!=null) {
        vTComponent.get(InstallAuroraServerOnlyHelper.TNPFA_USER_INDEX).getLabel().setPreferredSize(new Dimension(356,80));
    }
    helper.registerInstallVariables(getReplayVariableService());
    LogUtils.exiting(CLASS_NAME, methodName);
  }

  public boolean okToContinue() {
    String methodName = "okToContinue";
    LogUtils.entering(CLASS_NAME, methodName);
    boolean result = true;
    try {
      // Set the wait cursor directly on the frame. As the install engine changes the cursor back to
      // DEFAULT_CURSOR before the okToContinue method is reached, we can't use ccpp.setWaitCursor / ccpp.setDefaultCursor
      gui.getFrame().setCursor(Cursor.WAIT_CURSOR);
      // Validation is mediated by the InstallAuroraServerOnlyValidator
      InstallAuroraServerOnlyValidator validator = new InstallAuroraServerOnlyValidator(ccpp,
                                                                        getUnsavedVals(),
                                                                        helper.getIndexesToValidate());
      while(validator.hasMoreIndexToValidate()) {
        if (!validator.validate()) {
          // A false answer from the error dialog stops the loop and keeps the user on this page.
          result = displayErrorDialog(validator);
          if (!result) { break; }
          // The user chose to continue: drop the current index so validation moves on
          validator.removeCurrentIndexFromValidation();
        }
      }
      // Values are saved only when every failure was accepted; the result is logged in either
      // case.
      if (result) { saveRes(helper.getConsoleVariables()); }
      ConsoleDialog.logDialogResult(helper.getVDef(), helper.getConsoleVariables());
    }
    finally {
      // Resetting the cursor...
      gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
    }
    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
    return result;
  }

}
