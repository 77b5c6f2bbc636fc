/*
 * Installer rule that passes when InstallAuroraServer.isAlreadyInstalled reports an existing
 * installation for the rule's ruleProxy. evaluateRule delegates to checkAurora and turns any
 * exception into a logged SEVERE message and a false result, so a failing lookup reads as not
 * installed.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.InstallAuroraServer;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

public class CheckAuroraInstallRule extends CustomCodeRule
{
	private static final String CLASS_NAME = CheckAuroraInstallRule.class.getName();
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			  + "5724-M19\n"
			  + "(C)Copyright Example Corporation 2006.\n"
			  + "All Rights Reserved.\n"
			  + "US Government Users Restricted Rights - Use, duplication \n"
			  + "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	public boolean evaluateRule()
	{
		String methodName = "evaluateRule";
		boolean retValue = false;
		try
		{
			retValue = checkAurora();
		}
		catch (Exception e)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}
		return retValue;
	}

	private boolean checkAurora() throws Exception
	{
		String methodName = "checkAurora";
		LogUtils.entering(CLASS_NAME, methodName);

		// Defaults to false, so only a true report from isAlreadyInstalled changes the outcome
		// that is logged on exit.
		boolean retValue = false;
		if (InstallAuroraServer.isAlreadyInstalled(ruleProxy)) {
			retValue = true;
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(retValue));
		return retValue;
	}
}
