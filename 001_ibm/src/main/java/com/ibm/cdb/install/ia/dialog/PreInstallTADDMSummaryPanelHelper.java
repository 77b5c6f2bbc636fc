package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;

import java.io.File;

/**
 * Helper object that controls the visual elements of the pre-install summary 
 * panel of the TADDM installer.  This helper is created in GUI and console 
 * mode to display pre-install summary information to the installer.
 */
class PreInstallTADDMSummaryPanelHelper {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" +
	"\n5724-M19\n(C)Copyright IBM Corporation 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// LOGGER SETUP
	private static final String CLASS_NAME = PreInstallTADDMSummaryPanelHelper.class.getName();

	// IA INSTALL VARIABLES
	private static final String PREINSTALL_SUMMARY = "PREINSTALL_SUMMARY";
	private static final String USER_INSTALL_DIR = "USER_INSTALL_DIR";
	private static final String INSTALL_DB2 = "INSTALL_DB2";
	private static final String DB2_INSTALL_DIR = "DB2_INSTALL_DIR";
	private static final String INSTALL_DB2_SUMMARY_MSG = "INSTALL_DB2_SUMMARY_MSG";
	private static final String INSTALL_DB2_WIN_SUMMARY_MSG = "INSTALL_DB2_WIN_SUMMARY_MSG";
	/**
	 * This message key ends in a space, and the lookup below uses it exactly as written.
	 */
	private static final String INSTALL_FED_SERVER_TO_DIR = "INSTALL_FED_SERVER_TO_DIR ";
	private static final String INSTALL_FED_SERVER = "INSTALL_FED_SERVER";
	private static final String PREINSTALL_SUMMARY_MSG = "PREINSTALL_SUMMARY_MSG";

	
	// upgrade variables
	private static final String UPGRADE = "UPGRADE";
	
	private static final String CLICK_NEXT_TO_INSTALL = "CLICK_NEXT_TO_INSTALL";	
	private static final String SERVER_TYPE = "SERVER_TYPE";
	
	// internal message key for the TNPFA summary
	private static final String INSTALL_TNPFA_SUMMARY_MSG = "INSTALL_TNPFA_SUMMARY";
	
	// helper class that this object is wrapping
	private IAHelperClass he;

	/**
	 * This method constructs a Helper object for this console object. 
	 * @param he Interface Implementation
	 */
	PreInstallTADDMSummaryPanelHelper(IAHelperClass he) {
		this.he = he;
	}

	
	/**
	 * This object allows a caller of this object to change the 
	 * IAHelperClass object that this helper wraps.
	 * @param ihe Interface Implementation
	 */
	protected void setIAHelperClass(IAHelperClass ihe){
		he=ihe;
	}
	
	/**
	 * Returns the IAHelperClass object wrapped by this helper.
	 * @return the wrapped IAHelperClass
	 */
	protected IAHelperClass getIAHelperClass() {
		return he;
	}

	/**
	 * Get the panel title for this panel.
	 * @return the title of the panel.
	 */
	protected String getTitle() {
		return MessageCatalog.getMessage(PREINSTALL_SUMMARY);
	}

	/**
	 * Returns a summary of the panel to be installed.
	 * 
	 * @return a String containing the summary of the panel to be displayed.
	 */
	protected String getSummary() {
		
		// UPGRADE decides which summary is shown. Only "true" or "yes", in any case, selects the
		// upgrade summary; any other value gives the install summary.
		String upgrade = he.getIASubVariable(UPGRADE);
		if (  upgrade.equalsIgnoreCase("true") ||  
			  upgrade.equalsIgnoreCase("yes") ) {
			return getUpgradeSummary(); // upgrade
			
		} else {
			return getInstallSummary(); // not upgrading
			
		}
	}
	
	/**
	 * Returns a summary of the things which are going to be installed.
	 * @return the string with the summary
	 */
	private String getInstallSummary() {

		String methodName = "getInstallSummary";
		LogUtils.entering(CLASS_NAME, methodName);

		StringBuffer summary = new StringBuffer();
		String dest = he.getIASubVariable(USER_INSTALL_DIR);
		String serverName = ServerTypePanelHelper.getNameForServerType(he);
		// When no name is known for the server type, the empty name is replaced by a fixed label
		// so the first line still names a server.
		if (serverName.equals("")) {
			serverName = "Domain Manager (CMDB)";
		}
		// The message takes the server name and USER_INSTALL_DIR as its two arguments.
		String feature = MessageCatalog.getMessage(PREINSTALL_SUMMARY_MSG, serverName, dest);
		
		// Insert feature into summary 
		summary.append("<P>"); // new paragraph
		// Each entry is an HTML paragraph that starts with "- " and ends in a line break, so the
		// panel shows one item per paragraph.
		summary.append("- "+feature);
		summary.append("<BR>"); // new line
		
			// Check if we want to install DB2.
			String installDB2 = he.getIASubVariable(INSTALL_DB2);
			// This uses the same "true"/"yes" test as UPGRADE. DB2_INSTALL_DIR is read only when
			// DB2 is being installed.
			if (installDB2.equalsIgnoreCase("true") || installDB2.equalsIgnoreCase("yes")) {
				String db2Dir = he.getIASubVariable(DB2_INSTALL_DIR);

				feature = MessageCatalog.getMessage(INSTALL_DB2_SUMMARY_MSG, db2Dir);
				// Insert DB2 information into summary 
				summary.append("<P>"); 
				summary.append("- "+feature);
				summary.append("<BR>"); // new line
	
			}
	
			// check if we want to install Webservices/Fed server
			String installFedServer = he.getIASubVariable(INSTALL_FED_SERVER);
			if (installFedServer.equalsIgnoreCase("true") || installFedServer.equalsIgnoreCase("yes")) {
					// The federated server location is derived from the install directory. For
					// example, /opt/taddm becomes /opt/taddm/wsii where the separator is "/".
					String wsDir = dest + File.separator + "wsii";
					feature = MessageCatalog.getMessage(INSTALL_FED_SERVER_TO_DIR, wsDir);

					// Insert Webservices/Fed server information into summary 
					summary.append("<P>"); 
					summary.append("- "+feature);
					summary.append("<BR>"); // new line
			}


		
			// check if we want to install TNPFA
			boolean installAurora = false;
			// Boolean.valueOf gives true only for "true" in any case, so "yes" does not select
			// TNPFA here. A failure while reading the variable leaves it false.
			try {
			  installAurora = Boolean.valueOf(he.getIASubVariable("INSTALL_TNPFA"));
			} catch (Throwable t) {
			 //squashed
			}
			if (installAurora) {
					// This summary shows the default TNPFA location rather than a location read
					// from an installer variable.
					String auroraDir = InstallAuroraServerHelper.DEFAULT_INSTALL_LOCATION;
					
					feature = MessageCatalog.getMessage(INSTALL_TNPFA_SUMMARY_MSG, auroraDir);

					// Insert TNPFA information into summary 
					summary.append("<P>"); 
					summary.append("- "+feature);
					summary.append("<BR>"); // new line
			}

		// The final just click NEXT message
		summary.append("<BR><BR>"); // new line
		// The closing prompt comes two line breaks after the last entry.
		summary.append(MessageCatalog.getMessage(CLICK_NEXT_TO_INSTALL));
		
		// The whole HTML summary is logged on exit.
		LogUtils.exiting(CLASS_NAME, methodName,summary.toString());
		return summary.toString();
	}

	/**
	 * Returns a summary of the things which are going to be upgraded.
	 * @return the string with the summary
	 */
	private String getUpgradeSummary() {
		
		// for now
		return "TODO - Create Upgrade Summary";
	}
}
