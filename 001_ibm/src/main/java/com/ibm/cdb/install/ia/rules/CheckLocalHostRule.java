/*
 * Installer rule that passes when the host named in the CheckLocalHostRule.HOST_NAME variable
 * resolves to the same address as this machine's local host. evaluateRule creates iaHelper first,
 * because getHostName relies on it. evaluate then resolves both names with InetAddress and
 * compares them with equals.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.net.InetAddress;
import java.util.logging.Level;

public class CheckLocalHostRule extends CustomCodeRule
{

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			  + "5724-M19\n"
			  + "(C)Copyright Example Corporation 2006.\n"
			  + "All Rights Reserved.\n"
			  + "US Government Users Restricted Rights - Use, duplication \n"
			  + "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private static final String CLASS_NAME = CheckLocalHostRule.class.getName();
	
	private static final String HOST_NAME = "CheckLocalHostRule.HOST_NAME";
	
	private IAHelperClass iaHelper = null;

	
	public String getHostName()
	{
		String value = iaHelper.getIASubVariable(HOST_NAME);
		if(value == null || value.trim().equals(""))
			LogUtils.logp(Level.INFO, CLASS_NAME, "getHostName", "hostName is not set or defined");
		return value;
	}

	public boolean evaluateRule()
	{
		String methodName = "evaluateRule";
		boolean retValue = false;
		try
		{
			iaHelper = new IAHelperClass(ruleProxy);
			retValue = evaluate();
			
		}
		catch (Exception e)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}
		return retValue;
	}

	private boolean evaluate() throws Exception
	{
		String methodName = "evaluate";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean result = false;
		new IAHelperClass(ruleProxy);
		
		InetAddress localHostInetAddr = InetAddress.getLocalHost();
		// An unknown host name makes getByName throw UnknownHostException, which evaluateRule logs
		// and reports as false.
		InetAddress hostInetAddr = InetAddress.getByName(getHostName());
		
		result = localHostInetAddr.equals(hostInetAddr);
	
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
		return result;
	}

}
