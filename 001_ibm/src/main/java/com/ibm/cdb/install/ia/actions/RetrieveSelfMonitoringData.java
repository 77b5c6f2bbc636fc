package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

/**
 * {@link RetrieveSelfMonitoringData} custom action executed during install
 * to find the directory where SSMI software has already been installed 
 */
public class RetrieveSelfMonitoringData extends CustomCodeAction {
  private static final String CLASS_NAME = RetrieveSelfMonitoringData.class.getName();
  private static final String IS_INSTALLED_IAVAR = "$RetrieveSelfMonitoringData.IS_INSTALLED$";
  private static final String UNINSTALLER_DIR_IAVAR = "$RetrieveSelfMonitoringData.UNINSTALLER_DIR$";
  /**
   * The "$...$" parts are installer variables that the proxy's substitute call fills in at run
   * time; "$/$" becomes the platform file separator.
   */
  private static final String UNINSTALL_PROPERTIES_PATH = "$USER_INSTALL_DIR$$/$_uninstall$/" +
  		"$uninstall.properties";
  private static final String DEFAULT_SSMI_UNINSTALL_DIR = "$USER_INSTALL_DIR$$/$dist$/" +
  		"$itmconfig$/$_uninstall";
  private static final String UNINSTALLER_PROPERTY = "ssmi.uninstaller.folder";
  
  // properties instance
  Properties properties = null;
  
  /* (non-Javadoc)
   * @see com.zerog.ia.api.pub.Action#getInstallStatusMessage()
   */
  public String getInstallStatusMessage() {
    return null;
  }

  /* (non-Javadoc)
   * @see com.zerog.ia.api.pub.Action#getUninstallStatusMessage()
   */
  public String getUninstallStatusMessage() {
    return null;
  }

  /* (non-Javadoc)
   * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
   */
  public void install(InstallerProxy ip) throws InstallException {
    // Install and uninstall run the same lookup, so both phases see the same pair of variables.
    retrieveAndSetData(ip);
  }

  /* (non-Javadoc)
   * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
   */
  public void uninstall(UninstallerProxy up) throws InstallException {
    retrieveAndSetData(up);
  }
  
  /**
   * Initializes java properties internal structure with the contents of the 
   * uninstall properties file.
   * @param va variable container (installer or uninstaller proxy)
   * @return true if the properties file was loaded
   */
  private boolean initProperties(VariableAccess va) {
    final String sourceMethod = "initProperties";
    LogUtils.entering(CLASS_NAME, sourceMethod);
    
    boolean result = false;
    
    String dir = va.substitute(UNINSTALL_PROPERTIES_PATH);
    File f = new File(dir);
    LogUtils.logp(Level.FINE, CLASS_NAME, sourceMethod, 
        "Expected properties file location: " + f.getAbsolutePath());
    // A fresh table is made on every call, so nothing from an earlier run carries over; if the
    // load fails, the table stays empty.
    properties = new Properties();
    FileInputStream in = null;
    try {
      in = new FileInputStream(f.getPath());
      properties.load(in);
      LogUtils.log(Level.FINER, "File " + f.getAbsolutePath() + " successfuly loaded.");
      result = true;
    } catch (IOException e) {
      // A missing or unreadable file is only logged, and the caller then falls back to the default
      // directory.
      LogUtils.log(Level.WARNING, e.getMessage());
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          LogUtils.log(Level.FINER, e.getMessage());
        }
      }
    }
    LogUtils.exiting(CLASS_NAME, sourceMethod);
    return result;
  }
  
  /**
   * Attempts to retrieve the SSMI uninstaller directory from the uninstall 
   * properties file and set the installer variables accordingly.
   * If unsuccessful - looks in the path $USER_INSTALL_DIR/dist/itmconfig/_uninstall
   * in case SSMI has already been installed with a known uninstaller
   * @param va variable access
   */
  private void retrieveAndSetData(VariableAccess va) {
    final String sourceMethod = "setVariables";
    LogUtils.entering(CLASS_NAME, sourceMethod);

    // by default check if the default SSMI uninstall dir exists
    boolean checkDefaultDir = true;
    
    // The result is not checked: after a failed load the table is empty, the property lookup
    // yields null, and the default directory is tried.
    initProperties(va);
    
    if (properties != null) {
      String ssmiUninstDir = properties.getProperty(UNINSTALLER_PROPERTY);
      LogUtils.log(Level.FINER, "Property " + UNINSTALLER_PROPERTY + "=" + ssmiUninstDir); 
      // The recorded folder is used only if it still exists; a stale entry falls through to the
      // default location.
      if (ssmiUninstDir != null && new File(ssmiUninstDir).exists()) {
        LogUtils.log(Level.FINER, "Directory " + ssmiUninstDir + " exists.");
        setUninstallerFound(va, ssmiUninstDir);
        // no need to check the defaut dir if uninstaller was found
        checkDefaultDir = false;
      }
      else {
        LogUtils.log(Level.FINER, "Directory " + ssmiUninstDir + " does not exist.");
      }
    }
    
    if (checkDefaultDir) {
      // verify the default directory
      String ssmiUninstDir = va.substitute(DEFAULT_SSMI_UNINSTALL_DIR);
      LogUtils.log(Level.FINER, "Verifying default SSMI uninstall directory at " + ssmiUninstDir);
      if (new File(ssmiUninstDir).exists()) {
        setUninstallerFound(va, ssmiUninstDir);
      }
      else {
        // When neither location is found, only IS_INSTALLED is written; UNINSTALLER_DIR keeps
        // whatever value it had before.
        va.setVariable(IS_INSTALLED_IAVAR, Boolean.FALSE);
        LogUtils.log(Level.FINER, "Uninstaller resources not found. Assuming SSMI is not installed.");
      }
    }
    
    LogUtils.exiting(CLASS_NAME, sourceMethod);
  }

  /**
   * Sets necessary variables container when uninstaller resources found
   * @param va variable access
   * @param dir directory in which SSMI uninstaller resources are located
   */
  private void setUninstallerFound(VariableAccess va, String dir) {
    LogUtils.log(Level.FINER, "SSMI unistaller resources found at " + dir);
    // Both variables are written together, so IS_INSTALLED is true only when a directory has just
    // been recorded.
    va.setVariable(UNINSTALLER_DIR_IAVAR, dir);
    va.setVariable(IS_INSTALLED_IAVAR, Boolean.TRUE);
  }
  
}
