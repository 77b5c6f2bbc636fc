/*
 * Decides whether to offer removal of the Aurora server. It returns true only when INSTALL_TNPFA
 * is true, INSTALL_TNPFA_STATUS is SUCCESS and InstallAuroraServer still finds the server
 * installed. The two installer variables are read through IAHelperClass, and each check is reached
 * only if the one before it passed.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.InstallAuroraServer;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

/**
 * This custom code rule check the finished (succesfully) status of the Aurora installation during CDB installation
 * Returns 'true' (to activate the Aurora uninstallation panel) if CDB was installed with Aurora successfully
 */
public class DisplayAuroraUninstallOptionRule extends CustomCodeRule {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final String CLASS_NAME = DisplayAuroraUninstallOptionRule.class.getName();
	
	public boolean evaluateRule() {
		String sourceMethod = "evaluateRule";

		LogUtils.entering(CLASS_NAME, sourceMethod);

		boolean result = false;
		
		IAHelperClass he = new IAHelperClass(ruleProxy);
		
		String install = he.getIASubVariable("INSTALL_TNPFA");
		LogUtils.log(Level.FINE, "INSTALL_TNPFA=" + install);
		// Boolean.valueOf accepts only "true" in any case: "TRUE" gives true, while "yes", blank
		// or null give false and skip the remaining checks.
		boolean bInstall = Boolean.valueOf(install);
		if (bInstall) {
			String status = he.getIASubVariable("INSTALL_TNPFA_STATUS");
			LogUtils.log(Level.FINE, "INSTALL_TNPFA_STATUS=" + status);
			
			// The status match ignores case, so "success" also passes.
			if (status.equalsIgnoreCase("SUCCESS")) {
				result = InstallAuroraServer.isAlreadyInstalled(ruleProxy);
				LogUtils.log(Level.FINE, "Aurora still installed? : " + result);
			}
			
		}

		LogUtils.exiting(CLASS_NAME, sourceMethod, Boolean.valueOf(result));
		
		return result;
	}
	
}
