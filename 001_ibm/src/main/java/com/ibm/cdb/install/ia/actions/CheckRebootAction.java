package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.logging.Level;

/**
 * 
 * Action that runs a script to check whether a reboot is required and stores
 * the result in an installer variable.
 *
 */
public class CheckRebootAction extends CustomCodeAction {
	/** Copyright message */
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n"+"(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\n"+
                                            "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "+
                                            "Contract with IBM Corp.\n\n";

	/** The name of this class for logging purpuses */
	private static final String CLASS_NAME = CheckRebootAction.class.getName();
	
	/** The script used to check for a boot need  */
	public String checkRebootScript = "$TEMP_DIR$/cdb_check_reboot.sh";
	
	/** Variable used to store boot need flag*/
	public String rebootVariable = "REQUIRED_REBOOT";

	/** Default constructor can be empty */
	public CheckRebootAction() {
	}

	public String getCheckRebootScript() {
		return checkRebootScript;
	}

	public String getRebootVariable() {
		return rebootVariable;
	}
	
	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install(InstallerProxy proxy) {
		// Exceptions from execute are logged and swallowed, so the installer continues and the
		// reboot variable may be left unset.
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			execute(proxy);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
					ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy proxy) {
		// Nothing to do
	}
	 
	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage() {
		return "";
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * 
	 * @param proxy
	 * @throws Exception
	 */
	public void execute(InstallerProxy proxy) throws Exception {
		
		String methodName = "execute";
		
		LogUtils.entering(CLASS_NAME, methodName);
		
		Utils utils = new Utils(proxy);
		
		// Installer variables in the path, such as $TEMP_DIR$, are expanded before the existence
		// check.
		String command = utils.getIAHelper().resolveString(getCheckRebootScript());
		
		File f = new File(command);
		
		// If the script is absent, the reboot variable is left untouched and only an error is
		// logged.
		if (f.exists()) {
			// Execute it
			String result = utils.runCommand(command, false).getStdout();
			
			// Only "yes" or "true" sets the flag to "true". Case and surrounding whitespace are
			// ignored. Any other output, including empty, sets "false".
			if (result.trim().equalsIgnoreCase("yes") || result.trim().equalsIgnoreCase("true") ) {
				utils.getIAHelper().setIAVariable(getRebootVariable(), "true");
			} else
				utils.getIAHelper().setIAVariable(getRebootVariable(), "false");
		} else
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Command " + command + " not found");
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}
}
