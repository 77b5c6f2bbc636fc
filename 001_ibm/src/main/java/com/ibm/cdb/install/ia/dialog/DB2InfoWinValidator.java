package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBUtils;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * <p>
 * This class provides validation for console mode and GUI mode on windows.
 * </p>
 */
public class DB2InfoWinValidator extends DB2InfoValidator {
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n"; //$NON-NLS-1$

  // Name of class. This is used in logging.
  private static final String CLASS_NAME = DB2InfoWinValidator.class.getName();

  /**
   * Constructor taking in additional info
   * 
   * @param proxy
   * @param vals
   */

  public DB2InfoWinValidator(Object proxy, Vector<String> vals) {
    super(proxy, vals);
  }

  public DB2InfoWinValidator(Object proxy, String[] inputValues) {
    super(proxy, inputValues);
  }

  public DB2InfoWinValidator(Object proxy, String[] inputValues,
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
    // Unlike the Unix variant, the first argument is the create-database value at index 10, not
    // the DB user.
    currentIndex = new Integer(2);
    String createDB = inputValues[10];
    String hostName = inputValues[0];
    String port = inputValues[1];
    String node = inputValues[currentIndex.intValue()];
    focusIndex = currentIndex;
    return checkDBNode(createDB, hostName, port, node);
  }

  /**
   * Checks whether DB node is valid or not.
   * 
   * @param createDB
   * @param hostName
   * @param port
   * @param node
   * @return true if the DB node is valid
   */
  @Override
  protected boolean checkDBNode(String createDB, String hostName, String port,
      String node) {
    final String methodName = "checkDBNode"; //$NON-NLS-1$
    LogUtils.entering(CLASS_NAME, methodName);
    boolean valid = true;
    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified DB node is "
        + node);
    // DB node is required only if user wants to create a DB on windows
    if (createDB.equalsIgnoreCase("false")) {
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
      return true;
    }

    // A null node is treated as empty so that it reaches the "required" error below.
    if (node == null)
      node = "";

    // Check for valid length for the DB node.
    if (node.length() > 8) {
      errorMsg = MessageCatalog.getMessage("INVALID_DB2_NODE_NAME", node); //$NON-NLS-1$
      if (isSilentInstall()) {
        okToContinueOnError = false;
        errorPanel = 1;
      } else {
        okToContinueOnError = true;
        errorPanel = 2;
      }
      valid = false;
    }

    // The DB node must not be empty.
    if (valid && node.equals("")) {
      // An empty node always stops the install, even interactively, because continuing is never
      // allowed here.
      errorMsg = MessageCatalog.getMessage("DB2_NODE_REQUIRED"); //$NON-NLS-1$
      okToContinueOnError = false;
      errorPanel = 1;
      valid = false;
      LogUtils
          .logp(
              Level.SEVERE,
              CLASS_NAME,
              methodName,
              "DB2 node value (usually DB2) is required to create a database on windows.");
    }

    // Decide based on whether specified node is a remote or not
    if (valid && !node.equals("")) {
      boolean isValidNodeOrInstance = false;
      try {
        DBUtils dbUtils = new DBUtils(proxy);
        /*
         * Check to see whether the given node is valid as per the host name
         * specified by user.
         */
        if (dbUtils.isLocalHost(hostName)) {
          isValidNodeOrInstance = dbUtils.isValidWinDB2Instance(node);
          if (!isValidNodeOrInstance) {
            errorMsg = MessageCatalog.getMessage("INVALID_DB2_INSTANCE", node); //$NON-NLS-1$
            if (isSilentInstall()) {
              okToContinueOnError = false;
              errorPanel = 1;
            } else {
              okToContinueOnError = true;
              errorPanel = 2;
            }
            valid = false;
          }

        } else {
          isValidNodeOrInstance = dbUtils.isWinDB2NodeCataloged(node, hostName,
              port);
          if (!isValidNodeOrInstance) {
            String dbName = inputValues[3];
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
          }

        }

        // The attach check runs only after the instance or catalog check succeeds. It uses the
        // user and password at indexes 4 and 5.
        if (isValidNodeOrInstance) {
          // valid NODE; check whether DB2 attach is possible on that node or
          // instance
          String usr = inputValues[4];
          String pwd = inputValues[5];
          boolean canAttach = getUtils().checkDB2AttachPossible(node, usr, pwd);
          if (!canAttach) {
            errorMsg = MessageCatalog.getMessage(
                "ERR_DB2_CANNOT_ATTACH_INSTANCE", node); //$NON-NLS-1$
            if (isSilentInstall()) {
              okToContinueOnError = false;
              errorPanel = 1;
            } else {
              okToContinueOnError = true;
              errorPanel = 2;
            }
            valid = false;
          }
        }

      } catch (Exception ex) {
        LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
        errorMsg = MessageCatalog.getMessage(
            "ERR_DB2_CANNOT_ATTACH_INSTANCE", node); //$NON-NLS-1$
        if (isSilentInstall()) {
          okToContinueOnError = false;
          errorPanel = 1;
        } else {
          okToContinueOnError = true;
          errorPanel = 2;
        }
        valid = false;
      }

    }

    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
    return valid;

  }

  // create a database checkbox.

  @Override
  protected boolean checkCreateDB() throws Exception {
    currentIndex = new Integer(10);
    String v = inputValues[currentIndex.intValue()];
    focusIndex = currentIndex;
    String createDBStr = inputValues[10];
    String host = inputValues[0];
    String node = inputValues[2];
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
    // Each check runs only if all earlier ones passed. The DB2 command check comes before the
    // existing-database and credential checks.
    valid = super.validateResponseFileValues();
    if (valid)
      valid = checkDuplicateUser();

    if (valid)
      valid = checkDB2CMDCommand();

    if (valid)
      valid = checkExistingDB();

    if (valid)
      valid = validateDBUserAndPassword();

    if (valid)
      valid = validateArchUserAndPassword();

    if (valid)
      valid = checkDBUserConnection();

    if (valid)
      valid = checkArchUserConnection();
    
    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
    return valid;

  }

}
