/*
 * Installer rule that passes when the installed database has the major version majorVersion and a
 * fix pack listed in fixPacks. evaluate reads DB2_IS_INSTALLED and then asks DBUtils for the
 * version and fix pack level. On Windows it uses the Windows lookups; elsewhere it uses the Unix
 * lookups for the resolved dbUser. On a major-version match it also writes a readable summary into
 * the variable named by installedVersionVariable. Exceptions inside the check are logged and leave
 * the result false.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

public class CheckDB2LevelRule extends CustomCodeRule
{
	private static final String CLASS_NAME = CheckDB2LevelRule.class.getName();

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5724-M19\n"
			+ "(C)Copyright Example Corporation 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	
	private String majorVersion = "9";
	private String[] fixPacks = {"1"};
	/**
	 * A $...$ reference that is resolved on each getDBUser call. getDBUser therefore works only
	 * after evaluate has created iaHelper.
	 */
	private String dbUser = "$DB_USER$";
	private String installedVersionVariable = "DB2_INSTALLED_VERSION";
	private IAHelperClass iaHelper = null;

	public String getInstalledVersionVariable() {
		return installedVersionVariable;
	}

	public void setInstalledVersionVariable(String installedVersionVariable) {
		this.installedVersionVariable = installedVersionVariable;
	}
	
	public String getDBUser() {
		return iaHelper.resolveString(dbUser);
	}

	public String getMajorVersion() {
		return majorVersion;
	}

	public String[] getFixPacks() {
		return fixPacks;
	}
	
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

	private boolean evaluate() throws Exception
	{
		String methodName = "evaluate";
		LogUtils.entering(CLASS_NAME, methodName);
		iaHelper = new IAHelperClass(ruleProxy);
		
		DBUtils dbUtils = new DBUtils(ruleProxy);
		boolean ok = false;
		String version = "0";

		String isDB2Installed = iaHelper.getIASubVariable("DB2_IS_INSTALLED");
		// Only "yes" or "true", in any case and with surrounding blanks trimmed, runs the version
		// check. Anything else returns false without touching the summary variable.
		if(isDB2Installed.trim().equalsIgnoreCase("yes")||isDB2Installed.trim().equalsIgnoreCase("true"))
		{
			try
			{
				if (OSInfo.isWindows())
				{
					version = dbUtils.getWinDB2Version();
				} else
				{
					if (getDBUser().trim().equals("")) {
						LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
								"dbUser is not set or defined");
					}
					version = dbUtils.getUnixDB2Version(getDBUser().trim());
				}
				
				// Both versions must parse as whole numbers. A value such as "9.7" throws
				// NumberFormatException, which the inner catch logs before the method returns
				// false.
				Integer in = new Integer(version);
				int installedVersion = in.intValue();
				Integer in2 = new Integer(getMajorVersion());
				int specifiedVersion = in2.intValue();
				
				if (installedVersion != specifiedVersion)
				{
					return false;
				}else{
					String installedFP = "0";

					if (OSInfo.isWindows())
					{
						installedFP = dbUtils.getWinDB2FixPackLevel();
					} else
					{
						installedFP = dbUtils.getUnixDB2FixPackLevel(getDBUser().trim());
					}
					
					int length = getFixPacks().length;
					
					for (int i = 0; i < length; i++) {
						
						// Fix pack strings are compared exactly, so "1" matches "1" but not "01".
						// With fixPacks {"1"} and an installed level of "1", the rule passes.
						if (getFixPacks()[i].equals(installedFP))
						{
							ok = true;
							break;
						}
						
					}

					// Written even when no listed fix pack matched. For example, version "9" with
					// level "2" stores "v9, Fix Pack 2" while the rule still fails.
					iaHelper.setIAVariable(getInstalledVersionVariable(),"v" + version + ", Fix Pack " + installedFP);
				}
				
			}
			catch (Exception ex)
			{
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
			}
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(ok));
		return ok;
	}
}
