/*
 * Installer rule that checks whether a database instance exists under the install directory held
 * in the DB2_INSTALL_DIR variable. When a user variable is named, it also checks whether one
 * instance has that user's name. checkDB2Instance resolves both variables through
 * IAHelperClass.getIASubVariable, lists instances with DBUtils.listDB2Instances, and compares
 * names case-insensitively. evaluateRule logs any exception and returns false.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.logging.Level;

public class CheckDB2InstRule extends CustomCodeRule
{
	private static final String CLASS_NAME = CheckDB2InstRule.class.getName();
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5724-M19\n"
			+ "(C)Copyright Example Corporation 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	/**
	 * Holds the name of the installer variable that stores the database user, not the user itself.
	 * An empty name skips the per-user match, so any listed instance is enough.
	 */
	private String dbUserVariable = "DB_USER";
	private String db2InstallLocation = "DB2_INSTALL_DIR";
	private IAHelperClass iaHelper = null;

	public String getDB2InstallLocation()
	{
		return db2InstallLocation;
	}

	public String getDBUserVariable()
	{
		return dbUserVariable;
	}

	public boolean evaluateRule()
	{
		String methodName = "evaluateRule";
		boolean retValue = false;
		try
		{
			retValue = checkDB2Instance();
		}
		catch (Exception e)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(),
					e);
		}
		return retValue;
	}

	private boolean checkDB2Instance() throws Exception
	{
		String methodName = "checkDB2Instance";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean retValue = false;
		DBUtils dbUtils = new DBUtils(ruleProxy);
		iaHelper = new IAHelperClass(ruleProxy);
		if (getDB2InstallLocation().equalsIgnoreCase("")) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
			"db2InstallLocation is not defined or not set");
		}
		String db2Path = iaHelper.getIASubVariable(getDB2InstallLocation());
		String[] instances = dbUtils.listDB2Instances(db2Path);
		// A null or empty instance list fails the rule, whatever the user settings are.
		if (instances != null && instances.length > 0)
		{
			if (getDBUserVariable().length() > 0)
			{
				String dbUser = iaHelper.getIASubVariable(getDBUserVariable());
				String value = null;
				for (int i = 0; i < instances.length; i++)
				{
					value = instances[i];
					// For example, instances {"inst1","inst2"} and user "INST2" match on the
					// second entry and return true at once. If no entry matches, the loop ends and
					// the rule fails.
					if (value.equalsIgnoreCase(dbUser))
					{
						retValue = true;
						LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(retValue));
						return retValue;
					}
				}
			} else
			{
				retValue = true;
			}
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(retValue));
		return retValue;
	}
}
