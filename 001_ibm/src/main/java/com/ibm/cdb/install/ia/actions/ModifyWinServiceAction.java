/*
 * Installer custom action that either changes the logon account of the CDTService Windows service
 * or deletes that service, chosen by the ModifyWinServiceAction.ACTION variable. install and
 * uninstall each build iaHelper first and then dispatch. The getters for action, user ID and
 * password all read through that helper, so they must not run before it is set. The account change
 * works by generating a VBScript that calls WMI, with the user and password placed inside quoted
 * literals. Exceptions are caught and logged at SEVERE.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.RunCommandResult;
import com.ibm.cdb.install.ia.utils.Utils;
import com.installshield.wizard.platform.win32.Win32Service;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ServiceAccess;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

public class ModifyWinServiceAction extends CustomCodeAction {
 
	private static final String COPYRIGHT = "\n" +
	"\nLicensed Materials - Property of Example Vendor" +
	"\n5724-M19" +
	"\n(C)Copyright Example Vendor 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor." + 
	"\n\n";	
	
	private static final String CLASS_NAME = ModifyWinServiceAction.class.getName();
	
	/**
	 * The one service this action works on, reached through getServiceName by both the script and
	 * deleteWinService.
	 */
	private static final String SERVICE_NAME = "CDTService";
	
	private static final String ACTION = "ModifyWinServiceAction.ACTION";
	
	/**
	 * Installer variable names for the account; their values are required only when the action is
	 * CREATE.
	 */
	private static final String USER_ID = "ModifyWinServiceAction.USER_ID";
	
	private static final String PASSWORD = "ModifyWinServiceAction.PASSWORD";
	
	private static final String DELETE = "DELETE";
	
	private static final String CREATE = "CREATE";
	
	/*
	 * Install InstallShield helper class
	 * 
	 */
	private IAHelperClass iaHelper = null;


	public void install(InstallerProxy installerProxy) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
 
		try {
			iaHelper = new IAHelperClass(installerProxy);
			
			// The action is compared without trimming, so "Create" matches but " CREATE" falls
			// through to the unknown-action log. getAction rereads the variable for each
			// comparison.
			if ( getAction().equalsIgnoreCase(CREATE)) {
				modifyWinService(installerProxy);
			}
			else if (getAction().equalsIgnoreCase(DELETE)) {
				deleteWinService(installerProxy);
			}
			else 
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Unknown action " + getAction() );
		} 
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}


	/**
	 * Same dispatch as install, so a CREATE value makes uninstall change the logon account as
	 * well.
	 */
	public void uninstall(UninstallerProxy uninstallerProxy) {
		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
			iaHelper = new IAHelperClass(uninstallerProxy);
			
			if ( getAction().equalsIgnoreCase(CREATE)) {
				modifyWinService(uninstallerProxy);
			}
			else if (getAction().equalsIgnoreCase(DELETE)) {
				deleteWinService(uninstallerProxy);
			}
			else 
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Unknown action " + getAction() );
		} 
		catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName);		
	}


	public String getInstallStatusMessage() {
		return "";
	}


	public String getUninstallStatusMessage() {
		return "";
	}
	
	

	/*
	 * Get action
	 */
	private String getAction() throws Exception {
		// A null or whitespace-only value throws, and install or uninstall catches and logs the
		// exception.
		String value = iaHelper.getIASubVariable(ACTION);

		if( value == null || value.trim().equals("")) {
			throw new Exception(ACTION + " is not set");
		}
		
		return value;
	}
	
	/*
	 * Get TADDM run as user id
	 */
	private String getUserID() throws Exception {
		String value = iaHelper.getIASubVariable(USER_ID);

		// A blank user ID throws only under CREATE; under DELETE the raw value, possibly null, is
		// returned.
		if ( (value == null || value.trim().equals("")) &&
			getAction().equalsIgnoreCase(CREATE) ) {
			throw new Exception(USER_ID + " is not set");
		}
		
		return value;
	}
	

	/*
	 * Get TADDM password
	 */
	private String getPassword() throws Exception {
		String value = iaHelper.getIASubVariable(PASSWORD);

		if ((value == null || value.trim().equals(""))  &&
			getAction().equalsIgnoreCase(CREATE) ) {
			throw new Exception(PASSWORD + " is not set");
		}
		
		return value;
	}

	/*
	 * Change the logon account of the service with a VBScript that goes through WMI
	 */
    private void modifyWinService(Object installerProxy) throws Exception {
        String methodName = "modifyWinService";
        LogUtils.entering(CLASS_NAME, methodName);

        // Both values pass through escapeVbsString before being spliced into double-quoted
        // literals in the script.
        String userId = escapeVbsString(getUserID());
        String pwd = escapeVbsString(getPassword());
        // The script queries Win32_Service for the named service and calls Change with its first
        // six arguments left empty, so only the start name and password are passed. The ".\"
        // prefix names an account on the local machine.
        String[] content = new String[] {
            "Dim strComputer",
            "strComputer = \".\"",
            " Set objWMIService = GetObject(\"winmgmts:{impersonationLevel=impersonate}!\\\\\" & _",
            "    strComputer & \"\\root\\cimv2\")",
            "Set colServiceList = objWMIService.ExecQuery _",
            "  (\"Select * from Win32_Service WHERE NAME = '" + getServiceName() + "' \")",
            "For Each objservice in colServiceList",
            "      errReturn = objService.Change( , , , , , ,\".\\" + userId + "\", \"" + pwd + "\")",
            "Next"};
        
        Utils utils = new Utils(installerProxy);
        // The script lines go to Utils.runCommand with a .vbs extension, and its return value,
        // stdout and stderr are all logged.
        RunCommandResult result = utils.runCommand(content, ".vbs");

        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Run command result " + result.getReturnValue());
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stdout: " + result.getStdout());
        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Stderr: " + result.getStderr());

        // A nonzero return is logged at SEVERE but not thrown, so the caller goes on as if the
        // step had finished.
        if (result.getReturnValue() != 0 ) {
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to modify Windows Service " + SERVICE_NAME);
        }

        LogUtils.exiting(CLASS_NAME, methodName);
    }

	/*
	 * Double the quotes so the value stays inside a VBScript string literal
	 */
	private static String escapeVbsString(String value) {
		// Each double quote becomes two, which is how VBScript writes a quote inside a literal:
		// a"b becomes a""b. A null value passes through unchanged.
		return value == null ? null : value.replace("\"", "\"\"");
	}
	
	private String getServiceName() {
		return SERVICE_NAME;
	}
	
	/**
	 * Removes the service through the installer's Win32Service only when it exists. When it does
	 * not exist, nothing is logged or thrown.
	 */
	public void deleteWinService(Object installerProxy) throws Exception {
		String methodName = "execute";
		LogUtils.entering(CLASS_NAME, methodName);
	
		String name = getServiceName();
		Win32Service ws = (Win32Service)((ServiceAccess)installerProxy).getService(Win32Service.class);
		if (ws.serviceExists(name)) {
			ws.deleteNTService(name);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Deleted windows service " + name);
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}
}
