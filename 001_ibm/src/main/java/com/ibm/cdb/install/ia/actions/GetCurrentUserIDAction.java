/*
 * Copies the JVM's user.name system property, the account running the installer or uninstaller,
 * into both CURRENT_USERID and INSTALL_USER, the same way for install and uninstall.
 */
package com.ibm.cdb.install.ia.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

/**
 * Custom Code Action that retrieves the current user id.<br>
 * 
 */

public class GetCurrentUserIDAction extends CustomCodeAction{

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private static final String CLASS_NAME = GetCurrentUserIDAction.class.getName();
	
	public void install(InstallerProxy proxy) {
	    // Both variables get the same value, written directly by casting the proxy to
	    // VariableAccess rather than through a helper class.
	    String value = System.getProperty("user.name");
        ((VariableAccess)proxy).setVariable("CURRENT_USERID", value);
        ((VariableAccess)proxy).setVariable("INSTALL_USER", value);
	}

	public void uninstall(UninstallerProxy proxy) {
	    String value = System.getProperty("user.name");
        ((VariableAccess)proxy).setVariable("CURRENT_USERID", value);
        ((VariableAccess)proxy).setVariable("INSTALL_USER", value);
	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
	
}
