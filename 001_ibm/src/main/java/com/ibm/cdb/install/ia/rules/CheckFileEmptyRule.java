/*
 * Installer rule that passes when the path in the CheckFileEmptyRule.FILE_NAME variable names
 * nothing, a zero-length file, or a directory with no entries. evaluateRule creates iaHelper
 * before calling evaluate. getFileOrDirName depends on that helper, so calling the getter any
 * earlier fails.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;
import java.util.logging.Level;

public class CheckFileEmptyRule extends CustomCodeRule
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5724-M19\n"
			+ "(C)Copyright Example Corporation 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final String CLASS_NAME = CheckFileEmptyRule.class.getName();
	/**
	 * The name of the installer variable to read, not the path itself.
	 */
	private static String FILE_NAME = "CheckFileEmptyRule.FILE_NAME";
	private IAHelperClass iaHelper = null;

	public String getFileOrDirName()
	{
		String value = iaHelper.getIASubVariable(FILE_NAME);
		if (value == null || value.trim().equals(""))
		{
			LogUtils.logp(Level.INFO, CLASS_NAME, "getFileOrDirName",
					FILE_NAME + " is not set.");
		}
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
		} catch (Exception e)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}
		return retValue;
	}

	private boolean evaluate() throws Exception
	{
		String methodName = "evaluate";
		boolean isEmpty = false;
		LogUtils.entering(CLASS_NAME, methodName);

		String fileName = getFileOrDirName();

		/*
		 * If the file or directory doesn't exist, return true.
		 */
		File file;
		File[] files;
		try
		{
			file = new File(fileName);
			// A missing path counts as empty, so the rule also passes when the target was never
			// created.
			if (!file.exists()) {
				isEmpty = true;
			}
			else if (file.isFile()) {
				if(file.length()==0)
					isEmpty = true;
			} else
			{
				// Any failure while inspecting the path is logged by the catch below and leaves
				// isEmpty false.
				files = file.listFiles();
				if (files.length == 0)
				{
					isEmpty = true;
				}
			}
		} catch (Exception e)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
		return isEmpty;
	}

}
