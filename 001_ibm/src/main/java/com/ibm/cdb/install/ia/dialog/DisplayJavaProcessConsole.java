/*
 * Console counterpart of the active-process panel: it shows the message built from the
 * ACTIVE_PROCESS installer variable and keeps Next disabled while that message lists processes.
 * co_setup must run before co_executeConsoleAction, because it creates the helper that the latter
 * reads. co_setup also sets the title and leaves the intro text empty.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDrawText;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.PreviousRequestException;

public class DisplayJavaProcessConsole
	extends AbstractConsoleExecuteDialog {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5724-M19\n(C)Copyright Acme 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme.\n\n";
	private static final String CLASS_NAME = DisplayJavaProcessConsole.class.getName();
	private DisplayJavaProcessPanelHelper panelHelper = null;
	private IAHelperClass iaHelper;
	
	
	public DisplayJavaProcessConsole() {
		super(DisplayJavaProcessConsole.class);
	}


	/**
	 * @see com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog#co_setup()
	 */
	protected boolean co_setup() {
		String methodName = "co_setup";
		iaHelper = new IAHelperClass(cccp);
		panelHelper = new DisplayJavaProcessPanelHelper(iaHelper);
		title = MessageCatalog.getMessage("RUNNING_PROCESS");
		introMessage = "";
		return true;
	}


	/**
	 * @see com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog#co_executeConsoleAction()
	 */
	protected void co_executeConsoleAction()
		throws PreviousRequestException {
		String methodName = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, methodName);
		// Reads only what ACTIVE_PROCESS already holds; no process scan runs here. The helper
		// returns the literal string "null" when nothing was recorded.
		String dMess = panelHelper.getMessage();

		// An empty message and the "null" sentinel both mean no active process, so an empty screen
		// is shown with Next enabled.
		if (dMess.trim().equals("") || dMess.equalsIgnoreCase("null")) {
			//the user does not have an active process 
			runI = ConsoleDrawText.getMessageText("");
			runI.setNextButtonDisabled(false);
			runDialog();
		} else {
			runI = ConsoleDrawText.getMessageText(dMess);
			
			// When processes are listed, Next is disabled and the text-display variant of the
			// dialog runs instead of runDialog.
			runI.setNextButtonDisabled(true);
			runDialogDisplayText();
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

    
}
