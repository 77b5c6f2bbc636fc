package com.ibm.cdb.install.ia.actions;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;

/**
 * Make the directory named by the MakeDirAction.DIRECTORY variable at install
 * time.
 */

public class MakeDirAction extends CustomCodeAction {

    // Copyright string
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n"; //$NON-NLS-1$

    private static final String CLASS_NAME = MakeDirAction.class.getName();

    // InstallAnywhere variable that holds the directory to be created
    private static final String DIRECTORY = "MakeDirAction.DIRECTORY"; //$NON-NLS-1$

    @Override
    public void install(InstallerProxy aInstallerProxy) {
	execute(aInstallerProxy);
    }

    /**
     * Uninstall does nothing, so the directory is left in place.
     */
    @Override
    public void uninstall(UninstallerProxy aUninstallerProxy) {
    }

    /**
     * Allows you to set a custom status message that will be shown at install time. This message does
     * not apply to the <i>Pre Install</i> or <i>Post Install</i> custom code actions.
     */
    @Override
    public String getInstallStatusMessage() {
	return ""; //$NON-NLS-1$
    }

    /**
     * Allows you to set a custom status message that will be shown at uninstall time.
     */
    @Override
    public String getUninstallStatusMessage() {
	return ""; //$NON-NLS-1$
    }

    /**
     * Creates the directory named by $MakeDirAction.DIRECTORY$, including missing parents. aObj
     * must implement VariableAccess. A null or empty result does nothing.
     */
    public void execute(Object aObj) {

	final String dir = ((VariableAccess) aObj).substitute("$" + DIRECTORY + "$"); //$NON-NLS-1$ //$NON-NLS-2$

	if (dir != null && dir.length() > 0) {
	    File dirFile = new File(dir);
	    if (!dirFile.exists()) {
		// The result of mkdirs is not checked, so a failure to create the directory raises no
		// error.
		dirFile.mkdirs();
	    }
	}
    }

}
