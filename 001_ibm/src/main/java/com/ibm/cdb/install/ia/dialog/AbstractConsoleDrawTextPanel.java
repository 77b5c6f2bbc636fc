package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDrawText;
import com.ibm.cdb.install.ia.dialog.console.HTMLToTextConverter;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * Helper panel to display a Text Message either as plain text or HTML
 */
abstract class AbstractConsoleDrawTextPanel extends AbstractConsoleExecuteDialog {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n"
			+ "5724-M19\n(C)Copyright Acme Corporation 2006.\n" + "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	private static final String CLASS_NAME = AbstractConsoleDrawTextPanel.class.getName();

	private final boolean drawasHTML;
	private GuiConsoleShowMessagePanelHelper messageHelper;

	// Allocated in the constructors and in co_setup
	private IAHelperClass iaHelper = null;

	/**
	 * The two-argument form leaves messageHelper unset. setTitle and co_executeConsoleAction rely
	 * on co_setup to create it first.
	 */
	protected AbstractConsoleDrawTextPanel(Class pclass, boolean drawasHTML) {
		super(pclass);
		this.drawasHTML = drawasHTML;
		iaHelper = new IAHelperClass(cccp);
	}
	
	protected AbstractConsoleDrawTextPanel(Class pclass, boolean drawasHTML, GuiConsoleShowMessagePanelHelper messageHelper) {
		super(pclass);
		this.drawasHTML = drawasHTML;
		this.iaHelper = new IAHelperClass(cccp);
		this.messageHelper = messageHelper;
		// The helper is given the same IAHelperClass this panel built, so both resolve variables
		// through the same console proxy.
		this.messageHelper.setIAHelperClass(iaHelper);
	}
	
	@Override
	public void setTitle() {
		this.title = this.messageHelper.getTitle();
	}

	@Override
	protected void co_executeConsoleAction() throws com.zerog.ia.api.pub.PreviousRequestException {

		String mess = messageHelper.getMessage();
		String dMess = null;
		// In HTML mode the markup is converted to plain text before it is drawn. Otherwise the
		// message is drawn unchanged.
		if (drawasHTML) {
			dMess = HTMLToTextConverter.convertToText(mess);
		}
		else {
			dMess = mess;
		}
		
		// runI is replaced on every call, so the three button states below are set again each
		// time. Each disabled flag maps directly onto its button.
		runI = ConsoleDrawText.getMessageText(dMess);
		if (this.messageHelper.exitIsDisabled()) {			
			// disable exit button
			runI.setExitButtonDisabled(true);
		} else {
			// enable exit button
			runI.setExitButtonDisabled(false);
		}
		
		if (this.messageHelper.nextIsDisabled())  {    
			// disable next button
			runI.setNextButtonDisabled(true);
		} else {
			// enable the next button
			runI.setNextButtonDisabled(false);
		}
		
		if (this.messageHelper.previousIsDisabled()) {
			// disable previous button
			runI.setPreviousButtonDisabled(true);
		} else {
			// enable the previous button
			runI.setPreviousButtonDisabled(false);
		}
		// Drawing happens only after all three button states have been applied.
		runDialogDisplayText();
	}

	@Override
	protected boolean co_setup() {
		iaHelper = new IAHelperClass(cccp);
		// A messageHelper passed to the constructor is kept. Otherwise one is built on the
		// iaHelper created just above.
		if (messageHelper == null) messageHelper = new GuiConsoleShowMessagePanelHelper(iaHelper);
		title = messageHelper.getTitle();
		return true;
	}
}
