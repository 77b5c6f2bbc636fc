package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * <p>
 * This class provides validation for console mode and GUI mode.
 * </p>
 */
public class DB2InfoUnixValidator extends DB2InfoValidator {
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n"; //$NON-NLS-1$

  // Name of class. This is used in logging.
  private static final String CLASS_NAME = DB2InfoUnixValidator.class
      .getName();

  /**
   * Constructor taking in additional info
   * 
   * @param proxy
   * @param vals
   */

  public DB2InfoUnixValidator(Object proxy, Vector<String> vals) {
    super(proxy, vals);
  }

  public DB2InfoUnixValidator(Object proxy, String[] inputValues) {
    super(proxy, inputValues);
  }

  public DB2InfoUnixValidator(Object proxy, String[] inputValues,
      ArrayList indexes) {
    super(proxy, inputValues, indexes);
  }

  /**
   * Checks whether DB node is valid or not, using the current input values.
   * 
   * @return true if the DB node is valid
   */
  @Override
  protected boolean checkDBNode() {
    // focusIndex sends any error back to the DB node field.
    currentIndex = new Integer(DB2InfoPanelHelper.DB_NODE_INDEX);
    String dbUser = inputValues[DB2InfoPanelHelper.DB_USER_INDEX];
    String hostName = inputValues[DB2InfoPanelHelper.HOST_INDEX];
    String port = inputValues[DB2InfoPanelHelper.PORT_INDEX];
    String node = inputValues[currentIndex.intValue()];
    focusIndex = currentIndex;
    return checkDBNode(dbUser, hostName, port, node);
  }

  /**
   * Checks whether DB node is valid or not.
   * 
   * @param dbUser
   * @param hostName
   * @param port
   * @param node
   * @return true if the DB node is valid
   */
  @Override
  protected boolean checkDBNode(String dbUser, String hostName, String port,
      String node) {
    final String methodName = "checkDBNode"; //$NON-NLS-1$
    LogUtils.entering(CLASS_NAME, methodName);

    boolean valid = false;
    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified DB node is "
        + node);
    if (node != null && node.trim().length() != 0) {
      DBUtils dbUtils = new DBUtils(proxy);
      try {
        // On a non-Windows system with a local host, the node is accepted without the length or
        // catalog checks.
        if (!OSInfo.isWindows() && isLocalHost(hostName)) {
          valid = true;
        }

        // Check for valid length for the DB node.
        else if (node.length() > 8) {
          errorMsg = MessageCatalog.getMessage("INVALID_DB2_NODE_NAME", node); //$NON-NLS-1$
          // Silent installs stop on this error. Interactive installs use errorPanel 2 and may
          // continue past it.
          if (isSilentInstall()) {
            okToContinueOnError = false;
            errorPanel = 1;
          } else {
            okToContinueOnError = true;
            errorPanel = 2;
          }
          valid = false;
        } else if (!dbUtils.isUnixDB2NodeCataloged(node, hostName, port, dbUser)) {
          String dbName = inputValues[DB2InfoPanelHelper.DB_NAME_INDEX];
          // The node is passed twice, as the first and the last message argument.
          errorMsg = MessageCatalog.getMessage("INVALID_NODE_NAME", //$NON-NLS-1$
              new Object[] { node, hostName, port, dbName, node });
          if (isSilentInstall()) {
            okToContinueOnError = false;
            errorPanel = 1;
          } else {
            okToContinueOnError = true;
            errorPanel = 2;
          }
          valid = false;
        } else
          valid = true;
      } catch (Exception ex) {
        // Any exception leaves valid false, so the node is reported invalid.
        LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
      }

    } else {
      // A null, empty or blank node is accepted as valid.
      node = "";
      valid = true;
    }
    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
    return valid;
  }

  // create a database checkbox.

  @Override
  protected boolean checkCreateDB() throws Exception {
    // The create-database field gets the focus.
    currentIndex = new Integer(DB2InfoPanelHelper.CREATE_DB_INDEX);
    String v = inputValues[currentIndex.intValue()];
    focusIndex = currentIndex;
    String createDBStr = inputValues[DB2InfoPanelHelper.CREATE_DB_INDEX];
    String host = inputValues[DB2InfoPanelHelper.HOST_INDEX];
    String node = inputValues[DB2InfoPanelHelper.DB_NODE_INDEX];
    return checkCreateDB(createDBStr, host, node);
  }

  /**
   * Validate values specified in the response file.
   */
  @Override
  public boolean validateResponseFileValues() {
    final String methodName = "validateResponseFileValues";
    LogUtils.entering(CLASS_NAME, methodName);

    boolean valid = true;
    // The base-class checks run first, and each later check runs only if every earlier one passed.
    valid = super.validateResponseFileValues();

    if (valid)
      valid = checkDuplicateUser();

    if (valid)
      valid = checkExistingDB();

    if (valid)
      valid = checkDBUserConnection();

    if (valid)
      valid = checkArchUserConnection();

    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
    return valid;

  }

}
