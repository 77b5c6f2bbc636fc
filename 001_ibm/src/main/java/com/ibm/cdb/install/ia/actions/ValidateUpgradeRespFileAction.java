/*
 * Checks a silent upgrade's response values and stops the installation when they fail. install
 * first removes any stale error file in the directory named by TADDM_TEMP_DIR;
 * validateUpgradeResponseFile then requires LICENSE_ACCEPTED to be true and the administrator
 * values to pass AdminValidator. On failure the catalog message, carrying the log file path, is
 * written to that error file by printError, the logger is terminated and abortInstallation is
 * called. iaHelper and respFileErr are set by install, so the other methods depend on it running
 * first.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.dialog.AdminValidator;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerControl;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.logging.Level;

public class ValidateUpgradeRespFileAction extends CustomCodeAction {
    private static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of Example\n5724-M19\n" + 
        "(C)Copyright Example Corporation 2006.\n" + 
        "All Rights Reserved.\n" + 
        "US Government Users Restricted Rights - Use, duplication \n" + 
        "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final String CLASS_NAME = ValidateUpgradeRespFileAction.class.getName();
    private IAHelperClass iaHelper = null;
    private String msg = null;
    private String respFileErr = null;
    private String taddmDir = null;
    private String dir = null;

    public ValidateUpgradeRespFileAction() {
        super();
    }

    public void install(InstallerProxy ip) {
        String methodName = "install";
        LogUtils.entering(CLASS_NAME, methodName);
        try {
            iaHelper = new IAHelperClass(ip);
            taddmDir = iaHelper.getIASubVariable("TADDM_TEMP_DIR");
            //Delete response error file if it already exists
            respFileErr = taddmDir + File.separator + "taddm_resp_err.txt";
            // printError later recreates this same path with the failure message.
            File f = new File(respFileErr);
            if (f.exists()){
                f.delete();
            }
            if (validateUpgradeResponseFile(ip)) {
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                  "Upgrade response file verification completed successfully.");
            } else {
                //log file name
                String logFile = iaHelper.getIASubVariable("IA_GENERIC_LOGGER_FILE");
                if (OSInfo.isWindows()) logFile = logFile.replace('/', '\\');
                else logFile = logFile.replace('\\', '/'); 
                //Something is wrong in response file
                LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                  "Upgrade response file verification failed. Abort the installation.");
                // This local msg hides the field of the same name, which only validateLicense
                // assigns.
                String msg = MessageCatalog.getMessage("RESPONSE_FILE_VERIFY_FAILED", logFile.trim());
                printError(ip, msg);
                LogUtils.terminateLogger();
                ((InstallerControl)ip).abortInstallation(1111);
            }
        } catch (Exception e) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
                          e.getMessage(), e);
        } finally {
            // Cleared on every exit, so helpers that read iaHelper only work when called from
            // inside this try block.
            iaHelper = null;
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }

    public void uninstall(UninstallerProxy up) {
        String methodName = "uninstall";
    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }
    
    /**
     * Requires respFileErr to be set by install, since new File throws NullPointerException on a
     * null path. Any existing file is deleted before Utils.createUTF8File writes the single
     * message; a failed create is logged at INFO, not raised.
     */
    public void printError(Object proxy, String msg) throws Exception{
      String methodName = "printError";
      Utils utils = new Utils((InstallerProxy)proxy);
      String[] contents = new String[]{msg};
      File file = new File(respFileErr);
      if (file.exists()) file.delete();
      boolean status = utils.createUTF8File(respFileErr, contents);
      if (!status) LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Failed to create file " + respFileErr);
    }
    
    private boolean validateUpgradeResponseFile(Object proxy) throws Exception{
        String methodName = "validateUpgradeResponseFile";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = false;
        // The && short-circuits, so administrator values are checked only once the license check
        // passes.
        if (validateLicense(proxy) && validateAdminUser(proxy)) {
              LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
                "Response file verification completed successfully.");
              valid = true;
        } else {
            String logFile = iaHelper.getIASubVariable("IA_GENERIC_LOGGER_FILE");
              if (OSInfo.isWindows()) logFile = logFile.replace('/', '\\');
              else logFile = logFile.replace('\\', '/'); 
            //Something is wrong in response file
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
              "Response file verification failed. Abort the installation.");
            String msg = MessageCatalog.getMessage("RESPONSE_FILE_VERIFY_FAILED", logFile.trim());
            // This branch writes the error and aborts with code 2222; should abortInstallation
            // return, install sees false and repeats the write and abort with code 1111.
            printError(proxy, msg);
            LogUtils.terminateLogger();
            ((InstallerControl)proxy).abortInstallation(2222);
        }

        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
    }
    
    private boolean validateAdminUser(Object proxy){
        String methodName = "validateAdminUser";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = false;
        // The validator's own result decides the outcome and its error text is logged at SEVERE on
        // failure; the success path returns without the exiting log entry.
        AdminValidator validator = new AdminValidator(proxy, new String[0]);
        if( !(validator.validateResponseFileValues())){
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
            validator.getErrorMessage());
              LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
                return false;
        }
            
        return true;
    }
    
    private boolean validateLicense(Object proxy){
        String methodName = "validateLicense";
        LogUtils.entering(CLASS_NAME, methodName);
        boolean valid = false;
        String value = iaHelper.getIASubVariable("LICENSE_ACCEPTED");
        // Null, blank, or untrimmed false in any case mean not accepted; a trimmed true in any
        // case is valid; anything else, e.g. yes or false with surrounding spaces, gets the
        // INVALID_PARAM_IN_RESPONSE_FILE message with LICENSE_ACCEPTED, the value and the list
        // true, false.
        if((value == null) || (value.trim().equals("")) || (value.equalsIgnoreCase("false"))){
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
            "LICENSE_ACCEPTED is required");
        } else if (value.trim().equalsIgnoreCase("true")){
            valid = true;
        } else {
            String validValues = "true, false";
            msg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", 
                                                new String[]{"LICENSE_ACCEPTED", 
                                                             value, validValues});
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
        }
        LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
        return valid;
    }
    
}
