/*
 * Builds the plain-text pre-uninstall summary for the uninstall GUI panel and console dialog in
 * this package, which wrap an IAHelperClass in this helper and call getTitle and getMessage.
 * getMessage reads installer variables through the wrapped helper and appends one item per action.
 * A fixed line names the server type and install directory, then optional lines follow for
 * dropping the DB2 database, uninstalling DB2, the federated server, TNPFA and SSMI, in that
 * order. Each item is a blank line followed by a dash and a catalog message.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;

import java.util.logging.Level;

public class PreUninstallTADDMSummaryPanelHelper extends GuiConsoleShowMessagePanelHelper {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" +
	"\n5724-M19\n(C)Copyright IBM Corporation 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// LOGGER SETUP
	private static final String CLASS_NAME = PreUninstallTADDMSummaryPanelHelper.class.getName();

	// IA INSTALL VARIABLES
	private static final String UPGRADE = "UPGRADE";
	private static final String PREUNINSTALL_SUMMARY = "PREUNINSTALL_SUMMARY";
	private static final String PREUNINSTALL_SUMMARY_MSG = "PREUNINSTALL_SUMMARY_MSG";
	private static final String USER_INSTALL_DIR = "USER_INSTALL_DIR";
	private static final String UNINSTALL_FED_SERVER = "UNINSTALL_FED_SERVER";
	private static final String UNINSTALL_DB2 = "UNINSTALL_DB2";
	private static final String DB_NAME_TO_DROP = "DB_NAME_TO_DROP";
	private static final String DROP_DB2_DB = "DROP_DB2_DB";
	private static final String DROP_DB2_DATABASE = "DROP_DB2_DATABASE";
	
	/**
	 * Installer variable read as the SSMI uninstall flag; the dotted name is the lookup key
	 * exactly as written.
	 */
	private static final String UNINSTALL_SSMI = "RetrieveSelfMonitoringData.IS_INSTALLED";
	
	//	messagekey for the SSMI summary
	private static final String UNINSTALL_SSMI_MSGKEY = "UNINSTALL_SSMI";

	//	messagekey for the Aurora summary
	private static final String UNINSTALL_TNPFA_MSGKEY = "UNINSTALL_TNPFA_SUMMARY";
	
	// helper object that this object is wrapping
	private IAHelperClass he;
	
	/**
	 * Leaves the wrapped helper null, so setIAHelperClass must be called before getMessage, which
	 * dereferences it.
	 */
	PreUninstallTADDMSummaryPanelHelper() {
		
	}
	
	PreUninstallTADDMSummaryPanelHelper(IAHelperClass he) {
		this.he = he;
		
	}

	@Override
	protected void setIAHelperClass(IAHelperClass ihe){
		he=ihe;
	}
	
	@Override
	protected IAHelperClass getIAHelperClass() {
		return he;
	}

	/**
	 * Get the panel title for this panel.
	 * @return the title of the panel.
	 */
	@Override
	protected String getTitle() {
		return MessageCatalog.getMessage(PREUNINSTALL_SUMMARY);
	}

	/**
	 * Returns the summary of what is going to be uninstalled.
	 * @return the message
	 */
	@Override
	protected String getMessage() {
		
		String methodName = "getUninstallSummary";
		LogUtils.entering(CLASS_NAME, methodName);
		
		StringBuffer summary = new StringBuffer();
		
		// Get the Install Directory
		String msg = null;
		String dest = he.getIASubVariable(USER_INSTALL_DIR);
		String serverName = ServerTypePanelHelper.getNameForServerType(he);
		// The template receives the server type name and the install directory as its two
		// arguments; an empty server name is passed on unchanged.
		msg = MessageCatalog.getMessage(PREUNINSTALL_SUMMARY_MSG, serverName, dest);
		
		summary.append("\n\n");
		summary.append("-");
		summary.append(msg);
		
		// add drop database message
		String dropDB2 = he.getIASubVariable(DROP_DB2_DB);

		// A flag counts as set when it equals "yes" or "true" in any case, so "YES" also adds the
		// item; any other value skips it.
		if (dropDB2.equalsIgnoreCase("yes") ||  dropDB2.equalsIgnoreCase("true"))
		{
			
			// The name of the database to drop is read from its own variable and becomes the
			// message argument.
			msg = MessageCatalog.getMessage(DROP_DB2_DATABASE,he.getIASubVariable(DB_NAME_TO_DROP));
			summary.append("\n\n");
			summary.append("-");
			summary.append(msg);

		}
		
		// add DB2 uninstallation message
		String uninstallDB2 = he.getIASubVariable(UNINSTALL_DB2);

		if (uninstallDB2.equalsIgnoreCase("yes") ||  uninstallDB2.equalsIgnoreCase("true"))
		{
			// UNINSTALL_DB2 is both the installer variable name and the message key;
			// UNINSTALL_FED_SERVER below works the same way.
			msg = MessageCatalog.getMessage(UNINSTALL_DB2);
			summary.append("\n\n");
			summary.append("-");
			summary.append(msg);
		}

		// add Federated Server uninstall message
		String uninstallFedServer = he.getIASubVariable(UNINSTALL_FED_SERVER);
		if (uninstallFedServer.equalsIgnoreCase("true") || uninstallFedServer.equalsIgnoreCase("yes")) {
			msg = MessageCatalog.getMessage(UNINSTALL_FED_SERVER);
			summary.append("\n\n");
			summary.append("-");
			summary.append(msg);
		}
			
		//others
		appendAuroraUninstallationText(summary);
                      
		appendSSMIUninstallationText(summary);
		
		return summary.toString();
	}
	
	
	/**
	 * Appends the SSMI item when its flag is "true" or "yes" and returns whether it did.
	 */
	private boolean appendSSMIUninstallationText(StringBuffer sb) {
		boolean result = false;
		
		String doUninstall = he.getIASubVariable(UNINSTALL_SSMI);

		if ((doUninstall.equalsIgnoreCase("true"))|| (doUninstall.equalsIgnoreCase("yes")))
		{
			String msg=null;
			msg = MessageCatalog.getMessage(UNINSTALL_SSMI_MSGKEY);
			sb.append("\n\n");
			sb.append("-");
			sb.append(msg);
			result = true;
		}
		
		LogUtils.log(Level.INFO,"SSMI automatic unistallation: "+result);
		
		return result;
	}

	private boolean appendAuroraUninstallationText(StringBuffer sb) {
		boolean result = false;
		
		String doUninstall = he.getIASubVariable("UNINSTALL_TNPFA");

		// Only "true" in any case enables the TNPFA item; unlike the other flags, "yes" does not.
		if (doUninstall.equalsIgnoreCase("true"))
		{
			String msg=null;
			msg = MessageCatalog.getMessage(UNINSTALL_TNPFA_MSGKEY);
			sb.append("\n\n");
			sb.append("-");
			sb.append(msg);
			result = true;
		}

		LogUtils.log(Level.INFO,"Aurora/TNPFA unistallation: "+result);
		
		return result;
	}

}
