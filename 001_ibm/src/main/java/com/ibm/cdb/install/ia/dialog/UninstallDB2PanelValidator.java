package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.Vector;
import java.util.logging.Level;

/** 
 * This class validates values for the UninstallDB2 panel.
 */
public class UninstallDB2PanelValidator extends AbstractValidator {
    private static final String COPYRIGHT =
        "\n" +
        "\n" +
        "Licensed Materials - Property of IBM\n" +
        "5724-M19\n" +
        "(C)Copyright IBM Corporation 2006.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
        "\n";
    private static final String CLASS_NAME = UninstallDB2PanelValidator.class.getName();
    
    private static final String DB_NAME_TO_DROP = "DB_NAME_TO_DROP";
    
    private String dbName = null;
    
    /**
     * Constructor taking the entered values as a vector.
     * 
     * @param proxy The installer proxy.
     * @param vals List of values entered in GUIs.
     */
    protected UninstallDB2PanelValidator(Object proxy, Vector<String> vals) {
        super(proxy, vals);
        // Read once here; later changes to DB_NAME_TO_DROP are not seen by this validator.
        dbName = getIAHelper().getIASubVariable(DB_NAME_TO_DROP);
    }
    
    /**
     * This constructor is used by external classes.
     * @param proxy The installer proxy.
     * @param inputValues List of values entered in GUIs.
     */
    public UninstallDB2PanelValidator(Object proxy, String[] inputValues) {
        super(proxy, inputValues);
        dbName = getIAHelper().getIASubVariable(DB_NAME_TO_DROP);
    }
    
    /**
     * The UI implementation of the Validator class.
     */
     protected boolean validate() 
    {
         // GUI check, which looks only at the drop answer. If the database is in use, it fails
         // with errorPanel 1. In a GUI install with the server running it uses errorPanel 3 and
         // adds the stop prompt. UninstallDB2Panel answers a yes by stopping the server and
         // calling validate again.
         String methodName = "validate";
         LogUtils.entering(CLASS_NAME, methodName);
         boolean isOK = true;
         
         // Any value other than "true", in any case, skips the in-use check.
         String dropDB = inputValues[UninstallDB2PanelHelper.DROP_DB_INDEX];
         
        if(dropDB.equalsIgnoreCase("true")) {
         if(isDB2InUse()) {
             isOK = false;
             errorPanel = 1;
             errorMsg = MessageCatalog.getMessage("DB_IN_USE", dbName);
             if(isGUIInstall() && isTADDMServerRunning() ) {
                 errorPanel = 3;
                 errorMsg += "\n\n" + MessageCatalog.getMessage("PROMPT_STOP_TADDM_SERVER", dbName);
             }
         }
        }
         LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
         return isOK;
    }
     
     /**
      * This implementation is for the console.
      * @param i Index of the field being validated
      * @param val Vector of initial values.
      * @param ival Newly entered value by the user.
      * @return Is the value passed in validated properly.
      */
     public boolean validateConsole(int i, Vector<String> val, String ival) {
         // Console check. Only the field at DROP_DB_INDEX is examined, and every other index
         // passes. No server check or stop prompt is offered here.
         String methodName = "validateConsole";
         LogUtils.entering(CLASS_NAME, methodName);
         boolean isOK = true;
         String dropDB = ival;

         if(i == UninstallDB2PanelHelper.DROP_DB_INDEX) {
                 if(dropDB.equalsIgnoreCase("true")) {
                     if(isDB2InUse()) {
                         isOK = false;
                         errorPanel = 1;
                         errorMsg = MessageCatalog.getMessage("DB_IN_USE", dbName);
                     } else {
                         LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Drop DB2 DB is not in use.");
                     }
                 } else {
                     LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Drop DB2 DB is false");
                 }
         }
         LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isOK));
         return isOK;
     }
     
     /**
      * This method determines if the database is in use, with a separate
      * check for windows and unix.
      * 
      * return true - the database is in use
      * return false - the database is not in use
      */
     protected boolean isDB2InUse() {
         // On Windows only the database name is used; on other systems the check also takes
         // DB_USER.
         String methodName = "isDB2InUse";
         LogUtils.entering(CLASS_NAME, methodName);
         boolean dbInUse  = false;
         // proxy must be a VariableAccess, or this cast throws ClassCastException.
         DBUtils dbUtils = new DBUtils((VariableAccess)proxy);
         if (OSInfo.isWindows()) {
            dbInUse = dbUtils.isDBInUseWin(dbName);
        } else {
            String dbUser = getIAHelper().getIASubVariable("DB_USER");
            dbInUse = dbUtils.isDBInUseUnix(dbUser, dbName);
        }
         LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(dbInUse));
         return dbInUse;
     }

     /**
      * This method determines if the TADDM server is running.
      * return true - TADDM server is running
      * return false - TADDM server is not running
      */
    protected boolean isTADDMServerRunning() {
             String methodName = "isTADDMServerRunning";
             LogUtils.entering(CLASS_NAME, methodName);
             boolean serverRunning  = false;
             Utils utils = Utils.getInstance(proxy);
             String result = utils.getTADDMRunningProcesses();
             // Any non-blank output counts as running; empty or whitespace-only output means not
             // running.
             if (!result.trim().equals("")) {
                 serverRunning = true;
            }
             LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(serverRunning));
             return serverRunning;
    }
    
    /**
     * This method is to validate the parameters in the response file.
     * true -- Valid
     * false -- not valid
     */
    public boolean validateResponseFileValues() {
        // For each key, a missing or blank value is set to "false" and accepted. Otherwise only
        // "true" or "false" in any case passes, so "yes" is rejected. The first bad key returns
        // false with errorPanel 1 and no continuing on error.
        String methodName = "validateResponseFileValues";
        LogUtils.entering(CLASS_NAME, methodName);

        String dropDB = getIAHelper().getIASubVariable(UninstallDB2PanelHelper.DROP_DB2_DB);
        if (dropDB == null || dropDB.trim().equals("")) {
            // The default is written back, so later steps read "false" instead of an empty value.
            getIAHelper().setIAVariable(UninstallDB2PanelHelper.DROP_DB2_DB, "false");
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "DROP_DB2_DB is not " +
                    "specified. Default to no");
        } else if (!dropDB.equalsIgnoreCase("true") && !dropDB.equalsIgnoreCase("false")) {
            String validValues = "true, false";
            errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", 
                    new String[] {UninstallDB2PanelHelper.DROP_DB2_DB, dropDB, validValues});
            errorPanel = 1;
            okToContinueOnError = false;
            return false;
        }
        
        String uninstallDB2 = getIAHelper().getIASubVariable(UninstallDB2PanelHelper.UNINSTALL_DB2);
        if (uninstallDB2 == null || uninstallDB2.trim().equals("")) {
            getIAHelper().setIAVariable(UninstallDB2PanelHelper.UNINSTALL_DB2, "false");
            LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "UNINSTALL_DB2 is not " +
                    "specified. Default to no");
        } else if (!uninstallDB2.equalsIgnoreCase("true") && !uninstallDB2.equalsIgnoreCase("false")) {
            String validValues = "true, false";
            errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", 
                    new String[] {UninstallDB2PanelHelper.UNINSTALL_DB2, uninstallDB2, validValues});
            errorPanel = 1;
            okToContinueOnError = false;
            return false;
        }
            
        LogUtils.exiting(CLASS_NAME, methodName);
        return true;
    }
}
