/*
 * Installer rule that passes when the path stored in the CheckFileExistRule.FILE_PATH variable
 * exists as a file or directory. evaluate resolves the variable through IAHelperClass, logs its
 * value, and tests File.exists. evaluateRule turns any exception into a logged SEVERE message and
 * a false result.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;
import java.util.logging.Level;

public class CheckFileExistRule extends CustomCodeRule
{

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			  + "5724-M19\n"
			  + "(C)Copyright Example Corporation 2006.\n"
			  + "All Rights Reserved.\n"
			  + "US Government Users Restricted Rights - Use, duplication \n"
			  + "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final String CLASS_NAME = CheckFileExistRule.class.getName();


	private static final String FILE_PATH = "CheckFileExistRule.FILE_PATH";

	public boolean evaluateRule()
	{
		String methodName = "evaluateRule";

		boolean retValue = false;
		try
		{

			retValue = evaluate();
		} catch (Exception e)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}
		return retValue;
	}

	private boolean evaluate() throws Exception
	{
		String methodName = "evaluate";
		boolean exists = false;
		LogUtils.entering(CLASS_NAME, methodName);

		IAHelperClass iaHelper = new IAHelperClass(ruleProxy);
		String filePath = iaHelper.getIASubVariable(FILE_PATH);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, FILE_PATH + "=" + filePath);

		// A blank or null path is only logged, not rejected, and the check still runs. A null path
		// makes new File throw NullPointerException, which evaluateRule logs and reports as false.
		if(filePath==null||filePath.trim().equals(""))
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, FILE_PATH + " is not set");
		
		File file = new File(filePath);
		if(file.exists()){
			exists = true;
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(exists));
		return exists;
	}
}
