/*
 * Finds the installed DB2 version through DBUtils and stores it, trimmed, in the installer
 * variable DB2_VERSION. Install and uninstall both set up iaHelper and then call execute, logging
 * any exception instead of passing it on. On Windows the version is read without a user. On other
 * systems the DB_USER variable must be set; if it is blank, execute throws before DB2_VERSION is
 * written.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.DBUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.logging.Level;

/**
 * Custom code action that retrieves the DB2 version and stores it in the DB2_VERSION variable.
 *
 */
public class GetDB2VersionAction extends CustomCodeAction {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String CLASS_NAME = GetDB2VersionAction.class.getName();

	private String DB_USER = "DB_USER";
	private String DB2_VERSION = "DB2_VERSION";

	private IAHelperClass iaHelper =  null;

	/**
	 * Returns DB_USER untrimmed. Null, empty or all-space values raise an exception whose message
	 * names the variable.
	 */
	public String getDB2User() throws Exception{
		String value = iaHelper.getIASubVariable(DB_USER);

		if (value != null && !value.trim().equals("")) {
			return value;
		} else {
			throw new Exception(DB_USER+" is not set");
		}
	}

	public void install(InstallerProxy proxy) {
		String methodName = "install";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
			iaHelper = new IAHelperClass(proxy);
			execute(proxy);

		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public void uninstall(UninstallerProxy proxy) {
		String methodName = "uninstall";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
			iaHelper = new IAHelperClass(proxy);
			execute(proxy);

		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	public void execute(Object proxy) throws Exception {
		String methodName = "execute";
		LogUtils.entering(CLASS_NAME, methodName);

		// This default is overwritten in both branches below, so it is never stored as such.
		String version = "0";
			DBUtils dbUtils = new DBUtils(proxy);

			if(OSInfo.isWindows()) {
				version = dbUtils.getWinDB2Version();
			}else {
				String dbUser = getDB2User();
				version = dbUtils.getUnixDB2Version(dbUser);
			}

			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Found DB2 version "+version.trim());

			// Trimmed again here so the stored value carries no surrounding whitespace or line
			// breaks from the string DBUtils returned.
			iaHelper.setIAVariable(DB2_VERSION, version.trim());

		// Skipped when anything above throws, so in that case the exit log comes only from install
		// or uninstall.
		LogUtils.exiting(CLASS_NAME, methodName, version);
	}

}
