package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.Vector;
import java.util.logging.Level;

/**
 * 
 * Contains operations that validate the TADDM admin panel input
 * 
 * 
 *
 */
public class AdminValidator extends AbstractValidator {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final String CLASS_NAME = AdminValidator.class.getName();

	public AdminValidator(Object proxy, Vector<String> vals) {
		super(proxy, vals);
	}

	public AdminValidator(Object proxy, String[] values) {
		super(proxy, values);
	}

	@Override
	public boolean validate() {
		String methodName = "validate";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean isOK = true;
		// Every failure here is blocking: okToContinueOnError stays false and the error panel is
		// 1.
		okToContinueOnError = false;

		/*
		 * Check for entry for user name field
		 */
		String adminUser = inputValues[AdminPanelHelper.USER_INDEX];
		if(adminUser == null || adminUser.trim().equals("")) {
			okToContinueOnError = false;
			errorMsg = MessageCatalog
					.getMessage("USER_ID_REQUIRED");
			errorPanel = 1;
			if (isSilentInstall()) {
				// In a silent install the response-file key is appended so the failing entry can
				// be found.
				errorMsg += " " + AdminPanelHelper.TADDM_ADMIN_USER;
			}
			LogUtils.exiting(CLASS_NAME, methodName, false);
			return false;
		}
		
		/*
		 * Check for password entry
		 */
		String adminPassword = inputValues[AdminPanelHelper.PASSWORD_INDEX];
		if(adminPassword == null || adminPassword.trim().equals("")) {
			okToContinueOnError = false;
			errorMsg = MessageCatalog
					.getMessage("PASSWORD_REQUIRED");
			errorPanel = 1;
			if (isSilentInstall()) {
				errorMsg += " " + AdminPanelHelper.TADDM_ADMIN_PASSWORD;
			}
			LogUtils.exiting(CLASS_NAME, methodName, false);
			return false;
		}
		
		/*
		 * Verify that retyped password matches original
		 */
		String retypePassword = inputValues[AdminPanelHelper.RETYPE_PASSWORD_INDEX];
		// adminPassword is non-null here because the blank check returned earlier. The comparison
		// is exact with no trimming, so "pw " does not match "pw".
		if(!isPasswordMatch(adminPassword, retypePassword)) {
			return false;
		}
		LogUtils.exiting(CLASS_NAME, methodName, isOK);
		return isOK;

	}
	
	/**
	 * value1 must be non-null.
	 */
	private boolean isPasswordMatch(String value1, String value2) {
		if (!value1.equals(value2)) {
			errorMsg = MessageCatalog
					.getMessage("PASSWORD_DONOT_MATCH");
			errorPanel = 1;
			return false;
		}
		return true;
	}

	/**
	 * Validates the values specified in the Response File when performing a
	 * silent install
	 * 
	 * @return <code>boolean</code> returns true if all values are valid, false
	 *         if at least one of the values is invalid
	 */
	public boolean validateResponseFileValues() {
		String methodName = "validateSilentInstallValues";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = false;

		/*
		 * If upgrade variable is not set or set to false than no need to validate TADDM admin details
		 */
		String upgrade = getIAHelper().getIASubVariable(AdminPanelHelper.UPGRADE);
		// A missing UPGRADE, or "false" in any case with surrounding blanks, skips validation and
		// passes. Any other value, such as "no", goes on to validation.
		if(upgrade == null || upgrade.trim().equalsIgnoreCase("false")) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					AdminPanelHelper.UPGRADE + "=" + upgrade);	
			LogUtils.exiting(CLASS_NAME, methodName, true);
			return true;
		}
		/*
		 * If no value present for TADDM Admin user than default to administrator
		 */
		String taddmAdminUser = getIAHelper().getIASubVariable(AdminPanelHelper.TADDM_ADMIN_USER);
		if(taddmAdminUser == null || taddmAdminUser.trim().equals("")) {
			taddmAdminUser = "administrator";
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
					"TADDM Admin user not specified. Default to administrator");
			// The default is written back so later steps read the same user.
			getIAHelper().setIAVariable(AdminPanelHelper.TADDM_ADMIN_USER, taddmAdminUser);
		}
		
		// The password is supplied twice, so the match check always passes in silent mode and only
		// the blank checks apply.
		inputValues = new String[] { 
				taddmAdminUser,
				getIAHelper().getIASubVariable(AdminPanelHelper.TADDM_ADMIN_PASSWORD),
				getIAHelper().getIASubVariable(AdminPanelHelper.TADDM_ADMIN_PASSWORD)
				};
		valid = validate();
		LogUtils.exiting(CLASS_NAME, methodName, valid);
		return valid;

	}

}
