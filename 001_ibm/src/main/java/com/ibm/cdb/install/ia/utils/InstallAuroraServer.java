/*
 * Installs and uninstalls the aurora (TNPFA) server on Unix-like hosts by writing short shell
 * scripts and running them through Utils.runCommand. install picks a platform-specific tar archive
 * and run directory in setZipname, extracts the archive into the destination with prepareBinaries,
 * runs INSTALL silent from the extracted directory, then deletes that directory unless Debug is
 * on. Failures are reported through a CustomError service taken from the proxy, which must
 * implement both VariableAccess and ServiceAccess. The static checks canPerformInstallation,
 * isSupportedPlatform and isAlreadyInstalled let a caller decide before installing, and the
 * uninstall-only constructor sets a flag that makes install refuse to run.
 */
package com.ibm.cdb.install.ia.utils;

import com.ibm.cdb.install.ia.dialog.InstallAuroraServerHelper;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.util.logging.Level;

/**
 * Class used to install and uninstall the TNPFA(aurora) server.
 */
public class InstallAuroraServer {

  private static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Corp" + "\n" + "5724-M19" + "\n"
    + "(C)Copyright Example Corporation 2006." + "\n" + "All Rights Reserved." + "\n" + "US Government Users Restricted Rights - Use, duplication " + "\n"
    + "or disclosure restricted by GSA ADP Schedule Contract with Example Corp."
    + "\n\n";

  private static final String CLASS_NAME = InstallAuroraServer.class.getName();

  private static final String AURORA_SUPPORTED = "AURORA_SUPPORTED";

  /**
   * Turns a nonzero exit code of the INSTALL script into the remedial text shown with the error;
   * codes 1 to 7 have messages and any other code gives an empty string, so exit 5 yields "5
   * Debian package installation failed".
   */
  private class InstallExitCode {

    private final int retCode;
    
    private String content;

    InstallExitCode(int rc) {
      retCode = rc;
      setContent();
    }

    private void setContent() {
      switch (retCode) {
      case 1:
        content = "1 Existing installation";
        break;
      case 2:
        content = "2 Adding system group failed";
        break;
      case 3:
        content = "3 Adding system user failed";
        break;
      case 4:
        content = "4 Existing sites";
        break;
      case 5:
        content = "5 Debian package installation failed";
        break;
      case 6:
        content = "6 RPM package installation failed";
        break;
      case 7:
        content = "7 Installation must done by root";
        break;
      default:
        content = "";
      }
    }

    String getMessage() {
      return content;
    }
  }

  private static final String LINUX32_IMAGE_NAME = "CZ5FAEN";

  private static final String LINUX64_IMAGE_NAME = "CZ5FBEN";

  private static final String SOLARIS_IMAGE_NAME = "CZ5FCEN";

  private static final String AIX_IMAGE_NAME = "XXXXXX-AIX";

  /**
   * Archive paths are relative to source; on a 64-bit Linux host prepareBinaries opens source +
   * "/linux64/CZ5FBEN.tar", and because the name ends in .tar it is extracted with plain tar.
   */
  private static final String ZIPFILE_LINUX32 = "linux32" + File.separator
    + LINUX32_IMAGE_NAME + ".tar";

  private static final String ZIPFILE_LINUX64 = "linux64" + File.separator
    + LINUX64_IMAGE_NAME + ".tar";

  private static final String ZIPFILE_SOLARIS = "solaris" + File.separator
    + SOLARIS_IMAGE_NAME + ".tar";
  
  private static final String ZIPFILE_AIX = "aix" + File.separator
    + AIX_IMAGE_NAME + ".tar";

  private String source;

  private String dest;
  
  /**
   * Starts equal to dest, and setZipname appends the image directory name, e.g. dest/CZ5FBEN, so
   * the INSTALL script and cleanTempDir work inside the extracted image; each setZipname call
   * appends again.
   */
  private String runDir;
  
  /**
   * Stays null when setZipname matches no platform, and install treats null as an unsupported
   * platform.
   */
  private String zipname = null;

  private int port;

  private String user;

  private String group;
  
  final VariableAccess VA;
  
  final ServiceAccess SA;

  Object proxy;
  
  /**
   * True only for the one-argument constructor; install checks it first and returns false, and
   * cleanTempDir skips deletion when it is set.
   */
  final boolean UNINSTALL_ONLY;

  public InstallAuroraServer(Object proxy, String user, String group, int port,
    String source, String dest) {
    this.port = port;
    this.source = source;
    this.dest = dest;
    this.runDir = dest;
    // user and group must be non-null because they are trimmed here; an empty group is later left
    // out of the INSTALL command.
    this.user = user.trim();
    this.group = group.trim();
    this.proxy = proxy;
    this.UNINSTALL_ONLY = false;
    
    try {
      // Both fields are views of the same proxy; if it lacks either interface, the
      // ClassCastException is logged and rethrown, so no instance is created.
      VA = (VariableAccess) proxy;
      SA = (ServiceAccess) proxy;
    } catch (ClassCastException e) {
      LogUtils.logp(Level.SEVERE, CLASS_NAME, "InstallAuroraServer-constructor", 
          "proxy argument needs to implement VariableAccess and ServiceAccess interface.");
      throw e;
    }
  }

  /**
   * Use this constructor only to perform uninstallation.
   */
  public InstallAuroraServer(Object proxy) {
    // Only runDir is set, to the default install location, so uninstall looks for bin/aurora
    // there; source, dest, user, group and port stay unset, which is why install must not run on
    // this instance.
    this.runDir = InstallAuroraServerHelper.DEFAULT_INSTALL_LOCATION;
    this.UNINSTALL_ONLY = true;
    
    try {
      VA = (VariableAccess) proxy;
      SA = (ServiceAccess) proxy;
    } catch (ClassCastException e) {
      LogUtils.logp(Level.SEVERE, CLASS_NAME, "InstallAuroraServer-constructor", 
      "proxy argument needs to implement VariableAccess and ServiceAccess interface.");
      throw e;
    }
  }

  public boolean install() {
    String sourceMethod = "install";
    
    LogUtils.entering(CLASS_NAME, sourceMethod);

    LogUtils.log(Level.FINE, "Port: " + port);

    LogUtils.log(Level.FINE, "Source location: " + source);
    
    LogUtils.log(Level.FINE, "Unzip destination: " + dest);
    
    if (UNINSTALL_ONLY) {
      LogUtils.log(Level.SEVERE, "Invalid usage; the class' instance is not initialized to perform install. Use other constructor.");
      LogUtils.exiting(CLASS_NAME, sourceMethod);
      return false;
    }

    boolean result = false;

    // Must run before the null check and before prepareBinaries, because it both chooses zipname
    // and extends runDir to the directory the archive unpacks into.
    setZipname();
    
    if (zipname == null) {
      writeCustomError("zipnameIsNull", "Appropriate binary to install tnpfa is not available", "");
    } else {
      RunCommandResult binariesUnzipped = prepareBinaries();
      
      // Only a zero exit from the extraction script continues; otherwise its stderr, such as the
      // "zipfile not found" message, becomes the error text.
      if (binariesUnzipped.getReturnValue() == 0) {
        try {
          RunCommandResult installCmd = runInstallCommand();
          int ec = installCmd.getReturnValue();
          if (ec != 0) {
            InstallExitCode iec = new InstallExitCode(ec);
            writeCustomError("runInstallCommand", installCmd.getStderr(), iec.getMessage());
          }
          else {
            result = true;
          }
        } finally {
          if (!Debug.isOn())
            cleanTempDir();
        }  
      } else {  
        writeCustomError("prepareBinaries", binariesUnzipped.getStderr(), "");
      }
    }
    LogUtils.exiting(CLASS_NAME, sourceMethod, Boolean.valueOf(result));

    return result;
  }

  public boolean uninstall() {
    String sourceMethod = "uninstall";
    LogUtils.entering(CLASS_NAME, sourceMethod);

    // Starts true and is cleared by the missing-command check or a nonzero script result.
    boolean result = true;
    String[] content = null;

    String auroraCmd = runDir + File.separator + "bin" + File.separator
        + "aurora";

    if (!FileSupport.fileExists(auroraCmd)) {
      writeCustomError(sourceMethod, "TNPFA file " + auroraCmd
          + " does not exist, can not perform uninstallation.", "");
      result = false;
    }

    if (result) {
      IAHelperClass h = new IAHelperClass(VA);
      // TNPFA_USER wins when it is non-empty, else RUN_AS_USER; if both are empty the deluser line
      // stays an empty string, which the shell treats as a blank line.
      String auroraUser = h.getIASubVariable("TNPFA_USER");
      if (auroraUser == null || auroraUser.equals("")){
        auroraUser = h.getIASubVariable("RUN_AS_USER");
      }

      LogUtils.log(Level.FINEST, "auroraUser=" + auroraUser);
      String deluserCmd = "";
      if (auroraUser != null && !auroraUser.trim().equals("")) {
        deluserCmd = "echo yes | " + auroraCmd + " deluser " + auroraUser;
      }
      String delSiteCmd = "echo yes | " + auroraCmd + " delsite taddm";
      // The script stops the server, deletes the taddm site, deletes the user and deinstalls, each
      // answered with "yes"; exit $? passes on the status of the deinstall step alone.
      if (OSInfo.getOSInfo() != OSInfo.WINDOWS) {
        content = new String[] { "#!/bin/sh", "echo yes | " + auroraCmd + " stop", delSiteCmd,  
          deluserCmd, "echo yes | " + auroraCmd + " deinstall", "exit $?" };
      } 
          
      // On Windows content stays null, nothing runs and result keeps its true value.
      if (content != null) {
        RunCommandResult r = Utils.getInstance(VA).runCommand(content,
            OSInfo.getDefaultExecutableExtension());
        result = (r.getReturnValue() == 0);
      } 
      // The data and configuration directories are removed only after the script reported success.
      if (result) {
        if (FileSupport.fileExists("/var/lib/aurora")) {
          FileSupport.delete(new File("/var/lib/aurora"));
        }
        if (FileSupport.fileExists("/etc/aurora")) {
          FileSupport.delete(new File("/etc/aurora"));
        }
      }         
    }

    LogUtils.exiting(CLASS_NAME, sourceMethod, Boolean.valueOf(result));

    return result;
  }

  private void setZipname() {
    String sourceMethod = "setZipname";
    LogUtils.entering(CLASS_NAME, sourceMethod);

    // Linux is matched only when a RedHat or SuSE release is detected, and the 64-bit check
    // chooses between the two Linux images; AIX and Solaris need no extra test, while Windows and
    // unmatched systems leave zipname null.
    if (!OSInfo.isWindows()) {
      if (OSInfo.getOSInfo() == OSInfo.LINUX) {
        RedhatVersion rhv = new RedhatVersion();
        SuSEVersion sles = new SuSEVersion();
        
        if (rhv.isInstalled() || sles.isInstalled()) {
          LogUtils.log(Level.FINEST, "Recognized Linux platform");
          if (OSInfo.is64bitCapable(proxy)) {
            zipname = ZIPFILE_LINUX64;
            runDir = runDir + File.separator + LINUX64_IMAGE_NAME; 
          } else {
            zipname = ZIPFILE_LINUX32;
            runDir = runDir + File.separator + LINUX32_IMAGE_NAME;
          }
        }
      } else if (OSInfo.getOSInfo() == OSInfo.ZLINUX) {
        //no support for it yet
        RedhatVersion rhv = new RedhatVersion();
        SuSEVersion sles = new SuSEVersion();
        
        if (rhv.isInstalled() || sles.isInstalled()) {
          LogUtils.log(Level.FINEST, "Recognized Linux platform");
          if (OSInfo.is64bitCapable(proxy)) {
          } else {
          }
        }     
      } else if (OSInfo.getOSInfo() == OSInfo.AIX) {
        LogUtils.log(Level.FINEST, "Recognized Aix platform");
        
        zipname = ZIPFILE_AIX;
        runDir = runDir + File.separator + AIX_IMAGE_NAME;
      } else if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
        LogUtils.log(Level.FINEST, "Recognized Solaris platform");
  
        zipname = ZIPFILE_SOLARIS;
        runDir = runDir + File.separator + SOLARIS_IMAGE_NAME;
      }
    }    
    
    if (zipname != null) {
      LogUtils.log(Level.INFO,
        "The following zip file will be used to install TNPFA: " + zipname);
    } else {
      LogUtils.log(Level.SEVERE,
        "Appropriate zip file to install TNPFA was not found. Tivoli Performance Flow Analyzer installation"
         + " for current platform is not supported.");
    }

    LogUtils.exiting(CLASS_NAME, sourceMethod);
  }

  private RunCommandResult runInstallCommand() {
    String sourceMethod = "runInstallCommand";
    LogUtils.entering(CLASS_NAME, sourceMethod);

    String[] content = null;
    RunCommandResult result;

    if (OSInfo.getOSInfo() != OSInfo.WINDOWS) {
      // Linux runs plain "echo yes | ./INSTALL silent"; Solaris and AIX append options, e.g. user
      // "svc", empty group and port 8080 give "echo yes | ./INSTALL silent user svc port 8080
      // noprompt".
      String cmd = "echo yes | ." + File.separator + "INSTALL silent";
      if (OSInfo.getOSInfo() == OSInfo.SOLARIS 
          || OSInfo.getOSInfo() == OSInfo.AIX) {
        cmd += " user " + user;
        
        if (!group.equals(""))
          cmd += " group " + group;
        cmd += " port " + port + " noprompt";
      }      
      LogUtils.logp(Level.INFO, CLASS_NAME, sourceMethod, "TNPFA install temp directory: " + runDir);
      LogUtils.logp(Level.INFO, CLASS_NAME, sourceMethod, "TNPFA install cmd: " + cmd);
      
      // The script changes into runDir first so that ./INSTALL resolves to the script inside the
      // extracted image; exit $? returns the installer's status.
      content = new String[] { "#!/bin/sh", "cd " + runDir, cmd, "exit $?" };
    } 

    if (content != null) {
      result = Utils.getInstance(VA).runCommand(content, OSInfo.getDefaultExecutableExtension());
    } else {
      // A return value of -1 marks that no script was run on Windows, which install reports as a
      // failure.
      result = new RunCommandResult(-1);
    }

    LogUtils.exiting(CLASS_NAME, sourceMethod, Boolean.valueOf(result.getReturnValue() == 0));

    return result;
  }

  private RunCommandResult prepareBinaries() {
    String sourceMethod = "prepareBinaries";
    LogUtils.entering(CLASS_NAME, sourceMethod);

    String[] content = null;
    //Not support for windows
    String zipPath = source + File.separator + zipname;

    if (OSInfo.getOSInfo() != OSInfo.WINDOWS) {
      String unzipCmd = "";

      // A .gz or .tgz name is piped through gzip into tar; the .tar test comes second, and any
      // other suffix leaves unzipCmd empty, so only the file check runs.
      if (zipname.trim().endsWith(".gz") || zipname.trim().endsWith(".tgz")) {
        unzipCmd = "gzip -dc " + zipPath + " | tar -xf -";
      }
      if (zipname.trim().endsWith(".tar")) {
        unzipCmd = "tar -xf " + zipPath;
      }
      LogUtils.logp(Level.INFO, CLASS_NAME, sourceMethod, "TNPFA unzip command: " + unzipCmd);
      
      // The script extracts into dest, and the -s test rejects a missing or zero-length archive
      // with a message on stderr and exit code 2, before tar runs.
      content = new String[] { "#!/bin/sh", "cd " + dest, "if [ ! -s " + zipPath + " ] ; then ", 
          "\techo TNPFA zipfile " + zipPath + " not found >&2", "\texit 2", "fi", unzipCmd, "exit $?" };
    } 
    
    RunCommandResult cmdResult;
    if (content != null) {
      cmdResult = Utils.getInstance(VA).runCommand(content, ".sh");
    } else {
      cmdResult = new RunCommandResult(-1);
    }
    LogUtils.exiting(CLASS_NAME, sourceMethod, Boolean.valueOf(cmdResult.getReturnValue() == 0));

    return cmdResult;
  }
  
  private void cleanTempDir() {
    String sourceMethod = "cleanTempDir";
    LogUtils.entering(CLASS_NAME, sourceMethod);
    
    String[] content = null;
    
    // Recursively deletes runDir, the extracted image; it is skipped for uninstall-only instances,
    // where runDir is the default install location.
    if (OSInfo.getOSInfo() != OSInfo.WINDOWS && !UNINSTALL_ONLY) {
      content = new String[] {"rm -rf " + runDir};
    }
    
    if (content != null) {
      RunCommandResult cmdResult = Utils.getInstance(VA).runCommand(content, ".sh");
      LogUtils.log(Level.FINE, "Command result: " + cmdResult.getReturnValue());
    }
  
    LogUtils.exiting(CLASS_NAME, sourceMethod);

  }

  /**
   * Installation is allowed only on a supported platform when IS_ADMIN is "true" in any letter
   * case and SERVER_TYPE is "1" or empty; both variables must be non-null for these comparisons.
   */
  public static boolean canPerformInstallation(VariableAccess va) {
    String sourceMethod = "canPerformInstallation";
    
    LogUtils.entering(CLASS_NAME, sourceMethod);
    
    boolean result = false;
    
    if (isSupportedPlatform()) {
      IAHelperClass h = new IAHelperClass(va);
      String isAdmin = h.getIASubVariable("IS_ADMIN");
      String serverType = h.getIASubVariable("SERVER_TYPE");

      boolean isValidServerType = (serverType.equals("1") || serverType
        .equals(""));
      result = isAdmin.equalsIgnoreCase("true") && isValidServerType;
    }

    LogUtils.exiting(CLASS_NAME, sourceMethod, Boolean.valueOf(result));
    
    return result;
  }

  /**
   * Accepts Solaris 5.9, 5.10 and 5.11, AIX 5.3 and 6.1, RedHat release 4 or 5, and SuSE major
   * versions 9 to 11; every other system, including zLinux and Windows, returns false.
   */
  public static boolean isSupportedPlatform() {
    String sourceMethod = "isSupportedPlatform";
    
    LogUtils.entering(CLASS_NAME, sourceMethod);
    
    boolean result = false;
    
    if (OSInfo.getOSInfo() == OSInfo.SOLARIS) {
      if (!(OSInfo.osVersion.equals("5.9") || OSInfo.osVersion.equals("5.10") || OSInfo.osVersion.equals("5.11"))) {
        LogUtils.logp(Level.INFO, CLASS_NAME, sourceMethod,
          "TNPFA server is only supported on Solaris 9, 10, 11");
      } else {
        result = true;
      }
    } else if (OSInfo.getOSInfo() == OSInfo.AIX) {
      if (!(OSInfo.osVersion.equals("5.3") || OSInfo.osVersion.equals("6.1"))) {
        LogUtils.logp(Level.INFO, CLASS_NAME, sourceMethod,
          "TNPFA server is only supported on Aix 5.3, 6.1");
      } else {
        result = true;
      }
    } else if (OSInfo.getOSInfo() == OSInfo.LINUX) {
      RedhatVersion rhv = new RedhatVersion();
      
      if (rhv.isInstalled()) {
        if (!(rhv.isRelease4() || rhv.isRelease5())) {
          LogUtils.logp(Level.INFO, CLASS_NAME, sourceMethod,
            "TNPFA server is only supported on RedHat release 4 or 5");
        } else {
          result = true;
        }
      } else {
        //checking for SuSE distro
        SuSEVersion sv = new SuSEVersion();
        // SuSE is checked only when no RedHat release was detected, and its major version is
        // trimmed before it is compared.
        if (sv.isInstalled()) {
          if (sv.getMajor().trim().equals("9") || sv.getMajor().trim().equals("10") || sv.getMajor().trim().equals("11")) {
            result = true;
          } else {
            LogUtils.logp(Level.INFO, CLASS_NAME, sourceMethod,
                "TNPFA server is only supported on SuSE 9, 10, 11");
          }
        }
      }
    } else if (OSInfo.getOSInfo() == OSInfo.ZLINUX) {
      //no support for it yet
    } else if (OSInfo.isWindows()) {
      //no support for it yet
    }
    
    LogUtils.exiting(CLASS_NAME, sourceMethod, Boolean.valueOf(result));
    
    return result;
  }

  public static boolean isAlreadyInstalled(VariableAccess proxy) {
    String methodName = "isAlreadyInstalled";
    LogUtils.entering(CLASS_NAME, methodName);
    boolean result = false;
    // Looks at a fixed path, so an installation under any other directory is not detected.
    String file = "/opt/aurora/bin/aurora";

    if (FileSupport.fileExists(file)) {
      LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found file " + file);
      LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "TNPFA is already installed");
      result = true;
    }

    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
    return result;
  }
  
  /** A method which will write a CustomError.
   *
   * @param description A String describing the error.
   * @param text Sub messages appended to the Custom Error.
   * @param remedialText This will be set into the CustomError as remedial text.
   */
  private void writeCustomError(String description, String text, String remedialText) {

    try {
      com.zerog.ia.api.pub.CustomError error;
      // The error object comes from the proxy's service access; any Throwable on the way,
      // including a missing service, falls back to a SEVERE log line containing the description
      // and text.
      error = (CustomError) SA.getService(CustomError.class);
      error.setLogDescription("Install TNPFA Server: " + "   " +description);
      error.appendError(text, 97);
      error.setRemedialText(remedialText);
      error.log();
    } catch (Throwable t) {
      LogUtils.log(Level.SEVERE, description + ": " + text);
    }
  }

}
