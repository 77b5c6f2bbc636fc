/*
 * Installer rule that passes only on AIX, optionally limited to one exact os.version value.
 * evaluateRule wraps evaluate, so any exception is logged at SEVERE and the rule returns false.
 * evaluate asks OSInfo.getOSInfo for the platform code. On code 2 it compares the configured
 * aixVersion with the JVM's os.version, after trimming both.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

public class AixPlatformRule extends CustomCodeRule
{

	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp\n"
		+ "5724-M19\n"
		+ "(C)Copyright Example Corporation 2006.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final String CLASS_NAME =  AixPlatformRule.class.getName();

	private static final String PPC_ARCH = "ppc";
	
	private static final String OS_ARCH = "os.arch";
	private static final String OS_VERSION = "os.version";
	
	/**
	 * Empty or blank means any AIX version is accepted. Otherwise it must equal os.version exactly
	 * after trimming: for example "7.2" matches " 7.2 " but not "7.2.0".
	 */
	private String aixVersion = "";
	
	public String getAixVersion() {
		return aixVersion;
	}

	public void setAixVersion(String aixVersion) {
		this.aixVersion = aixVersion;
	}

	public boolean evaluateRule()
	{
		String methodName = "evaluateRule";
		boolean retValue = false;
		try
		{
			retValue = evaluate();
			
		}
		catch (Exception ex)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		return retValue;
	}

	private boolean evaluate()
	{
		String methodName = "evaluate";
		LogUtils.entering(CLASS_NAME, methodName);
		
		System.getProperty(OS_ARCH);
		
		int osInfo = OSInfo.getOSInfo();
		// 2 identifies AIX
		if(osInfo == 2)
		{
			String version = System.getProperty(OS_VERSION);
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Current Aix version is " + version);
			
			// The blank check comes first, so a blank setting accepts every AIX release without
			// comparing versions. This early return skips the exiting log call.
			if( getAixVersion().trim().equals("") )
			{
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified all Aix versions is met");
				return true;
			}
			else
			{
				if( getAixVersion().trim().equals(version.trim()) )
				{
					LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified Aix version condition " + getAixVersion() + " is the same as the current version.");
					LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
					return true;
				}
				else
				{
					LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Specified Aix version condition " + getAixVersion() + " is not the same as the current version.");
					LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
					return false;
				}
			}
		}
		
		
		// Any platform code other than 2 falls through to here and fails the rule.
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(false));
		return false;
	}
}
