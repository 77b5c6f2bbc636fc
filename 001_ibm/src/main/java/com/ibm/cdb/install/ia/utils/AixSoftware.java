package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.StringTokenizer;
import java.util.logging.Level;

/**
   This class is a set of utility methods related to AIX Software.
 */
public class AixSoftware extends CommonClass {
  
  private static final String CLASS_NAME = AixSoftware.class.getName();
  
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
  // AIX versions
  private static final String AIX53_VERSION = "5300";
  private static final String AIX52_VERSION = "5200";
  
  // ErrorMsg
  private static String errorMsg = "";
  
  public AixSoftware(Object pp) {
    super(pp);
  }
  
  public String getErrorMsg() {
    return errorMsg;
  }
  
  /*
   * Check if xlC package version is 8.0.0.4 or above.
   * @return boolean true if xlC package version is 8.0.0.4 or above
   */
  public boolean checkDB2V9Prereq() {
    String methodName = "checkDB2V9Prereq";
    
    boolean ok = true;
    
    LogUtils.entering(CLASS_NAME, methodName);
    
    String xlcVersion = listAixInstalledSoftware("xlC.aix*.rte");
    LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "xlC.aix*.rte version: " + xlcVersion);
    // The output must be non-null and hold at least three colon-separated fields, with the version
    // taken from the third. Otherwise the check returns false.
    if (xlcVersion == null || new StringTokenizer(xlcVersion, ":").countTokens() < 3) {
      errorMsg = MessageCatalog.getMessage("DB2V91_AIX_REQUIREMENT", new String[] {"8.0.0.4", ""});
      LogUtils.exiting(CLASS_NAME, methodName);
      return false;
    }
    StringTokenizer tokens = new StringTokenizer(xlcVersion, ":");
    tokens.nextToken(); // skip the first token
    tokens.nextToken(); // skip the second token
    String pkgVersion = tokens.nextToken(); // get the third token
    StringTokenizer verToken = new StringTokenizer(pkgVersion, ".");
    Integer major = new Integer(verToken.nextToken());
    if (major.intValue() > 8) return true;
    else if (major.intValue() == 8) {
      Integer minor = new Integer(verToken.nextToken());
      if (minor.intValue() > 0) return true;
      else if (minor.intValue() == 0) {
        Integer maintenance = new Integer(verToken.nextToken());
        if (maintenance.intValue() > 0) return true;
        else if (maintenance.intValue() == 0) {
          Integer fixpack = new Integer(verToken.nextToken());
          if (fixpack.intValue() >= 4) return true;
        }
      }
    }
    // errorMsg is static, so every instance shares it and it keeps the last failure. Early true
    // returns leave it unchanged and skip the exiting log call.
    errorMsg = MessageCatalog.getMessage("DB2V91_AIX_REQUIREMENT", new String[] {"8.0.0.4", pkgVersion});
    
    LogUtils.exiting(CLASS_NAME, methodName);
    
    return false;
  }
  
  /**
     @return the result with name-version-level of installed software
     in colon format
  */
  public String listAixInstalledSoftware(String name) {
    final String PREFIX = "lslpp -lqc ";
    
    String methodName = "listAixInstalledSoftware";
    
    LogUtils.entering(CLASS_NAME, methodName);
    
    // 2 is the OS code for AIX
    if (OSInfo.getOSInfo() != OSInfo.AIX) {
      LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Method " +
                    methodName + " only run on AIX");
      return null;
    }
    
    // "exit $?" makes the script's exit status the status of the lslpp command.
    String contents[] = {
      "#!/bin/sh",
      PREFIX + name,
      "exit $?"
    };
    
    LogUtils.exiting(CLASS_NAME, methodName);
    Utils utils = new Utils(getProxy());
    return utils.runCommand(contents).getStdout();
  }
  
}
