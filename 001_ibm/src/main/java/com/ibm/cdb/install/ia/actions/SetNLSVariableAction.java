package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * 
 * Set a NLS variable.
 *
 */
public class SetNLSVariableAction extends CustomCodeAction {

  private static final String CLASS_NAME = SetNLSVariableAction.class.getName();
  /**
   * Variable to be set.
   */
  private static final String VARIABLE =
    "SetNLSVariableAction." + "VARIABLE";
  /**
   * Message content key
   */
  private static final String MESSAGE_CONTENT_KEY =
    "SetNLSVariableAction." + "MESSAGE_CONTENT_KEY";
  /**
   * Message title key..
   */
  private static final String MESSAGE_TITLE_KEY =
    "SetNLSVariableAction." + "MESSAGE_TITLE_KEY";
  /**
   * Message args
   */
  private static final String MESSAGE_ARGS =
    "SetNLSVariableAction." + "MESSAGE_ARGS";
  /**
   * IAHelper instance.
   */
  private IAHelperClass iaHelper;

  /**
   * Set the NLS variable at install time.
   *
   * @param proxy installer proxy
   */
  public void install(InstallerProxy proxy) {
    String methodName = "install";
    LogUtils.entering(CLASS_NAME, methodName);
    try {
      execute(proxy);
    } catch (Exception ex) {
      // Failures are logged but not rethrown, so the installer goes on and the target variable is
      // not set.
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
    } finally {
      // The helper is dropped after each run; execute builds a new one from the proxy it is given.
      iaHelper = null;
    }
    LogUtils.exiting(CLASS_NAME, methodName);
  }

  /**
   * Set the NLS variable at uninstall time.
   *
   * @param proxy uninstaller proxy
   */
  public void uninstall(UninstallerProxy proxy) {
    String methodName = "uninstall";
    LogUtils.entering(CLASS_NAME, methodName);
    try {
      execute(proxy);
    } catch (Exception ex) {
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
    } finally {
      iaHelper = null;
    }
    LogUtils.exiting(CLASS_NAME, methodName);
  }

  /**
   * Get install status message
   *
   * @return install status message.
   */
  public String getInstallStatusMessage() {
    return "";
  }

  /**
   * Get uninstall status message.
   *
   * @return uninstall status message.
   */
  public String getUninstallStatusMessage() {
    return "";
  }

  /**
   * Get variable to be set.
   * @return variable
   * @throws Exception if any occurs.
   */
  private String getVariable() throws Exception {
    String value = iaHelper.getIASubVariable(VARIABLE);
    // A blank or whitespace-only value counts as missing and stops execute before any variable is
    // written.
    if (value == null || value.trim().equals("")) {
      throw new Exception(VARIABLE + " is not set");
    }
    return value;
  }

  /**
   * Get message content key.
   * @return message content key.
   * @throws Exception if any occurs.
   */
  private String getMsgKey() throws Exception {
    String value = iaHelper.getIASubVariable(MESSAGE_CONTENT_KEY);
    if (value == null || value.trim().equals("")) {
      throw new Exception(MESSAGE_CONTENT_KEY + " is not set");
    }
    return value;
  }

  /**
   * Get message args
   * @return message args
   */
  private Object[] getMsgArgs() {
    String value = iaHelper.getIASubVariable(MESSAGE_ARGS);
    Object[] objs = null;
    if (value == null || value.trim().equals("")) {
      if (Debug.isOn()) {
      LogUtils.logp(Level.INFO, CLASS_NAME, "getMsgArgs",
          "No msg args specified");
      }
    } else {
      // StringTokenizer skips empty tokens, so "a, b ,,c" gives the three arguments "a", "b", "c".
      StringTokenizer tokens = new StringTokenizer(value, ",");
      if (Debug.isOn()) {
        LogUtils.logp(Level.INFO, CLASS_NAME, "getMsgArgs",
            "Message args: " + value);
        LogUtils.logp(Level.INFO, CLASS_NAME, "getMsgArgs",
            "Number of tokens: " + tokens.countTokens());
      }
      // The count is taken before any token is read, so the array size matches the loop below.
      objs = new Object[tokens.countTokens()];
      int counter = 0;
      while (tokens.hasMoreTokens()) {
        objs[counter] = tokens.nextToken().trim();
        counter++;
      }
    }
    // This is null when no arguments are given; execute then uses the lookup without arguments.
    return objs;
  }

  /**
   * Install and uninstall time execution handler
   *
   * @param proxy installer/uninstaller proxy
   * @throws Exception if any occurs
   */
  public void execute(Object proxy) throws Exception {
    String methodName = "execute";
    LogUtils.entering(CLASS_NAME, methodName);
    // The proxy must implement VariableAccess. Otherwise the cast throws, and the caller logs the
    // error.
    iaHelper = new IAHelperClass((VariableAccess)proxy);
    String variable = getVariable();
    String msgKey = getMsgKey();
    Object[] args = getMsgArgs();
    String msg = null;
    if (args != null && args.length > 0) {
      msg = MessageCatalog.getMessage(msgKey, args);
    } else {
      msg = MessageCatalog.getMessage(msgKey);
    }
    // VARIABLE holds the name of the variable to set, not the text itself; that named variable
    // receives the resolved message.
    iaHelper.setIAVariable(variable, msg);
    LogUtils.exiting(CLASS_NAME, methodName);
  }
}
