/*
 * Shows the disk-space warning page in the GUI. setupUI wraps the proxy in an IAHelperClass,
 * passes a DiskSpaceWarningPanelHelper built from it to the base class, then runs the base setup.
 * Any exception is logged and false is returned, so the page reports a failed setup.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.util.logging.Level;

/**
 * GUI version of the "DiskSpaceWarning" page.
 */

public class DiskSpaceWarningPanel extends AbstractShowMessagePanel {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n(C)Copyright Example Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final String CLASS_NAME = DiskSpaceWarningPanel.class.getName();

	public DiskSpaceWarningPanel() {
		super(false);
	}

	@Override
	public boolean setupUI(CustomCodePanelProxy proxy) {
		final String methodName = "setupUI";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
			IAHelperClass iaHelper = new IAHelperClass(proxy);
			// The helper is supplied before the plain base setupUI runs.
			super.setupUI(proxy, new DiskSpaceWarningPanelHelper(iaHelper));
			super.setupUI(proxy);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex
					.getMessage(), ex);
			return false;
		}
		LogUtils.exiting(CLASS_NAME, methodName);
		return true;
	}
}
