/*
 * Defines the port and user lines of the server-only install step, shared by its panel and console
 * front ends. Through the static firstSetup flag, the first instance seeds TNPFA_PORT=2055 and
 * TNPFA_USER=tnpfa and uses them as defaults. Later instances read the current variable values
 * back, so earlier answers reappear. initControls forces INSTALL_TNPFA to true and builds the
 * lines, inserting a blank line only in GUI mode. Because of that blank line, two index sets
 * exist, and getIndexesToValidate returns the one matching GUIMode.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Helper class to manage the Panel related elements.
 */
public class InstallAuroraServerOnlyHelper extends CommonPanelHelper {



    private static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n" +
                    "(C)Copyright Example Vendor 2006.\n" +
                    "All Rights Reserved.\n" +
                    "US Government Users Restricted Rights - Use, duplication \n" +
                    "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  private static final String CLASS_NAME = InstallAuroraServerOnlyHelper.class.getName();

  // Port constants
    public static final int DEFAULT_PORT = 2055;
    public static final String DEFAULT_USER = "tnpfa";
  public static final int PORT_INDEX = 0;
    public static final int DUMMY_INDEX = 1;
  public static final int TNPFA_USER_INDEX = 2;
  /**
   * Console layout, where no blank line is added: port 0, user 1.
   */
  public static final int CONSOLE_PORT_INDEX = 0;
  public static final int CONSOLE_TNPFA_USER_INDEX = 1;

  /**
   * Ia variable schema.
   */
  public static final String TNPFA_USER = "TNPFA_USER";
  public static final String TNPFA_PORT = "TNPFA_PORT";

  public static final String CREATE_TNPFA_USER = "CREATE_TNPFA_USER";

  private static final String USER_LABEL_MSGKEY = "TNPFA_USER_LABEL";
  private static final String PORT_LABEL_MSGKEY = "TNPFA_PORT_LABEL";
  private static final String TITLE_MSGKEY = "TNPFA_TITLE_LABEL";
  private static final String INTRO_MSGKEY = "TNPFA_TITLE_LABEL";

  private CustomCodePanelProxy ccpp;
  private CustomCodeConsoleProxy cccp;
  private ConsoleVariables cVars = null;
  /**
   * Static, so all instances share it; only the first setDefaults call takes the seeding branch.
   */
  private static boolean firstSetup = true;

  /**
   * Constructor.
   * @param ccpp
   */
  protected InstallAuroraServerOnlyHelper(CustomCodePanelProxy ccpp) {
    super(ccpp);
    this.ccpp = ccpp;
    this.title = MessageCatalog.getMessage(TITLE_MSGKEY);
    this.introMessage = MessageCatalog.getMessage(INTRO_MSGKEY);
    setDefaults();
  }

  protected InstallAuroraServerOnlyHelper(CustomCodeConsoleProxy cccp) {
    super(cccp);
    this.cccp = cccp;
    this.title = MessageCatalog.getMessage(TITLE_MSGKEY);
    this.introMessage = MessageCatalog.getMessage(INTRO_MSGKEY);
    setDefaults();
  }


  /**
   * Initiate the panel controls.
   */
  public void initControls() {
    String methodName = "initControls";
    LogUtils.entering(CLASS_NAME, methodName);

    IAHelperClass iaHelper = null;

    if (ccpp != null) {
      cVars = new ConsoleVariables(ccpp);
      iaHelper = new IAHelperClass(ccpp);
    }
    if (cccp != null) {
      cVars = new ConsoleVariables(cccp);
      iaHelper = new IAHelperClass(cccp);
    }

    // Uses the same variable name as InstallAuroraServerHelper.INSTALL_IAVAR, so reaching this
    // step marks the server install as chosen.
    iaHelper.setIAVariable("INSTALL_TNPFA", "true");


    vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();
    heightDef = new Vector<Integer>();
    String lb;


    // The port number.
    cVars.addName(TNPFA_PORT);
    lb =  MessageCatalog.getMessage(PORT_LABEL_MSGKEY);
    vDef.add(new ConsoleDialog.ConsoleDialogLine(lb, ConsoleDialog.DialogItemType.STRING, true));

    // The blank line shifts the user line from index 1 to index 2, which is why TNPFA_USER_INDEX
    // and CONSOLE_TNPFA_USER_INDEX differ.
    if( GUIMode) {
        cVars.addName( "DUMMY_VAR" );
        vDef.add(new ConsoleDialog.ConsoleDialogLine( "     ", ConsoleDialog.DialogItemType.BLANK, true));
        heightDef.add(new Integer(40));
    }


    // The user to create
    cVars.addName(TNPFA_USER);
    lb = MessageCatalog.getMessage(USER_LABEL_MSGKEY);
    vDef.add(new ConsoleDialog.ConsoleDialogLine(lb, ConsoleDialog.DialogItemType.STRING, true));
    heightDef.add(new Integer(40));

    LogUtils.exiting(CLASS_NAME, methodName);
  }

  private void setDefaults() {
    if( firstSetup ) {
      // Order is port then user. The same values are written to the install variables so that
      // later instances find them.
      defaultValues = new String[]{String.valueOf(DEFAULT_PORT), DEFAULT_USER};
      firstSetup = false;
      getIAHelper().setIAVariable( TNPFA_PORT, String.valueOf(DEFAULT_PORT) );
      getIAHelper().setIAVariable( TNPFA_USER, DEFAULT_USER );

     }
    else {
        // For example, if TNPFA_PORT was set to 3000 since the first setup, a new helper offers
        // 3000 instead of 2055.
        defaultValues = new String[]{getIAHelper().getIASubVariable( TNPFA_PORT ),
                                   getIAHelper().getIASubVariable( TNPFA_USER )};
    }
  }

  /**
   * Returns null until initControls has run.
   */
  public ConsoleVariables getConsoleVariables() {
    return cVars;
  }

  /**
   * Returns an ArrayList of indixes to be validated.
   * The InstallAuroraServerOnlyPanel supports step validation.
   */
  @Override
  public ArrayList getIndexesToValidate() {

    ArrayList indexes = null;

    // GUI validation covers all three lines including the blank one; console validation covers
    // only port and user.
    if (GUIMode)
    {
      indexes = new ArrayList(3);
      indexes.add(new Integer(PORT_INDEX));
                      indexes.add( new Integer( DUMMY_INDEX ) );
      indexes.add(new Integer(TNPFA_USER_INDEX));
    }
    else
    {
      indexes = new ArrayList(2);
      indexes.add(new Integer(CONSOLE_PORT_INDEX));
      indexes.add(new Integer(CONSOLE_TNPFA_USER_INDEX));
    }

    return indexes;

  }

  @Override
  public void registerInstallVariables(ReplayVariableService replay) {
    String methodName = "registerInstallVariables";
    LogUtils.entering(CLASS_NAME, methodName);
    LogUtils.exiting(CLASS_NAME, methodName);
  }
}
