/*
 * Installer custom action that registers installer variables with the installer's
 * ReplayVariableService. install first sets LICENSE_ACCEPTED to true and registers it under the
 * LAP_DOC message title. It then hands the same iaHelper and replay service to a fixed series of
 * panel helpers, each of which registers its own panel's variables. uninstall only looks the
 * service up. Both paths catch any Exception, log it at SEVERE and clear iaHelper in a finally
 * block.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.dialog.AdditionalServerInfoPanelHelper;
import com.ibm.cdb.install.ia.dialog.DB2InfoPanelHelper;
import com.ibm.cdb.install.ia.dialog.DatabaseTypePanelHelper;
import com.ibm.cdb.install.ia.dialog.EnterpriseServerPortsPanelHelper;
import com.ibm.cdb.install.ia.dialog.ITSMServerPanelHelper;
import com.ibm.cdb.install.ia.dialog.InstallDB2PanelHelper;
import com.ibm.cdb.install.ia.dialog.InstallationTypePanelHelper;
import com.ibm.cdb.install.ia.dialog.OracleInfoPanelHelper;
import com.ibm.cdb.install.ia.dialog.OracleSysUserInfoPanelHelper;
import com.ibm.cdb.install.ia.dialog.RunAsUserWinPanelHelper;
import com.ibm.cdb.install.ia.dialog.ServerPortsPanelHelper;
import com.ibm.cdb.install.ia.dialog.ServerTypePanelHelper;
import com.ibm.cdb.install.ia.dialog.UserRegistryLdapCfgPanelHelper;
import com.ibm.cdb.install.ia.dialog.UserRegistryLdapServerPanelHelper;
import com.ibm.cdb.install.ia.dialog.UserRegistryOptionPanelHelper;
import com.ibm.cdb.install.ia.dialog.UserRegistryVMMPanelHelper;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

/*
 *  Generate template response file
 */
public class RegisterVarValueRespFileAction extends CustomCodeAction {
    
    private static final String COPYRIGHT = "\n" +
    "\nLicensed Materials - Property of Example Vendor" +
    "\n5724-M19" +
    "\n(C)Copyright Example Vendor 2006." +
    "\nAll Rights Reserved." +
    "\nUS Government Users Restricted Rights - Use, duplication " +
    "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor." + 
    "\n\n"; 
    
    /**
     * Fully qualified class name, given to LogUtils as the source class.
     */
    private static final String CLASS_NAME = RegisterVarValueRespFileAction.class.getName();
        
    /*
     * Install InstallShield helper class
    * 
    */
    private IAHelperClass iaHelper = null;
    
    /**
     * Built from the proxy in both install and uninstall but, unlike iaHelper, not cleared
     * afterwards.
     */
    private Utils utils = null;
    
    public void install(InstallerProxy installerProxy) {
        String methodName = "install";
                
        try{
            // Must exist before registerInstallVariables runs, because every panel helper is
            // constructed from it.
            iaHelper = new IAHelperClass(installerProxy);  
            utils = new Utils(installerProxy);
            
            registerInstallVariables(installerProxy);
        }
        catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
            // Returning from the catch block still runs finally, so iaHelper is cleared on both
            // success and failure.
            return;
        }
        finally {
            iaHelper = null;
        }
    }


    public void uninstall(UninstallerProxy uninstallerProxy) {
        String methodName = "install";

        try {
            iaHelper = new IAHelperClass(uninstallerProxy); 
            utils = new Utils(uninstallerProxy);
            
            registerUninstallVariables(uninstallerProxy);
        } 
        catch (Exception ex) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
            return;
        }
        finally {
            iaHelper = null;
        }
    }


    public String getInstallStatusMessage() {
        return "";
    }


    public String getUninstallStatusMessage() {
        return "";
    }
    
    
    
    private void registerInstallVariables(Object installerProxy) throws Exception {
       String methodName = "registerInstallVariables";
       LogUtils.entering(CLASS_NAME, methodName);
       
       LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Generating template response file....");
       
       // The cast needs the proxy to expose ServiceAccess. The same replay instance is then passed
       // to every panel helper below.
       ReplayVariableService replay = (ReplayVariableService)((ServiceAccess)installerProxy).getService(ReplayVariableService.class);
       String title = MessageCatalog.getMessage("LAP_DOC");
       StringUtil.appendTitle(new StringBuffer(), title);
       // The variable is given the value true before it is registered, so that value is in place
       // when the replay service takes it.
       iaHelper.setIAVariable("LICENSE_ACCEPTED", "true");
       replay.register("LICENSE_ACCEPTED", title);
       
       // Helpers are created and called one after another in a fixed order. An exception from any
       // of them skips the rest, and install catches and logs it.
       RunAsUserWinPanelHelper runAsUser = new RunAsUserWinPanelHelper(iaHelper);
       runAsUser.registerInstallVariables(replay);
       
       InstallationTypePanelHelper itype = new InstallationTypePanelHelper(iaHelper);
       itype.registerInstallVariables(replay);
                      
       // The database type helper and the DB2 and Oracle helpers are all called unconditionally;
       // this method makes no choice between database types itself.
       DatabaseTypePanelHelper dbType = new DatabaseTypePanelHelper(iaHelper);
       dbType.registerInstallVariables(replay);
               
       InstallDB2PanelHelper installDB2 = new InstallDB2PanelHelper(iaHelper);
       installDB2.registerInstallVariables(replay);
       
       DB2InfoPanelHelper db2Info = new DB2InfoPanelHelper(iaHelper);
       db2Info.registerInstallVariables(replay);
               
       OracleInfoPanelHelper oracleInfo = new OracleInfoPanelHelper(iaHelper);
       oracleInfo.registerInstallVariables(replay);
               
       OracleSysUserInfoPanelHelper sysUserInfo = new OracleSysUserInfoPanelHelper(iaHelper);
       sysUserInfo.registerInstallVariables(replay);
       
       // Both the enterprise and the plain server port helpers are called, followed by the server
       // type helper, without any check between them.
       EnterpriseServerPortsPanelHelper entServerInfo = new EnterpriseServerPortsPanelHelper(iaHelper);
       entServerInfo.registerInstallVariables(replay);
               
       ServerPortsPanelHelper serverPorts = new ServerPortsPanelHelper(iaHelper);
       serverPorts.registerInstallVariables(replay);
                      
       ServerTypePanelHelper serverType = new ServerTypePanelHelper(iaHelper);
       serverType.registerInstallVariables(replay);
               
       AdditionalServerInfoPanelHelper addServerInfo = new AdditionalServerInfoPanelHelper(iaHelper);
       addServerInfo.registerInstallVariables(replay);
                      
       ITSMServerPanelHelper itsm = new ITSMServerPanelHelper(iaHelper);
       itsm.registerInstallVariables(replay);
               
       // The registry option helper is called before the LDAP server, LDAP configuration and VMM
       // helpers. All four are called here without checking which option was chosen.
       UserRegistryOptionPanelHelper userReg = new UserRegistryOptionPanelHelper(iaHelper);
       userReg.registerInstallVariables(replay);
       
       UserRegistryLdapServerPanelHelper ldapServer = new UserRegistryLdapServerPanelHelper(iaHelper);
       ldapServer.registerInstallVariables(replay);
        
       UserRegistryLdapCfgPanelHelper ldapCfg = new UserRegistryLdapCfgPanelHelper(iaHelper);
       ldapCfg.registerInstallVariables(replay);
        
       UserRegistryVMMPanelHelper vmm = new UserRegistryVMMPanelHelper(iaHelper);
       vmm.registerInstallVariables(replay);
               
       LogUtils.exiting(CLASS_NAME, methodName);    
    }
    
    /**
     * Fetches the replay service and logs entry and exit; no variable is registered on the
     * uninstall path.
     */
    private void registerUninstallVariables(Object uninstallerProxy) throws Exception  {
       String methodName = "registerUninstallVariables";
       LogUtils.entering(CLASS_NAME, methodName);
       
       ReplayVariableService replay = (ReplayVariableService)((ServiceAccess)uninstallerProxy).getService(ReplayVariableService.class);
    
       LogUtils.exiting(CLASS_NAME, methodName);
    }

}
