/*
 * Looks up the name for the selected server type through ServerTypePanelHelper and stores it in
 * the installer variable GetNameForServerType.VARIABLE, doing the same on install and uninstall.
 * Both entry points pass their proxy as VariableAccess to one private method. That method wraps it
 * in an IAHelperClass for the lookup and writes the result straight through the proxy.
 */
package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.dialog.ServerTypePanelHelper;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

/**
 * Custom code action that stores the name for the server type in the
 * variable GetNameForServerType.VARIABLE.
 * 
 */
public class GetNameForServerType extends CustomCodeAction {

	private static final String VARIABLE = "GetNameForServerType.VARIABLE";
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip) throws InstallException {
		setVariable(ip);
		
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		setVariable(up);		
	}	

	/**
	 * There is no exception handling here, so any runtime exception from the lookup propagates out
	 * of install or uninstall, unlike the other actions, which log and swallow.
	 */
	private void setVariable(VariableAccess va) {
		IAHelperClass he = new IAHelperClass(va);
		String serverName = ServerTypePanelHelper.getNameForServerType(he);
		va.setVariable(VARIABLE, serverName);
	}
	
}
