/*
 * Checks the values of a silent install or uninstall response file and stops the run when they
 * fail. The install entry first defaults UPGRADE. It then runs a fixed chain of checks: common
 * values first, then the simple or advanced set chosen by INSTALL_TYPE. For advanced installs a
 * database branch picked by DB_TYPE follows, then server, registry and LDAP checks. Each check
 * builds a dialog validator over the proxy, asks it to validate the response file values and logs
 * its error text when it fails, and the chain stops at the first false. Every check reads
 * variables through the shared iaHelper field, so checks work only after install or uninstall has
 * set it.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.dialog.AdditionalServerInfoValidator;
import com.ibm.cdb.install.ia.dialog.AdminValidator;
import com.ibm.cdb.install.ia.dialog.DB2ImageDirValidator;
import com.ibm.cdb.install.ia.dialog.DB2InfoUnixValidator;
import com.ibm.cdb.install.ia.dialog.DB2InfoValidator;
import com.ibm.cdb.install.ia.dialog.DB2InfoWinValidator;
import com.ibm.cdb.install.ia.dialog.DB2ZOSInfoValidator;
import com.ibm.cdb.install.ia.dialog.DatabaseTypeValidator;
import com.ibm.cdb.install.ia.dialog.DestinationPanelHelper;
import com.ibm.cdb.install.ia.dialog.EnterpriseServerPortsValidator;
import com.ibm.cdb.install.ia.dialog.ITSMServerValidator;
import com.ibm.cdb.install.ia.dialog.InstallAuroraServerValidator;
import com.ibm.cdb.install.ia.dialog.InstallDB2Validator;
import com.ibm.cdb.install.ia.dialog.InstallationTypeValidator;
import com.ibm.cdb.install.ia.dialog.OracleInfoValidator;
import com.ibm.cdb.install.ia.dialog.OracleJdbcDriverValidator;
import com.ibm.cdb.install.ia.dialog.OracleSysUserInfoValidator;
import com.ibm.cdb.install.ia.dialog.PromptFilesDeletionValidator;
import com.ibm.cdb.install.ia.dialog.RunAsUserValidator;
import com.ibm.cdb.install.ia.dialog.ServerPortsValidator;
import com.ibm.cdb.install.ia.dialog.ServerTypeValidator;
import com.ibm.cdb.install.ia.dialog.UninstallDB2PanelValidator;
import com.ibm.cdb.install.ia.dialog.UninstallFeaturesValidator;
import com.ibm.cdb.install.ia.dialog.UserRegistryLdapCfgPanelValidator;
import com.ibm.cdb.install.ia.dialog.UserRegistryLdapServerPanelValidator;
import com.ibm.cdb.install.ia.dialog.UserRegistryOptionPanelValidator;
import com.ibm.cdb.install.ia.dialog.UserRegistryVMMPanelValidator;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerControl;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.logging.Level;

/**
 * Class to validate response file values during silent installation
 *
 */
public class ValidateResponseFileAction extends CustomCodeAction {
    
   private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n(C)Copyright Example Corporation 2006.\n" +
           "All Rights Reserved.\n" +
           "US Government Users Restricted Rights - Use, duplication \n" +
           "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    
   /**
    * Class name passed to every LogUtils entering, exiting and logp call, so each log entry can be
    * traced to this action.
    */
   private static final String CLASS_NAME = ValidateResponseFileAction.class.getName();
    
   /**
    * Variable helper shared by all check methods. install and uninstall create it from their proxy
    * before any check reads it, and install clears it in its finally block, so a check called
    * outside those entry points would find it null.
    */
   private IAHelperClass iaHelper = null;

   /**
    * Holds the last invalid-value message built by validateLicense; install and uninstall declare
    * their own local of the same name for the failure text.
    */
   private String msg = null;
   private String dir = null;
    
   /**
    * This method does all the installation related work.
    */
   public void install(InstallerProxy proxy) {
       String methodName = "install";
       LogUtils.entering( CLASS_NAME, methodName );
       try {
           // The helper must exist before the UPGRADE read and before validation, since every
           // check method reads variables through it.
           iaHelper = new IAHelperClass(proxy);
           
           // A missing, blank or literal $NULL$ value (compared after trimming and ignoring case)
           // is replaced with "false" before validation runs. Any other value is kept exactly as
           // given, so "TRUE" stays "TRUE".
           String upgrade = iaHelper.getIASubVariable("UPGRADE");
           if (upgrade== null || upgrade.trim().equalsIgnoreCase("$NULL$") || 
                   upgrade.trim().equalsIgnoreCase("")) {
               LogUtils.logp( Level.INFO, CLASS_NAME, methodName, 
                       "UPGRADE is not specified. Default to false");
               iaHelper.setIAVariable("UPGRADE", "false");
           }
           // The result is false as soon as any check in the chain fails. An exception thrown by a
           // check skips both branches below and lands in the catch block.
           boolean valid = validateInstallResponseFile(proxy);

           if (valid) {
               LogUtils.logp( Level.INFO, CLASS_NAME,
                       methodName, "Response file verification completed successfully." );

           }
           else {
               /*
                * LOG and abort the silent install. 
                */
               String logFile = iaHelper.getIASubVariable("IA_GENERIC_LOGGER_FILE");
               // The logger path is rewritten to the platform's separator before it is shown. For
               // example, "C:/x/log.txt" becomes "C:\x\log.txt" on Windows, and backslashes become
               // forward slashes elsewhere.
               if ( OSInfo.isWindows() )
                   logFile = logFile.replace('/', '\\');
               else   logFile = logFile.replace('\\', '/');
               
               LogUtils.logp( Level.INFO, CLASS_NAME,
                       methodName, "Response file verification failed. Abort the installation." );
               // This local hides the msg field. The message names the log file path with its
               // surrounding spaces trimmed.
               String msg = MessageCatalog.getMessage("RESPONSE_FILE_VERIFY_FAILED", logFile.trim());   
               FileSupport.printSilentInstallError ( proxy, msg);
                   
               // The order is: failure logged, then logger terminated, then installation aborted
               // with code 1111, the same code the catch block uses.
               LogUtils.terminateLogger();

               ((InstallerControl) proxy).abortInstallation(1111);
           }
         
       }
       catch (Exception ex) {
           // Any exception thrown during validation, such as a null variable being trimmed, is
           // logged here and not rethrown. The silent install is then aborted with the same code
           // as a failed verification.
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName,
                   ex.getMessage(), ex);           
           LogUtils.terminateLogger();
           ((InstallerControl) proxy).abortInstallation(1111);
       }
       finally {
           // Clearing the helper in finally drops the proxy-bound helper whether validation
           // passed, failed or threw.
           iaHelper = null;           
       }
       // Reached after successful validation, and also after either abort call if that call
       // returns.
       LogUtils.exiting( CLASS_NAME, methodName );
   }
    
   public void uninstall(UninstallerProxy proxy) {
       String methodName = "uninstall";
       // Sets the shared helper before the log path read and the validators, which both depend on
       // it. This method leaves it set afterwards.
       iaHelper = new IAHelperClass(proxy);
       // The log path is read before validation and used as read, without the separator conversion
       // that install applies; it is only trimmed when the message is built.
       String logFile = iaHelper.getIASubVariable("IA_GENERIC_LOGGER_FILE");
       
       // No try/catch surrounds this call, so an exception from any uninstall validator propagates
       // out of uninstall.
       boolean valid = validateUninstallResponseFile(proxy);
       
       if (valid) {
           LogUtils.logp( Level.INFO, CLASS_NAME,
               methodName, "Response file verification completed successfully." );
       }
       else {
           String msg = MessageCatalog.getMessage("RESPONSE_FILE_VERIFY_FAILED", logFile.trim());
           // The failure text goes to the installer console through IASys.out, not through the
           // FileSupport helper used on the install side.
           IASys.out.println( msg);
           LogUtils.terminateLogger();
           // Ends the whole JVM with status 1111 rather than going through an installer control
           // call; the logger is terminated first.
           System.exit(1111);
       }
       
   }

   public String getInstallStatusMessage() {
       return "";
   }
    
   public String getUninstallStatusMessage() {
       return "";
   }
    
   /**
    * Validate the silent installation response file values: <br>
    * - common parameters required for all install types <br>
    * - parameters required for simple (typical) install <br>
    * - parameters required for advanced (custom) install <br>
    * 
    * @return true if the response file values are valid
    */

   private boolean validateInstallResponseFile(Object proxy) throws Exception {      
       String methodName = "validateInstallResponseFile";
       LogUtils.entering( CLASS_NAME, methodName );
       
       // The common checks gate the type-specific ones. If the common checks fail, INSTALL_TYPE is
       // never read.
       boolean valid = false;
       valid = validateCommonInstallValues(proxy);
       if (valid) {      
           // A null INSTALL_TYPE throws on trim; the exception is handled by install's catch
           // block.
           String installType = iaHelper.getIASubVariable("INSTALL_TYPE");
           // Matching ignores case, so "Typical" and "SIMPLE" both choose the simple set, and
           // "Custom" chooses the advanced set.
           if (installType.trim().equalsIgnoreCase("simple") || installType.trim().equalsIgnoreCase("typical")) {
               valid = validateSimpleInstallValues(proxy); 
             
           } else if (installType.equalsIgnoreCase("advanced") || installType.equalsIgnoreCase("custom")) {
               valid = validateAdvancedInstallValues(proxy);  
           }
               
       }
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
    
   private boolean validateCommonInstallValues(Object proxy ) {
       String methodName = "validateCommonInstallValues";
       LogUtils.entering( CLASS_NAME, methodName );

              
       boolean valid = false;
       // The install directory is checked first, and that check also makes the destination
       // canonical. Each later check runs only while all earlier ones passed, so at most one of
       // these methods logs a failure.
       valid = validateUserInstallDir(proxy); 
       if (valid) valid = validateLicense(proxy); 
       if (valid) valid = validateRunAsUser(proxy); 
       if (valid) valid = validateInstallationType(proxy); 
       if (valid) valid = validateTaddmAdmin(proxy); 

       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
    
   private boolean validateSimpleInstallValues(Object proxy) {
       String methodName = "validateSimpleInstallValues";
       LogUtils.entering( CLASS_NAME, methodName );       
       boolean valid = false;    

       // The database type is checked first. If it fails, INSTALL_DB2 is never read.
       valid = validateDBType(proxy); 
       if (valid) {
           // "true" or "yes" in any case, trimmed, takes the DB2 installation path. Any other
           // value, such as "no" or "false", runs the DB2 info checks instead. A null value throws
           // on trim.
           String installDB2 = iaHelper.getIASubVariable("INSTALL_DB2");
           if (installDB2.trim().equalsIgnoreCase("true")  || installDB2.trim().equalsIgnoreCase("yes") ) {
               // validate DB2 installation values and DB2 image location
               valid = validateInstallDB2(proxy);
               // The DB2 image directory is checked only after the InstallDB2 values pass.
               if (valid) valid = validateDB2Image(proxy);
           }
           else {
               // Need to collect DB2 information
               valid = validateDB2Info(proxy);
           }
       }
       
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateAdvancedInstallValues(Object proxy)  {
       String methodName = "validateAdvancedInstallValues";
       LogUtils.entering( CLASS_NAME, methodName );       
       boolean valid = false;    

       // Five base checks run in a fixed order, each only if all earlier ones passed: server type,
       // database type, server ports, enterprise server ports, then additional server info.
       valid = validateServerType(proxy);
       if (valid) valid = validateDBType(proxy); 
       if (valid) valid = validateServerPorts(proxy); 
       if (valid) valid = validateEntServerPorts(proxy); 
       if (valid) valid = validateAdditionalServerInfo(proxy); 
       
                     
       if (valid ) {
           // DB_TYPE is trimmed and then selects the database branch. "2" runs the DB2 info
           // checks, "3" runs the DB2 z/OS checks, and any other value goes to the Oracle branch.
           String dbType = iaHelper.getIASubVariable("DB_TYPE");
           dbType = dbType.trim();
           if (dbType.equalsIgnoreCase("2") || dbType.equalsIgnoreCase("2")) { 
               // Validate DB2 information
               valid = validateDB2Info(proxy); 
           }else if (dbType.equalsIgnoreCase("3") || dbType.equalsIgnoreCase("3")) { 
               // Validate DB2 z/OS information
               valid = validateDB2ZOSInfo(proxy); 
           }
           else {
               // In the Oracle branch the JDBC driver is checked first. The Oracle info is checked
               // only if the driver check passes.
               valid = validateOracleJdbcDriver(proxy); 
               if (valid) {
                   valid = validateOracleInfo(proxy);  
                   // CREATE_USER is read even when the Oracle info check failed, so a null value
                   // throws here. The sys-user check runs only when the info check passed and the
                   // value equals "true", ignoring case.
                   String createUser = iaHelper.getIASubVariable("CREATE_USER");
                   createUser = createUser.trim();                   
                   if (valid && createUser.equalsIgnoreCase("true")) 
                       valid = validateSysUserInfo(proxy); 
               }
               
           }
       }      
       
       // The ITSM server and Aurora checks follow the database branch, each gated on every earlier
       // result.
       if (valid) { 
           valid = validateITSMServer(proxy); 
       }
       
       if (valid) {
           valid = validateAurora(proxy); 
       }
      
       // Four user registry checks run in this order: registry option, VMM, LDAP server, LDAP
       // configuration. The last one to run decides the advanced result.
       if (valid) valid = validateUserRegistry(proxy);
       if (valid) valid = validateVMM(proxy);
       if (valid) valid = validateLdapServer(proxy);
       if (valid) valid = validateLdapCfg(proxy);
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   /*
    * Validate LICENSE_ACCEPTED parameter value.
    */
   private boolean validateLicense(Object proxy ) {
       String methodName = "validateLicense";
       LogUtils.entering( CLASS_NAME, methodName );
       
       boolean valid = false;
  
       // Traced cases: null, blank or "false" gives the "required" message; " TRUE " is valid;
       // "yes" gives the invalid-value message listing "true, false".
       String value = iaHelper.getIASubVariable("LICENSE_ACCEPTED");
       // The "false" comparison is made on the untrimmed value. So " false" with a space fails
       // this test and reaches the invalid-value branch instead.
       if (value == null || value.trim().equals("") || value.equalsIgnoreCase("false")) { 
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, "LICENSE_ACCEPTED is required");          
       }
       else {
           if (value.trim().equalsIgnoreCase("true")  )  {
               valid = true;
           }
           else {
               String validValues = "true, false";
               // The message arguments are the parameter name, the value as given and the accepted
               // values. The result is stored in the msg field and logged at SEVERE.
               msg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", 
                       new String[] {"LICENSE_ACCEPTED", value, validValues });                       
               LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, msg);     
           }
       }
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateUserInstallDir(Object proxy ) {
       String methodName = "validateUserInstallDir";
       LogUtils.entering( CLASS_NAME, methodName );
       
       boolean valid = false;
               
       // FileSupport checks the directory using both the proxy and the shared helper. When it
       // answers false, no canonicalization happens.
       if (!FileSupport.validateUserInstallDir(proxy, iaHelper)) { 
           valid = false;
       }
       else {
           // Make destination canonical
           DestinationPanelHelper h = new DestinationPanelHelper(new IAHelperClass((VariableAccess)proxy));
           h.makeDestinationCanonical((ServiceAccess)proxy); 
           valid = true;
       }
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateRunAsUser(Object proxy ) {
       String methodName = "validateRunAsUser";
       LogUtils.entering( CLASS_NAME, methodName );        
       boolean valid = false;
                   
       // The validator receives the proxy and an empty String array. Its boolean answer becomes
       // the result, and on failure its getErrorMessage text is logged at SEVERE. Every
       // single-validator method below follows this same shape.
       RunAsUserValidator validator = new RunAsUserValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());   
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   
   private boolean validateInstallationType(Object proxy) { 
       String methodName = "validateInstallationType";
       LogUtils.entering( CLASS_NAME, methodName );        
       boolean valid = false;
      
       // Validated in the common stage, before INSTALL_TYPE is read to choose between the simple
       // and advanced sets.
       InstallationTypeValidator validator = new InstallationTypeValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }

   
   private boolean validateServerType(Object proxy) { 
       String methodName = "validateServerType";
       LogUtils.entering( CLASS_NAME, methodName );        
       boolean valid = false;
     
       // First of the advanced checks; if it fails, nothing else in the advanced set runs.
       ServerTypeValidator validator = new ServerTypeValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateDBType(Object proxy) {
       String methodName = "validateDBType";
       LogUtils.entering( CLASS_NAME, methodName );        
       boolean valid = false;
      
       // Shared by the simple and advanced sets, and run first in the simple one.
       DatabaseTypeValidator validator = new DatabaseTypeValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   
   private boolean validateInstallDB2(Object proxy) {
       String methodName = "validateInstallDB2";
       LogUtils.entering( CLASS_NAME, methodName );        
       boolean valid = false;
       String [] inputValues = null;
      
       // Reached only from the simple set when INSTALL_DB2 is "true" or "yes".
       InstallDB2Validator validator = new InstallDB2Validator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateDB2Image(Object proxy) {
       String methodName = "validateDB2Image";
       LogUtils.entering( CLASS_NAME, methodName );        
       boolean valid = false;
       String [] inputValues = null;
       
       // Reached only after the InstallDB2 values pass.
       DB2ImageDirValidator validator = new DB2ImageDirValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateEntServerPorts(Object proxy) {
       String methodName = "validateEntServerPorts";
       LogUtils.entering( CLASS_NAME, methodName );       
       boolean valid = false;    
      
       // Called after the plain server ports check has passed.
       EnterpriseServerPortsValidator validator = new EnterpriseServerPortsValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateServerPorts(Object proxy) {
       String methodName = "validateServerPorts";
       LogUtils.entering( CLASS_NAME, methodName );       
       boolean valid = false;     
      
       // Runs after the database type check and before the enterprise server ports check.
       ServerPortsValidator validator = new ServerPortsValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateAdditionalServerInfo(Object proxy) {
       String methodName = "validateAdditionalServerInfo";
       LogUtils.entering( CLASS_NAME, methodName );       
       boolean valid = false;     
      
       // The last base advanced check; the database branch runs only if it passes.
       AdditionalServerInfoValidator validator = new AdditionalServerInfoValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateDB2Info(Object proxy) {
       String methodName = "validateDB2Info";
       LogUtils.entering( CLASS_NAME, methodName );     
       
       boolean valid = false;
       DB2InfoValidator validator = null;
       // OSInfo.isWindows chooses the Windows or Unix subclass. Both are held as DB2InfoValidator,
       // so the rest of the method is the same for either. This method is reached from the simple
       // set when INSTALL_DB2 is not "true" or "yes", and from the advanced set when DB_TYPE is
       // "2".
       if (OSInfo.isWindows()) {
           validator = new DB2InfoWinValidator(proxy, new String[0]);
       }
       else {
           validator = new DB2InfoUnixValidator(proxy, new String[0]);
       }
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateDB2ZOSInfo(Object proxy) {
       String methodName = "validateDB2ZOSInfo";
       LogUtils.entering( CLASS_NAME, methodName );     
       
       boolean valid = false;
       DB2ZOSInfoValidator validator = null;
       // Reached only when the trimmed DB_TYPE equals "3".
       validator = new DB2ZOSInfoValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateOracleJdbcDriver(Object proxy) {
       String methodName = "validateOracleJdbcDriver";
       LogUtils.entering( CLASS_NAME, methodName );
       
       boolean valid = false;
       // First step of the Oracle branch, taken for any DB_TYPE other than "2" or "3".
       OracleJdbcDriverValidator validator = new OracleJdbcDriverValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());   
                               
       }
       else valid = true;
      
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   

   private boolean validateOracleInfo(Object proxy) {
       String methodName = "validateOracleInfo";
       LogUtils.entering( CLASS_NAME, methodName );
       
       boolean valid = false;
       // Runs only after the JDBC driver check passes.
       OracleInfoValidator validator = new OracleInfoValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());   
                               
       }
       else valid = true;
      
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   
   private boolean validateSysUserInfo(Object proxy) {
       String methodName = "validateSysUserInfo";
       LogUtils.entering( CLASS_NAME, methodName );
       
       boolean valid = false;
       // Checks CREATE_USER again. Any value other than "true" or "yes" (trimmed, any case) passes
       // without building a validator and logs one INFO line; for example, "false" returns true. A
       // null value throws on trim.
       String createOraUser = iaHelper.getIASubVariable("CREATE_USER");
       if (!createOraUser.trim().equalsIgnoreCase("true")  && !createOraUser.trim().equalsIgnoreCase("yes") ) {
           // No need to validate sys information
           LogUtils.logp( Level.INFO, CLASS_NAME, methodName, 
                   "CREATE_USER is set to " + createOraUser 
                   + ". Sys user validation is not needed");   
           valid = true;
       }
       else {
           // Built only when CREATE_USER is "true" or "yes".
           OracleSysUserInfoValidator validator = new OracleSysUserInfoValidator(proxy, new String[0]);
           if (!validator.validateResponseFileValues()) {           
               valid = false;
               LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                       validator.getErrorMessage());                                  
           }
           else valid = true;
       }
      
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateITSMServer(Object proxy) {
       String methodName = "validateITSMServer";
       LogUtils.entering( CLASS_NAME, methodName );      
       
       boolean valid = false;
       // The first check after the database branch.
       ITSMServerValidator validator = new ITSMServerValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
     
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateAurora(Object proxy) {
       String methodName = "validateAurora";
       LogUtils.entering( CLASS_NAME, methodName );
       
       boolean valid = false;
       // Runs only after the ITSM server check passes.
       InstallAuroraServerValidator validator = 
           new InstallAuroraServerValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());     
       }
       else valid = true;
      
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   

   private boolean validateUserRegistry(Object proxy) {
       String methodName = "validateUserRegistry";
       LogUtils.entering( CLASS_NAME, methodName );
       
       boolean valid = false;
       // First of the four user registry checks.
       UserRegistryOptionPanelValidator validator = 
           new UserRegistryOptionPanelValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());     
       }
       else valid = true;
      
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   
   private boolean validateVMM(Object proxy) {
       String methodName = "validateVMM";
       LogUtils.entering( CLASS_NAME, methodName );
       
       boolean valid = false;
       // Runs only after the registry option check passes.
       UserRegistryVMMPanelValidator validator = 
           new UserRegistryVMMPanelValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());     
       }
       else valid = true;
      
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateLdapServer(Object proxy) {
       String methodName = "validateLdapServer";
       LogUtils.entering( CLASS_NAME, methodName );
       
       boolean valid = false;
       // Runs only after the VMM check passes.
       UserRegistryLdapServerPanelValidator validator = 
           new UserRegistryLdapServerPanelValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
      
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   
   private boolean validateLdapCfg(Object proxy) {
       String methodName = "validateLdapCfg";
       LogUtils.entering( CLASS_NAME, methodName );
       
       boolean valid = false;
       // Last of the advanced checks; its answer is the final advanced result when everything
       // before it passed.
       UserRegistryLdapCfgPanelValidator validator = 
           new UserRegistryLdapCfgPanelValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());    
       }
       else valid = true;
      
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
   
   private boolean validateTaddmAdmin(Object proxy) {
       String methodName = "validateTaddmAdmin";
       LogUtils.entering( CLASS_NAME, methodName );
       
       boolean valid = false;
       // The last common check, reached only after the directory, license, run-as user and
       // installation type checks pass.
       AdminValidator validator = new AdminValidator(proxy, new String[0]);
       if (!validator.validateResponseFileValues()) {           
           valid = false;
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   validator.getErrorMessage());     
       }
       else valid = true;
      
       LogUtils.exiting( CLASS_NAME, methodName, valid );
       return valid;
   }
       
   private boolean validateUninstallResponseFile(Object proxy) {
       String methodName = "validateUninstallResponseFile";
       LogUtils.entering( CLASS_NAME, methodName );
       
       // Starts as true and only ever turns false, so all three validators always run and each
       // failure is logged. For example, if the first and third fail, two SEVERE entries are
       // written and false is returned.
       boolean result = true;
       // Each uninstall validator gets the proxy and an empty array, like the install checks.
       PromptFilesDeletionValidator v1 = new PromptFilesDeletionValidator(proxy, new String[0]);
       if (!v1.validateResponseFileValues()) {           
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   v1.getErrorMessage());  
           result = false;
       }
       // Runs even when the previous validator failed.
       UninstallDB2PanelValidator v2 = new UninstallDB2PanelValidator(proxy, new String[0]);
       if (!v2.validateResponseFileValues()) {           
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   v2.getErrorMessage()); 
           result = false;
       }
       // Runs regardless of the two earlier results.
       UninstallFeaturesValidator v3 = new UninstallFeaturesValidator(proxy, new String[0]);
       if (!v3.validateResponseFileValues()) {           
           LogUtils.logp( Level.SEVERE, CLASS_NAME, methodName, 
                   v3.getErrorMessage());   
           result = false;
       }
      
       LogUtils.exiting( CLASS_NAME, methodName, result);
       return result;
   }
   
   
}
