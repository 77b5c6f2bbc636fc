/*
 * GUI panel that lists running processes started from the install directory and keeps the user on
 * the panel while any remain. setupUI builds a read-only, scrollable text area once and fills it
 * from the helper's current ACTIVE_PROCESS message. okToContinue rescans through the helper, which
 * updates that variable, then either lets the user continue or refreshes the text and shows a
 * modal notice. The helper is recreated on every setupUI call, so setupUI must run before
 * okToContinue.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Panel is used to display the active java processes (java, javaw).
 */
public class DisplayJavaProcessPanel extends CustomCodePanel {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5724-M19\n(C)Copyright Acme 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme.\n\n";
	private static final String CLASS_NAME = DisplayJavaProcessPanel.class.getName();
	private ConsoleVariables cVars = null;
	private DisplayJavaProcessPanelHelper panelHelper = null;
	private IAHelperClass iaHelper;
	private JEditorPane jText = new JEditorPane();

    /**
     * Prevents a second scroll pane from being added when setupUI is called again on the same
     * panel instance.
     */
    private boolean firstSetup = true;

	public DisplayJavaProcessPanel() {
		super();

	}
    

	/**
	 * Build the panel that displays the active process message.
	 */
	public boolean setupUI(CustomCodePanelProxy proxy) {
		String methodName = "setupUI";
		LogUtils.entering(CLASS_NAME, methodName);
		iaHelper = new IAHelperClass(proxy);
		panelHelper = new DisplayJavaProcessPanelHelper(iaHelper);
        // On later calls only the helper is replaced; the text area keeps what it last showed
        // until okToContinue refreshes it.
        if(firstSetup) {
        //set up the message panel with swing.
		jText = new JEditorPane();
	jText.setContentType("text/plain");
		jText.setEditable(false);
		JScrollPane scrollP = new JScrollPane(jText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(scrollP, BorderLayout.CENTER);
        // The text comes from the variable as it stands, not from a fresh scan, and reads "null"
        // when nothing is recorded.
        jText.setText(panelHelper.getMessage());
		jText.setCaretPosition(0);
        firstSetup = false;
        }
		LogUtils.exiting(CLASS_NAME, methodName);
		return true;
	}


	/**
	 * Check for active processes and warn the user if any are running.
	 */
	public boolean okToContinue() {
		String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);
		// Starts false, so an exception during the scan also keeps the user on this panel.
		boolean valid = false;
		GUIAccess gui = (GUIAccess) customCodePanelProxy.getService(com.zerog.ia.api.pub.GUIAccess.class);
		try {
			// The wait cursor covers the process scan and is reset in the finally block whether or
			// not the scan throws.
			gui.getFrame().setCursor(Cursor.WAIT_CURSOR);
			if (!panelHelper.hasActiveProcess(customCodePanelProxy)) {
				//the user does not have an active process 
				valid = true;
			} else {
				//redisplay the message text
				jText.setText(panelHelper.getMessage());
				jText.setCaretPosition(0);
				// Invalidating and then validating the frame makes it lay out again after the text
				// has changed.
				gui.getFrame().invalidate();
				gui.getFrame().validate();

				// The notice is modal, so okToContinue returns false only after the user dismisses
				// it.
				getOkWindow(MessageCatalog.getMessage("RUNNING_PROCESS"));
			}
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		} finally {
			gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
		}
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(valid));
		return valid;
	}

	public void panelIsDisplayed() {
		String methodName = "panelIsDisplayed";
		GUIAccess gui = (GUIAccess) customCodePanelProxy.getService(com.zerog.ia.api.pub.GUIAccess.class);
	}

			/**
			 * Show a modal message box with an OK button.
			 *
			 * @param message  message to be displayed
			 */
			protected void getOkWindow(String message) {
				GUIAccess gui = (GUIAccess) customCodePanelProxy.getService(com.zerog.ia.api.pub.GUIAccess.class);
				String dialogTitle = MessageCatalog.getMessage("ERROR_TITLE");
				// lets display a message
				ZGStandardDialog zgDialog = new ZGStandardDialog(gui.getFrame(), message, "");
				zgDialog.setTitle(dialogTitle);
				zgDialog.setDefaultButtonLabel(MessageCatalog.getMessage("OK_BUTTON"));
				zgDialog.setModal(true);
				zgDialog.show();
				zgDialog.dispose();
			}

		}
