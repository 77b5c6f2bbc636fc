package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * <p>
 * This class is responsible to render panel containing database related
 * informations for DB2 ZOS metadata database.
 * </p>
 * 
 */
public class DB2ZOSInfoPanel extends AbstractGuiPanelHelper implements
    ActionListener {
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n"; //$NON-NLS-1$

  private static final String CLASS_NAME = DB2ZOSInfoPanel.class.getName();

  /* Console variables class */
  private ConsoleVariables cVars = null;

  /*
   * panel helper class which will register and fetch install variables
   */
  private DB2ZOSInfoPanelHelper panelHelper = null;

  /*
   * IA helper class which provides useful methods to fetch/set/register IA
   * variables.
   */
  private IAHelperClass iaHelper;

  /* contains DB2 database type. */
  private String dbType = null;

  /**
   * Constructor, super will set the panelClass
   */
  public DB2ZOSInfoPanel() {
    super(DB2ZOSInfoPanel.class);
  }

  /**
   * Generates the panel, initializes and registers (with IA
   * engine) all the variables required for current panel.
   */
  @Override
  protected void buildContentPanel() {
    final String methodName = "buildContentPanel"; //$NON-NLS-1$
    LogUtils.entering(CLASS_NAME, methodName);
    // Get the instance of iaHelper which will contain all IA variables
    iaHelper = new IAHelperClass(this.ccpp);

    // Get DB type selected by user
    dbType = iaHelper.getIASubVariable("DB_TYPE"); //$NON-NLS-1$

    // instance of ConsoleVariables class
    cVars = new ConsoleVariables(ccpp);
    panelHelper = new DB2ZOSInfoPanelHelper(this.cVars, this.iaHelper);

    // start gui intro text
    startGuiIntro(panelHelper.introMessage, 30);

    // Fetch values which needs to be set when started
    Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper
        .defaultValues, null);

    // The components must be built before setValues and addLines use them.
    initVComponent(panelHelper.vDef, panelHelper.getHeightDef());

    // set the values to variable it self
    setValues(defValues);
    // add lines to the panel
    addLines();

    String installType = iaHelper.getIASubVariable("INSTALL_TYPE");

    // INSTALL_TYPE must be set, or this line throws. The help button appears only for ADVANCED or
    // CUSTOM, in any casing.
    if (installType.equalsIgnoreCase("ADVANCED")
        || installType.equalsIgnoreCase("CUSTOM")) {
      addHelpCreateDBButton();
    }

    endOfGui(); // end of gui
    title = panelHelper.title;
    requestFocus(0);
    // As in console mode, the create database and DB node fields are disabled.
    setEnable(DB2ZOSInfoPanelHelper.CREATE_DB_INDEX, false); // Disable
                          // "Create
                          // Database"
                          // checkbox
    setEnable(DB2ZOSInfoPanelHelper.DB_NODE_INDEX, false); // disable DB
                         // node
    // register install variables
    panelHelper.registerInstallVariables(getReplayVariableService());
    LogUtils.exiting(CLASS_NAME, methodName);
  }

  private void addHelpCreateDBButton() {

    JButton helpDBButton = new JButton(MessageCatalog.getMessage("HELP_CREATE_DB"));
    helpDBButton.addActionListener(this);
    helpDBButton.setFont(this.getFont());
    // The preferred size is 100 x 30. BorderLayout.CENTER makes the button fill its panel.
    helpDBButton.setPreferredSize(new Dimension(100, 30));

    JPanel bPanel = new JPanel();
    bPanel.setLayout(new BorderLayout());
    bPanel.add(helpDBButton, BorderLayout.CENTER);
    
    // Add this button panel to the working panel
    this.getWorkingPanel().add(bPanel);
  }

  /**
   * Called right before this panel is displayed
   */
  public void panelIsDisplayed() {
    GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
    gui.getFrame();
  }

  /**
   * Performs validation of all the values entered for this panel and returns
   * true/false. This will be validated and called by IA Engine when user clicks
   * next button.
   * 
   * @return true if all the values are valid otherwise returns false.
   */
  public boolean okToContinue() {
    final String methodName = "okToContinue"; //$NON-NLS-1$
    LogUtils.entering(CLASS_NAME, methodName);
    boolean valid = true;

    GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);

    try {
      // The wait cursor is reset in the finally block, even when validation throws.
      gui.getFrame().setCursor(Cursor.WAIT_CURSOR); // show a wait
                                                    // cursor to the
                                                    // user
      // Get values entered in this panel from uival
      String[] val = getUnsavedVals();
      // get instance of DB2ZOSInfoValidator which will validate all the entered
      // user values.
      DB2ZOSInfoValidator validator = null;
      validator = new DB2ZOSInfoValidator(ccpp, val, panelHelper
          .getIndexesToValidate());
      // The loop relies on validate() moving past an index that passes. Otherwise it would repeat
      // the same index.
      while (validator.hasMoreIndexToValidate()) {
        if (validator.validate()) {
          continue;
        }
        // The dialog's answer becomes the result. On false the loop stops. On true the failing
        // index is dropped so the loop can move on.
        valid = displayErrorDialog(validator);
        if (!valid)
          break;
        validator.removeCurrentIndexFromValidation();
      }

      // The whole-panel checks run only after the per-field loop, in this order, and each runs
      // only while everything before it passed. The z/OS database type is checked last.
      if (valid && !validator.checkDuplicateUser()) {
        valid = displayErrorDialog(validator);
      }

      // validate the DB user name and password
      if (valid && !validator.validateDBUserAndPassword()) {
        valid = displayErrorDialog(validator);
      }

      // validate the archive user name and password
      if (valid && !validator.validateArchUserAndPassword()) {
        valid = displayErrorDialog(validator);
      }

      if (valid && !validator.checkDBUserConnection()) {
        valid = displayErrorDialog(validator);
      }

      if (valid && !validator.checkArchUserConnection()) {
        valid = displayErrorDialog(validator);
      }
      
      if (valid && !validator.isDB2ZOSDB()) {
        valid = displayErrorDialog(validator);
      }

      if (valid) {
        // Values are saved and DB_TYPE is set only when every check passed.
        saveRes(cVars);
        iaHelper.setIAVariable("DB_TYPE", "3");
      }
    } catch (Exception ex) {
      valid = false;
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
    } finally {
      // show a default cursor
      gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
    }
    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
    return valid;
  }

  public void actionPerformed(ActionEvent event) {
    // Only the help button registers this listener in this class. It opens a modal help dialog.
    if (event.getSource() instanceof JButton) {
           // Get the message for the title
           final String dialogTitle = MessageCatalog.getMessage("HELP");
           final String msg = MessageCatalog.getMessage("CREATE_DB_ZOS_INFO");

           ZGStandardDialog zgDialog = new ZGStandardDialog(f, msg,
             "");
           zgDialog.setTitle(dialogTitle);
           zgDialog.setDefaultButtonLabel(MessageCatalog.getMessage("OK_BUTTON"));
           zgDialog.setModal(true);
           // show() blocks until the modal dialog is closed.
           zgDialog.show();
           zgDialog.dispose();
    }

    
  }
}
