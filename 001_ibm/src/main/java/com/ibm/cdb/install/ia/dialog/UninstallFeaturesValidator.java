/*
 * Checks the UNINSTALL_TNPFA answer given in a response file. A missing or blank value is replaced
 * by "false" and logged, a value other than true or false (any case) fails with a catalog message
 * and stops the run, and any other value passes unchanged.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.logging.Level;

/**
 * Simple validator for UninstallFeaturesPanel.
 *
 */
public class UninstallFeaturesValidator extends AbstractValidator
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	private static final String CLASS_NAME = UninstallFeaturesValidator.class.getName();
	
	public UninstallFeaturesValidator(Object proxy, String[] inputValues) 
	{
		super(proxy, inputValues);
	}
	
	@Override
	public boolean validateResponseFileValues()
	{
		final String methodName = "validateResponseFileValues";
		LogUtils.entering(CLASS_NAME, methodName);
		
		String uninstallAurora = getIAHelper().getIASubVariable(UninstallFeaturesPanelHelper.UNINSTALL_TNPFA_IAVAR);
		
		// Whitespace-only input counts as missing, so "  " also becomes "false".
		if (uninstallAurora == null || uninstallAurora.trim().equals(""))
		{
			String defValue = "false";
			getIAHelper().setIAVariable(UninstallFeaturesPanelHelper.UNINSTALL_TNPFA_IAVAR, defValue);

			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, UninstallFeaturesPanelHelper.UNINSTALL_TNPFA_IAVAR + " is not specified. Default to " + defValue);
		}
		else
		{
			// Matching ignores case and the value is not normalized, so "TRUE" passes and is kept
			// as written.
			if (!uninstallAurora.equalsIgnoreCase("true") && !uninstallAurora.equalsIgnoreCase("false"))
			{
				String validValues = "true, false";
				errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[]{UninstallFeaturesPanelHelper.UNINSTALL_TNPFA_IAVAR, uninstallAurora, validValues});
				// These inherited fields carry the failure details to the caller; this early
				// return also skips the exit log.
				errorPanel = 1;
				okToContinueOnError = false;
				return false;
			}
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
		return true;
	}
}
