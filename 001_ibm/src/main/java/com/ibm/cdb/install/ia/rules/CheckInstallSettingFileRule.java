/*
 * Installer rule that finds the install settings file and passes when it exists. evaluate takes
 * INSTALL_SETTING_FILE_PATH; when that is unset, it falls back to Utils.getInstallSettingFilePath
 * for the RUN_AS_USER value. It then writes the outcome back into INSTALL_SETTING_FILE_PATH: the
 * found path on success, an empty string otherwise. Later steps can therefore test that variable
 * alone.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;
import java.util.logging.Level;

public class CheckInstallSettingFileRule extends CustomCodeRule
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			  + "5724-M19\n"
			  + "(C)Copyright Example Corporation 2006.\n"
			  + "All Rights Reserved.\n"
			  + "US Government Users Restricted Rights - Use, duplication \n"
			  + "or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final String CLASS_NAME = CheckInstallSettingFileRule.class.getName();

	public boolean evaluateRule()
	{
		String methodName = "evaluateRule";
		boolean retValue = false;
		try
		{
			retValue = evaluate();
		} catch (Exception e)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(),
					e);
		}
		return retValue;
	}

	private boolean evaluate()
	{
		String methodName = "evaluate";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean result = false;
		String msg = null;

		IAHelperClass iaHelper = new IAHelperClass(ruleProxy);

		try
		{
			String filePath = iaHelper.getIASubVariable("INSTALL_SETTING_FILE_PATH");
			String runAsUser = iaHelper.getIASubVariable("RUN_AS_USER");
			// The literal text "null" counts as unset, just like null and the empty string.
			if(filePath==null||filePath.equals("")||filePath.equals("null")){
				filePath = new Utils(ruleProxy).getInstallSettingFilePath(runAsUser);
			}
			
			// A null from the fallback skips the existence test and leaves result false.
			if (filePath != null)
			{
				File file = new File(filePath);
				result = file.exists();
			}
			if (result)
			{
				iaHelper.setIAVariable("INSTALL_SETTING_FILE_PATH", filePath);
				
				
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found file "
						+ filePath);
			} else {
				// Clearing the variable means the next evaluation tries the fallback lookup again
				// instead of reusing a path that was not found.
				iaHelper.setIAVariable("INSTALL_SETTING_FILE_PATH", "");
				msg = MessageCatalog.getMessage("FILE_NOT_FOUND",new String[] { filePath });
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, msg);
			}

		} catch (Exception e)
		{
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(),
					e);
		}

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
		return result;
	}
}
