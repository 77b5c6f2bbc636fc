/*
 * Writes a template response file for the install or the uninstall to the path held in the
 * installer variable GenTemplateRespFileAction.FILE_PATH, replacing any file already there. Each
 * entry point builds an IAHelperClass over the proxy and reads the path. If the path is blank, it
 * stops after a SEVERE log. Only after a path is found does it build the Utils used to write the
 * file. The generators assemble an ordered array of text pieces (a title, literal keys and
 * separators, section banners and each panel helper's template) and hand it to writeToFile, which
 * reads the path again. Exceptions are logged and never rethrown, and iaHelper is cleared in
 * finally.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.dialog.AdditionalServerInfoPanelHelper;
import com.ibm.cdb.install.ia.dialog.DB2ImageDirPanelHelper;
import com.ibm.cdb.install.ia.dialog.DB2InfoPanelHelper;
import com.ibm.cdb.install.ia.dialog.DatabaseTypePanelHelper;
import com.ibm.cdb.install.ia.dialog.DestinationPanelHelper;
import com.ibm.cdb.install.ia.dialog.EnterpriseServerPortsPanelHelper;
import com.ibm.cdb.install.ia.dialog.ITSMServerPanelHelper;
import com.ibm.cdb.install.ia.dialog.InstallAuroraServerHelper;
import com.ibm.cdb.install.ia.dialog.InstallDB2PanelHelper;
import com.ibm.cdb.install.ia.dialog.InstallationTypePanelHelper;
import com.ibm.cdb.install.ia.dialog.OracleInfoPanelHelper;
import com.ibm.cdb.install.ia.dialog.OracleJdbcDriverPanelHelper;
import com.ibm.cdb.install.ia.dialog.OracleSysUserInfoPanelHelper;
import com.ibm.cdb.install.ia.dialog.PromptFilesDeletionPanelHelper;
import com.ibm.cdb.install.ia.dialog.RunAsUserWinPanelHelper;
import com.ibm.cdb.install.ia.dialog.ServerPortsPanelHelper;
import com.ibm.cdb.install.ia.dialog.ServerTypePanelHelper;
import com.ibm.cdb.install.ia.dialog.UninstallDB2PanelHelper;
import com.ibm.cdb.install.ia.dialog.UninstallFeaturesPanelHelper;
import com.ibm.cdb.install.ia.dialog.UserRegistryLdapCfgPanelHelper;
import com.ibm.cdb.install.ia.dialog.UserRegistryLdapServerPanelHelper;
import com.ibm.cdb.install.ia.dialog.UserRegistryOptionPanelHelper;
import com.ibm.cdb.install.ia.dialog.UserRegistryVMMPanelHelper;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.FileSupport;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.ibm.cdb.install.ia.utils.Utils;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.logging.Level;

/**
 * Action that generates a template response file. An existing file is overwritten.
 */
public class GenTemplateRespFileAction extends CustomCodeAction {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String CLASS_NAME = GenTemplateRespFileAction.class.getName();

	/**
	 * Name of the installer variable holding the output path. It is re-read through iaHelper on
	 * every getFilePath call, so iaHelper must be set before any call that needs the path.
	 */
	private static final String FILE_PATH = "GenTemplateRespFileAction.FILE_PATH";



	/**
	 * Set at the start of install or uninstall and cleared in their finally blocks. getFilePath,
	 * and therefore writeToFile, throw a NullPointerException if called while it is null.
	 */
	private IAHelperClass iaHelper = null;
	/**
	 * Built only after a path has been found, because writeToFile needs it to create the file.
	 * Unlike iaHelper, it is not cleared afterwards.
	 */
	private Utils utils = null;


	public void install(InstallerProxy proxy) {
		String methodName = "install";
		try {
			iaHelper = new IAHelperClass(proxy);

			// An unset or blank path turns the action into a no-op; getFilePath has already logged
			// the reason.
			if (getFilePath() == null) {
					return;
				}
			utils = new Utils(proxy);

			// generate template response file
			generateInstallTemplate(proxy);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}finally {
			iaHelper = null;
		}

	}

	public void uninstall(UninstallerProxy proxy) {
		String methodName = "uninstall";

		try {
			iaHelper = new IAHelperClass(proxy);

			if (getFilePath() == null) {
				return;
			}
			utils = new Utils(proxy);

			// generate template response file
			generateUninstallTemplate(proxy);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}finally {
			iaHelper = null;
		}

	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * Returns the file path
	 *
	 * @return the file path.
	 */
	private String getFilePath() {
		String methodName = "getFilePath";
		// Null, empty and all-space values all take the else branch and yield null. Any other
		// value is trimmed first, so surrounding spaces never reach the file name.
		String value = iaHelper.getIASubVariable(FILE_PATH);

		// Trim and Remove quotes if exists
		if (value != null && !value.trim().equals("")) {
			return FileSupport.removeQuotes(value.trim());

		} else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName,
					FILE_PATH+" is not set.");
			return null;
		}

	}

	/**
	 * Create new response file with the data given.
	 *
	 * @param contents the contents to be written to the new file.
	 * @return true if the file was created, false otherwise.
	 */
	private boolean writeToFile(String[] contents) {
		String methodName = "writeToFile";

		// If the file already exists, delete it and create a new one with the same name
		File file = new File(getFilePath());
		// Each getFilePath call re-reads and re-cleans the variable, so the same path is used
		// throughout only as long as the variable does not change in between. The result of delete
		// is not checked.
		if(file.exists()) {
			file.delete();
		}

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Writing to "+getFilePath());
		// The pieces are handed over in array order, and the return value of createUTF8File alone
		// decides the result of this method.
		if(utils.createUTF8File(getFilePath(), contents)) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "File "+getFilePath()+" create successfuly");
			return true;
		}else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "Failed to create file "+getFilePath());
			return false;
		}
	}


	/**
	 * Generates template response file
	 *
	 * @return true if the file was written, false otherwise.
	 */
	private boolean generateInstallTemplate(Object proxy) throws Exception {
		String methodName = "generateInstallTemplate";
		LogUtils.entering(CLASS_NAME,methodName);

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Generating install template response file....");


		// The title text comes from the message catalog key LAP_DOC and is formatted by
		// StringUtil.appendTitle. The trim below removes leading and trailing whitespace from that
		// formatted block only.
		String title = MessageCatalog.getMessage("LAP_DOC");

		StringBuffer buff = StringUtil.appendTitle(new StringBuffer(), title);

		// Array order is file order. The literal "\n\n" entries act as blank-line separators
		// between groups, getSectionHeader banners open the database, port and user registry
		// groups, and LICENSE_ACCEPTED= is written with no value.
		String[] contents = {
				buff.toString().trim(),

				"LICENSE_ACCEPTED=",
				"\n\n",

				//destination directory
				DestinationPanelHelper.getTemplate(),

				//runas user
				RunAsUserWinPanelHelper.getTemplate(),

				// installation type panel helper
				InstallationTypePanelHelper.getTemplate(),
				"\n\n",

				// DB information
				getSectionHeader(MessageCatalog.getMessage("DATABASE_INFORMATION")),
				// DB Type
				DatabaseTypePanelHelper.getTemplate(),
				// DB2 Info
				DB2InfoPanelHelper.getTemplate(),
				InstallDB2PanelHelper.getTemplate(),
				DB2ImageDirPanelHelper.getTemplate(),

				// Oracle Info
				OracleJdbcDriverPanelHelper.getTemplate(),
				OracleInfoPanelHelper.getTemplate(),
				OracleSysUserInfoPanelHelper.getTemplate(),

				// Server info
				getSectionHeader(MessageCatalog.getMessage("PORT_INFORMATION")),
				// Enterprise server ports
				EnterpriseServerPortsPanelHelper.getTemplate(),

				// Single server enterprise ports
				ServerPortsPanelHelper.getTemplate(),

				// Server type
				ServerTypePanelHelper.getTemplate(),

				AdditionalServerInfoPanelHelper.getTemplate(),

				ITSMServerPanelHelper.getTemplate(),

				//Aurora server
				InstallAuroraServerHelper.getTemplate(),

				"\n\n",

				// UR option
				getSectionHeader(MessageCatalog.getMessage("USER_REGISTRY_OPTION")),
				UserRegistryOptionPanelHelper.getTemplate(),

				// Federated UR
				UserRegistryLdapServerPanelHelper.getTemplate(),
				UserRegistryLdapCfgPanelHelper.getTemplate(),
				UserRegistryVMMPanelHelper.getTemplate()
		};

		// The status is returned, but install does not look at it, so a failed write shows only in
		// the log.
		boolean status = writeToFile(contents);
		LogUtils.exiting(CLASS_NAME, methodName, status);
		return status;
	}

	private String getSectionHeader(String header) {

		StringBuffer buff = new StringBuffer();
		for(int i=0;i < 70;i++) {
			buff.append("#");
		}
		buff.append("\n");
		buff.append("# "+header);
		int len = 67 - header.length();
		for(int i=0;i<len;i++) {
			buff.append(" ");
		}
		buff.append("#\n");
		for(int i=0;i < 70;i++) {
			buff.append("#");
		}
		buff.append("\n");

		return buff.toString();
	}

	private void generateUninstallTemplate(Object proxy) throws Exception {
		String methodName = "generateUninstallTemplate";
		LogUtils.entering(CLASS_NAME,methodName);

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Generating uninstall template response file....");

		// The title comes from the key INSTALLED_RUN_AS_USER_DOC. Unlike the install template it
		// is not trimmed, so any surrounding whitespace appendTitle produces stays in the file.
		String title = MessageCatalog.getMessage("INSTALLED_RUN_AS_USER_DOC");

		StringBuffer buff = StringUtil.appendTitle(new StringBuffer(), title);

		// RUN_AS_USER is written with the literal placeholder value, followed by the templates of
		// the three uninstall panel helpers in this order.
		String[] contents = {
				buff.toString(),

				// check run as user
				"RUN_AS_USER=value",

				PromptFilesDeletionPanelHelper.getTemplate(),

				UninstallDB2PanelHelper.getTemplate(),

				UninstallFeaturesPanelHelper.getTemplate()
		};

		boolean status = writeToFile(contents);
		LogUtils.exiting(CLASS_NAME, methodName, status);
	}

}
