/*
 * Installer rule that passes when the installer runs in console mode. evaluate resolves the
 * $INSTALLER_UI$ variable through ruleProxy.substitute and compares the result case-insensitively
 * with CONSOLE. evaluateRule logs any exception from that step and returns false.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

public class CheckConsoleModeRule extends CustomCodeRule
{

	private static final String CLASS_NAME = CheckConsoleModeRule.class.getName();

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
			retValue = evaluate();
		}
		catch (Exception e)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}
		return retValue;
	}

	private boolean evaluate()
	  {
	    String methodName = "evaluate";
	    LogUtils.entering(CLASS_NAME, methodName);
	    
	    String installer_ui = ruleProxy.substitute( "$INSTALLER_UI$");
	    boolean isConsole =  false;
	    // "console" and "Console" both match. Any other mode name leaves the result false, as does
	    // a value with extra characters around it, since nothing is trimmed.
	    if ( installer_ui.equalsIgnoreCase("CONSOLE"))
	    {
	      isConsole =  true;
	    }
	    LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(isConsole));
	    return isConsole;
	  }
}
