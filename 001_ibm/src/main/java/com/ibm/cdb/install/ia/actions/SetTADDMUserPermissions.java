/*
 * Grants user permissions on the Windows Vista family, as reported by OSInfo, by running a command
 * built from a batch script bundled with the installer. install reads the script resource line by
 * line and substitutes installer variables in each line. It then hands the lines, as an array, to
 * Utils.runCommand and treats a return value of 0 as success. The outcome is only logged. On any
 * other platform only a warning is logged, and uninstall does nothing.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Grants user privileges by running a platform specific script
 * (Windows Vista family only).
 */
public class SetTADDMUserPermissions extends CustomCodeAction {
  /**
   * Passed to getResource unchanged; this method does not substitute the variable in it.
   */
  final String win2008ResourcePath =
    "$IA_PROJECT_DIR$/scripts/windows/grantFullPermWin2008.bat";
  private static final String CLASS_NAME = SetTADDMUserPermissions.class.getName();
  
  /*
   * (non-Javadoc)
   * 
   * @see com.zerog.ia.api.pub.Action#getInstallStatusMessage()
   */
  public String getInstallStatusMessage() {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zerog.ia.api.pub.Action#getUninstallStatusMessage()
   */
  public String getUninstallStatusMessage() {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
   */
  public void install(InstallerProxy ip) throws InstallException {
    final String methodName = "install";
    LogUtils.entering(CLASS_NAME, methodName);
    String resourcePath = null;
    // Both checks must hold; otherwise resourcePath stays null and control falls through to the
    // unsupported-platform warning.
    if (OSInfo.isWindows() && OSInfo.isWindowsVista()) {
      resourcePath = win2008ResourcePath;
    }
    boolean result = false;
    if (resourcePath != null && !resourcePath.trim().equals("")) {
      try {
        InputStream is =
          ip.getResource(resourcePath).openStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        ArrayList<String> al = new ArrayList<String>();
        String line = null;
        try {
         while((line = reader.readLine()) != null) {
           // Each line becomes one element of the array passed to runCommand, after installer
           // variables in it are substituted.
           al.add(ip.substitute(line));
         }
        }
        catch (IOException e) {
          // A read error ends the loop, but the lines collected so far are still run.
          e.printStackTrace();
        }
        finally {
          try {
            is.close();
          } catch (IOException e) {
          }
        }
        Utils ut = Utils.getInstance(ip);
        LogUtils.logp(Level.FINE, CLASS_NAME, methodName, 
            "Granting privileges...");
        RunCommandResult res=ut.runCommand(al.toArray(new String[0]));
        // Success means a return value of 0; this flag only appears in the exit log, and a failure
        // is never rethrown to the installer.
        result = (res.getReturnValue() == 0);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
      // Returning here keeps the unsupported-platform warning below from being logged on the
      // supported path.
      return;
    }
    LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, 
        "The method is not supported on this platform (" +
        OSInfo.getOSName() + ")");
    LogUtils.exiting(CLASS_NAME, methodName);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
   */
  public void uninstall(UninstallerProxy up) throws InstallException {

  }
}
