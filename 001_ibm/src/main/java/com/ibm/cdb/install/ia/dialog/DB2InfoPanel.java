package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Gathers DB2 info Install Anywhere GUI
 */
public class DB2InfoPanel extends AbstractGuiPanelHelper implements ActionListener {
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  private final static String CLASS_NAME = DB2InfoPanel.class.getName();

  private ConsoleVariables cVars = null;

  private DB2InfoPanelHelper panelHelper = null;

  private IAHelperClass iaHelper;

  /**
   * Constructor for DB2InfoPanel
   */
  public DB2InfoPanel() {
    super(DB2InfoPanel.class);
  }

  /**
   * Build Panel for DB2 info
   */
  @Override
  protected void buildContentPanel() {
    final String methodName = "buildContentPanel";
    LogUtils.entering(CLASS_NAME,methodName);
    iaHelper = new IAHelperClass(ccpp);
    cVars = new ConsoleVariables(ccpp);
    panelHelper = new DB2InfoPanelHelper(cVars, iaHelper);
    // start panel
    startGuiIntro(panelHelper.introMessage, 30);
    // get current values
    Vector<ConsoleDialog.ConsoleDefVariable> defValues =
      cVars.getDefValues(panelHelper.defaultValues, null);
    // initializing the GUI
    initVComponent(panelHelper.vDef, panelHelper.getHeightDef());
    // set values in GUI
    setValues(defValues);
    // add lines to panel
    addLines();
    // add button to help user create DB
    String installType = iaHelper.getIASubVariable("INSTALL_TYPE");
    // The create-DB help button appears only for ADVANCED or CUSTOM install types, compared
    // case-insensitively.
    if ( installType.equalsIgnoreCase("ADVANCED") ||
         installType.equalsIgnoreCase("CUSTOM") ) {
      addHelpCreateDBButton();
    }
    
    // end of GUI
    endOfGui();
    title = panelHelper.title;
    // request focus on first component
    requestFocus(0);
    // the create-database field is enabled only for admin users
    String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
    // Only the exact value "false" (any case) disables the field; any other IS_ADMIN value leaves
    // it enabled.
    if ( isAdmin.equalsIgnoreCase("false") )
      setEnable(DB2InfoPanelHelper.CREATE_DB_INDEX, false);
    else
      setEnable(DB2InfoPanelHelper.CREATE_DB_INDEX, true);
    panelHelper.registerInstallVariables(getReplayVariableService());
    LogUtils.exiting(CLASS_NAME,methodName);
  }

  /**
   * Check if it's demo installation. If yes, the DB name, DB user and archive user fields are
   * disabled.
   */
  private void checkDemo() {
    String demo = iaHelper.getIASubVariable("DEMO");
    if ( demo.equalsIgnoreCase("true") ) {
      setEnable(DB2InfoPanelHelper.DB_NAME_INDEX, false);
      setEnable(DB2InfoPanelHelper.DB_USER_INDEX, false);
      setEnable(DB2InfoPanelHelper.ARCH_USER_INDEX, false);
    }
  }
  
  /**
   * Add button to Panel
   */
  private void addHelpCreateDBButton() {
    JButton helpDBButton = new JButton(MessageCatalog.getMessage("HELP_CREATE_DB"));
    helpDBButton.addActionListener(this);
    helpDBButton.setFont(getFont());
    helpDBButton.setPreferredSize(new Dimension(100, 30));
    JPanel bPanel = new JPanel();
    bPanel.setLayout(new BorderLayout());
    bPanel.add(helpDBButton, BorderLayout.CENTER);
    getWorkingPanel().add(bPanel);
  }

  public void panelIsDisplayed() {
    GUIAccess gui = (GUIAccess)ccpp.getService(GUIAccess.class);
    gui.getFrame();
  }

  /**
   * Validate on panel input when continue button is hit on DB2InfoPanel
   */
  public boolean okToContinue() {
    final String methodName = "okToContinue";
    LogUtils.entering(CLASS_NAME,methodName);
    DB2InfoValidator validator = null;
    boolean valid = true;
    GUIAccess gui = (GUIAccess)ccpp.getService(GUIAccess.class);
    String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
    try {
      // The wait cursor is restored in the finally block, even if a check throws.
      gui.getFrame().setCursor(Cursor.WAIT_CURSOR);
      if ( OSInfo.isWindows() )
        validator = new DB2InfoWinValidator(ccpp, getUnsavedVals(), panelHelper.getIndexesToValidate());
      else
        validator = new DB2InfoUnixValidator(ccpp, getUnsavedVals(), panelHelper.getIndexesToValidate());
      // validate input values
      while ( validator.hasMoreIndexToValidate() ) {
        if ( !validator.validate() ) {
          valid = displayErrorDialog(validator);
          if ( valid ) {
            validator.removeCurrentIndexFromValidation();
            continue;
          } else
            break;
        }
      } // make sure no duplication of user names exists
      // Each later check runs only while valid is true, in this fixed order. A dialog that returns
      // true lets the next check run; one that returns false skips all remaining checks.
      if ( valid && !validator.checkDuplicateUser() ) {
        valid = displayErrorDialog(validator);
      } // check db2cmd.exe command on Windows
      if ( OSInfo.isWindows() && valid ) {
        if( !validator.checkDB2CMDCommand() ) {
          valid = displayErrorDialog(validator);
        }  
      } // validate db instance user
      if ( valid && !validator.validateDBUserAndPassword() ) {
        valid = displayErrorDialog(validator);
      } // check architecture   
      if ( valid && !validator.validateArchUserAndPassword() ) {
        valid = displayErrorDialog(validator);
      } // make sure can connect to database with db instance user
      if ( valid && !validator.checkDBUserConnection() ) {
        valid = displayErrorDialog(validator);
      } // make sure can connect to database with architecture
      if ( valid && !validator.checkArchUserConnection() ) {
        valid = displayErrorDialog(validator);
      } // make sure existing DB is CDB
      if ( valid && !validator.checkExistingDB() ) {
        valid = displayErrorDialog(validator);
      } // make sure host port is cataloged for admin users
      if ( valid && isAdmin.equalsIgnoreCase("true") ) {
        if ( !validator.checkDB2PortCfg() ) {
          valid = displayErrorDialog(validator);
        }
      } // save the value to panel
      // Values are saved and DB_TYPE set to "2" only when every check passed or was accepted
      // through its dialog.
      if ( valid ) {
         saveRes(cVars);
         // set DB_TYPE
         iaHelper.setIAVariable("DB_TYPE", "2");
      }
      // set DB_NODE_NAME to null if it's local host and is not Windows 
      String dbHostName = iaHelper.getIASubVariable("DB_HOST_NAME");
      if ( !OSInfo.isWindows() && validator.isLocalHost(dbHostName) )
        iaHelper.setIAVariable("DB_NODE_NAME", "");
    } catch (Exception ex) {
      valid = false;
      LogUtils.logp(Level.SEVERE,CLASS_NAME,methodName,ex.getMessage(),ex);
    } finally {
      gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
    }
    LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(valid));
    return valid;
  }

  /**
   * Event handler if button is hit
   * 
   * @param event
   */
  public void actionPerformed(ActionEvent event) {
    if ( event.getSource() instanceof JButton ) {
      String imageDir = iaHelper.getIASubVariable("INSTALLER_LAUNCH_DIR");
      
      // A separator is appended only when missing, so "/opt/img" and "/opt/img/" both become
      // "/opt/img/support/bin/make_db2_db".
      if( !imageDir.endsWith("\\") && !imageDir.endsWith("/") ) {
        imageDir += File.separator;
      }
        
      String path1 = imageDir + "support" + File.separator + "bin" + File.separator
                     + "make_db2_db";
      // The whole path is normalized to the platform's separator and given the script suffix. For
      // example, "C:/img/" becomes "C:\img\support\bin\make_db2_db.bat".
      if ( OSInfo.isWindows() )
        path1 = path1.replace('/', '\\') + ".bat";
      else
        path1 = path1.replace('\\', '/') + ".sh";
      String dialogTitle = MessageCatalog.getMessage("HELP");
      String msg = MessageCatalog.getMessage("CREATE_DB_INFO", path1);
      ZGStandardDialog zgDialog = new ZGStandardDialog(f, msg, "");
      zgDialog.setTitle(dialogTitle);
      zgDialog.setDefaultButtonLabel(MessageCatalog.getMessage("OK_BUTTON"));
      zgDialog.setModal(true);
      zgDialog.show();
      // The dialog is disposed whichever way it was closed.
      zgDialog.dispose();
    }
  }
}
