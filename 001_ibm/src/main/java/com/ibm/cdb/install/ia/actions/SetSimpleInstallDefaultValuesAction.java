/*
 * Fills a fixed set of installer variables with preset default values during install. install
 * builds the IAHelperClass wrapper around the proxy and then calls setDefaultValues, which writes
 * every value through that wrapper. Any exception is logged, and the installer is not stopped.
 * uninstall does nothing, and both status messages are empty strings.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

/**
 * 
 * Set simple install default values for the installer variables.
 * 
 */
public class SetSimpleInstallDefaultValuesAction extends CustomCodeAction {

  /**
   * Used as the source class name in every entering, exiting and logp call here.
   */
  private static final String CLASS_NAME =
    SetSimpleInstallDefaultValuesAction.class.getName();

  /**
   * IAHelper instance
   */
  private IAHelperClass iaHelper = null;

  /*
   * (non-Javadoc)
   *
   * @see
   * com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
   */
  public void install(InstallerProxy proxy) {
    String methodName = "install";
    LogUtils.entering(CLASS_NAME, methodName);
    try {
      // The helper must exist before setDefaultValues runs, because that method writes through
      // this field and not through its proxy argument; calling it with the field still null would
      // throw a NullPointerException.
      iaHelper = new IAHelperClass(proxy);
      setDefaultValues(proxy);
    } catch (Exception ex) {
      // Failures are only logged at SEVERE and not rethrown, so the action never fails the
      // install; variables set before the failing call keep their new values.
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
    }
    LogUtils.exiting(CLASS_NAME, methodName);
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
   */
  public void uninstall(UninstallerProxy proxy) {
  }

  /*
   * (non-Javadoc)
   *
   * @see com.zerog.ia.api.pub.Action#getInstallStatusMessage()
   */
  public String getInstallStatusMessage() {
    return "";
  }

  /*
   * (non-Javadoc)
   *
   * @see com.zerog.ia.api.pub.Action#getUninstallStatusMessage()
   */
  public String getUninstallStatusMessage() {
    return "";
  }

  /**
   * Set the default values for some of the installer variables.
   *
   * @param proxy
   *            installer proxy.
   * @throws Exception
   *             if any occurs.
   */
  public void setDefaultValues(InstallerProxy proxy) throws Exception {
    String methodName = "setDefaultValues";
    LogUtils.entering(CLASS_NAME, methodName);
    // Every value, including the port numbers, is passed as a string and stored exactly as given,
    // with no range or conflict check.
    iaHelper.setIAVariable("WEB_SERVER_PORT", "9430");
    iaHelper.setIAVariable("WEB_SERVER_SSL_PORT", "9431");
    iaHelper.setIAVariable("GUI_SERVER_PORT", "9435");
    iaHelper.setIAVariable("GUI_SERVER_SSL_PORT", "9434");
    iaHelper.setIAVariable("JNDI_PORT", "9432");
    iaHelper.setIAVariable("RMI_PORT", "9433");
    iaHelper.setIAVariable("TOPOLOGY_MANAGER_PORT", "5636");
    iaHelper.setIAVariable("TOPOLOGY_BUILDER_PORT", "5637");
    iaHelper.setIAVariable("RMID_PORT", "1098");
    iaHelper.setIAVariable("ENT_SECURITY_MGR_PORT", "9540");
    iaHelper.setIAVariable("ENT_TOPOLOGY_MGR_PORT", "9550");
    iaHelper.setIAVariable("ENT_API_SERVER_PORT", "9560");
    iaHelper.setIAVariable("ENT_CHANGE_MGR_PORT", "9570");
    iaHelper.setIAVariable("ENT_REPORT_SERVER_PORT", "9580");
    // The non-port settings are also plain strings; the boolean-like ones use the literal text
    // "true" or "false".
    iaHelper.setIAVariable("SERVER_TYPE", "1");
    iaHelper.setIAVariable("LEAF_SERVER", "false");
    iaHelper.setIAVariable("RMI_SERVER_HOST_NAME", "default");
    iaHelper.setIAVariable("INSTALL_BINARIES", "4");
    iaHelper.setIAVariable("START_SERVER_AFTER_INSTALL", "true");
    iaHelper.setIAVariable("START_SERVER_WHEN_REBOOT", "true");
    iaHelper.setIAVariable("USER_REGISTRY_OPTION", "file");
    iaHelper.setIAVariable("INSTALL_TNPFA", "false");
    LogUtils.exiting(CLASS_NAME, methodName);
  }
}
