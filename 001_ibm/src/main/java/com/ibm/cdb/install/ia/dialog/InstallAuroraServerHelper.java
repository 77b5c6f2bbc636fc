/*
 * Describes the server install dialog that the graphical panel and the console share. It asks
 * whether to install the server and which port it should use. When the server is already installed
 * on a non-Windows system, it adds a read-only notice. Each constructor stores its proxy, loads
 * the title and intro text, sets the defaults and records once whether the server is already
 * installed. initControls must run before getConsoleVariables, since it builds the variable list
 * and the line definitions in matching order. The static getTemplate and registerInstallVariables
 * describe the same two install variables for response files and replay.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.InstallAuroraServer;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.io.File;
import java.util.Vector;

public class InstallAuroraServerHelper extends CommonPanelHelper {



  private static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n" +
    "(C)Copyright Example Vendor 2006.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  private static final String CLASS_NAME = InstallAuroraServerHelper.class.getName();

  /*
   * ======================================================================
   * Constants shared between the panel and console dialogs
   * ======================================================================
   */
  // Port constants
  public static final int DEFAULT_PORT     = 2055;
  public static final String DEFAULT_INSTALL_LOCATION = File.separator + "opt" + File.separator + "aurora";
  /**
   * Positions of the dialog lines in the order initControls adds them: the install choice, the
   * port, then the optional notice, which exists only when that line is added.
   */
  public static final int INSTALL_CHECKBOX_INDEX   = 0;
  public static final int PORT_INDEX   = 1;
  public static final int ADDITIONAL_MESSAGE_INDEX  = 2;

  /**
   * Ia variable schema.
   */
  public static final String INSTALL_IAVAR       = "INSTALL_TNPFA";
  public static final String PORT_IAVAR      = "TNPFA_PORT";
    public static final String UNINSTALL_IAVAR = "UNINSTALL_TNPFA";
    public static final String INSTALL_STATUS_IAVAR = "INSTALL_TNPFA_STATUS";

  /**
   * Message catalog schema.
   */
  private static final String INSTALL_LABEL_MSGKEY = "INSTALL_TNPFA_LABEL";
  private static final String PORT_LABEL_MSGKEY = "TNPFA_PORT_LABEL";
  private static final String TITLE_MSGKEY = "TNPFA_TITLE_LABEL";
  private static final String INTRO_MSGKEY = "TNPFA_INTRO_LABEL";
  private static final String INFO_MSGKEY = "TNPFA_INFO_LABEL";

  /*
   * ======================================================================
   * Private helper fields
   * ======================================================================
   */
  private CustomCodePanelProxy ccpp;
  private CustomCodeConsoleProxy cccp;
  private ConsoleVariables cVars = null;
  private boolean alreadyInstalled = false;

  /**
   * Constructor.
   *
   * @param ccpp
   */
  protected InstallAuroraServerHelper(CustomCodePanelProxy ccpp) {
    super(ccpp);
    this.ccpp = ccpp;
    this.title = MessageCatalog.getMessage(TITLE_MSGKEY);
    this.introMessage = MessageCatalog.getMessage(INTRO_MSGKEY);
    // Defaults follow the line order: index 0 is the install choice "false" and index 1 is the
    // port "2055". The optional notice line has no default.
    this.defaultValues = new String[]{"false", String.valueOf(DEFAULT_PORT)};
          // Evaluated only here, so initControls sees the state found when the helper was built,
          // not any later change.
          if (InstallAuroraServer.isAlreadyInstalled(ccpp)) {
                              alreadyInstalled = true;
          }
          else {
                              alreadyInstalled = false;
          }
  }

  protected InstallAuroraServerHelper(CustomCodeConsoleProxy cccp) {
    super(cccp);
    this.cccp = cccp;
    this.title = MessageCatalog.getMessage(TITLE_MSGKEY);
    // Unlike the panel constructor, the console intro also carries the info text on a second line.
    this.introMessage = MessageCatalog.getMessage(INTRO_MSGKEY) + "\n" + MessageCatalog.getMessage(INFO_MSGKEY);
    this.defaultValues = new String[]{"false", String.valueOf(DEFAULT_PORT)};
          if (InstallAuroraServer.isAlreadyInstalled(cccp)) {
                              alreadyInstalled = true;
          }
          else {
                              alreadyInstalled = false;
          }
  }




  /**
   * Initiate the panel controls.
   */
  public void initControls() {
    String methodName = "initControls";
    LogUtils.entering(CLASS_NAME, methodName);
    // Each constructor sets just one of the two proxy fields, so the variables are bound to
    // whichever proxy built this helper.
    if (ccpp != null) {
      cVars = new ConsoleVariables(ccpp);
    }
    if (cccp != null) {
      cVars = new ConsoleVariables(cccp);
    }
    // Both vectors are recreated on each call, so calling initControls again does not append
    // duplicate lines.
    vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();
    heightDef = new Vector<Integer>();
    String lb;

    // The Install checkbox.
    cVars.addName(INSTALL_IAVAR);
    // Every addName is paired with one vDef entry and one heightDef entry, which keeps variable i
    // aligned with dialog line i.
    lb =   MessageCatalog.getMessage(INSTALL_LABEL_MSGKEY);
    vDef.add(new ConsoleDialog.ConsoleDialogLine(lb, ConsoleDialog.DialogItemType.YESNOCHOICE, true));
    heightDef.add(108);

    // The port number.
    cVars.addName(PORT_IAVAR);
    lb =  MessageCatalog.getMessage(PORT_LABEL_MSGKEY);
    vDef.add(new ConsoleDialog.ConsoleDialogLine(lb, ConsoleDialog.DialogItemType.STRING, true));
    heightDef.add(72);

      // The extra line depends on alreadyInstalled from the constructor. When it is absent the
      // dialog has two lines and ADDITIONAL_MESSAGE_INDEX points past the end.
      if( alreadyInstalled && !OSInfo.isWindows()) {
                              // The placeholder name holds the slot of the informational line,
                              // which takes no input. The line is added only off Windows.
                              cVars.addName( "DUMMY_VAR" );
                                    // The path is passed as a message argument; the Unix-style
                                    // literal fits because this branch is skipped on Windows.
                                    vDef.add(new ConsoleDialog.ConsoleDialogLine( MessageCatalog.getMessage( "TNPFA_ALREADY_INSTALLED","/opt/aurora"), ConsoleDialog.DialogItemType.TEXT_INFO, true));
                              heightDef.add(new Integer(30));
      }

    LogUtils.exiting(CLASS_NAME, methodName);
  }

  protected boolean isAlreadyInstalled() {
          return alreadyInstalled;
  }

  /**
   * Returns null until initControls has run.
   */
  public ConsoleVariables getConsoleVariables() {
    return cVars;
  }

  /**
   * Builds response-file text: for each variable a title block from the catalog, then a
   * NAME=default line and a blank line, for example "INSTALL_TNPFA=false" followed by
   * "TNPFA_PORT=2055".
   */
  public static String getTemplate() {
    String methodName = "getTemplate";
    LogUtils.entering(CLASS_NAME, methodName);
    String option;
    StringBuffer buff = new StringBuffer();
    String dflt = MessageCatalog.getMessage("VALUE");
    String installAuroraDoc            = MessageCatalog.getMessage("TNPFA_DOC");
    String auroraPortDoc                  = MessageCatalog.getMessage("TNPFA_PORT_DOC");

    buff = StringUtil.appendTitle(buff, installAuroraDoc);
    option = InstallAuroraServerHelper.INSTALL_IAVAR + "=" + "false";
    buff.append(option.trim() + "\n");
    buff.append("\n");

    buff = StringUtil.appendTitle(buff, auroraPortDoc);
    option = InstallAuroraServerHelper.PORT_IAVAR + "=" + DEFAULT_PORT;
    buff.append(option.trim() + "\n");
    buff.append("\n");

    LogUtils.exiting(CLASS_NAME, methodName);
    buff.trimToSize();
    // The final trim drops the trailing blank line, so the text ends with the port assignment.
    return buff.toString().trim();
  }

  /**
   * Register the install variables to replay.
   */
  @Override
  public void registerInstallVariables(ReplayVariableService replay) {
    String methodName = "registerInstallVariables";
    LogUtils.entering(CLASS_NAME, methodName);

    String installAuroraDoc            = MessageCatalog.getMessage("TNPFA_DOC");
    String auroraPortDoc                  = MessageCatalog.getMessage("TNPFA_PORT_DOC");

    // Uses the same catalog texts as getTemplate, so both describe the two variables alike.
    replay.register(INSTALL_IAVAR,   installAuroraDoc);
    replay.register(PORT_IAVAR,      auroraPortDoc);
    LogUtils.exiting(CLASS_NAME, methodName);
  }

}
