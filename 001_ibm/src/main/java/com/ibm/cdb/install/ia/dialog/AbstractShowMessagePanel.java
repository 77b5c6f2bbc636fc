/*
 * Shows a message from GuiConsoleShowMessagePanelHelper in a read-only JEditorPane, as plain text
 * or HTML, and sets the installer's Exit, Next and Previous buttons from the helper's flags once
 * the panel is displayed. setupUI(proxy) builds a default helper unless one was stored earlier,
 * adds the scroll pane on the first call only, and reloads the text on every call. getTitle and
 * panelIsDisplayed read messageHelper, so setupUI must run before them.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.BorderLayout;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * Helper panel to display a Text Message either as plain text or HTML
 * 
 */
public abstract class AbstractShowMessagePanel extends CustomCodePanel {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n"
			+ "5724-M19\n(C)Copyright Acme Corporation 2006.\n" + "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	private static final String CLASS_NAME = AbstractShowMessagePanel.class.getName();

	private final boolean html;

	/**
	 * Set on the first setupUI call so later calls do not add a second scroll pane to the panel.
	 */
	private boolean isSet = false;

	private final JEditorPane jText = new JEditorPane();

	private GuiConsoleShowMessagePanelHelper messageHelper;

	// Allocated in setUpUI method
	private IAHelperClass iaHelper = null;
	
	protected AbstractShowMessagePanel(boolean html) {
		this.html = html;
	}

	public String getTitle() {
		return this.messageHelper.getTitle();
	}

	/**
	 * Only stores the helper; the proxy is ignored. Call this before setupUI(proxy) so this helper
	 * is kept instead of a default one.
	 */
	protected void setupUI(CustomCodePanelProxy proxy, GuiConsoleShowMessagePanelHelper messageHelper) {
		this.messageHelper = messageHelper;
	}
	
	public boolean setupUI(CustomCodePanelProxy proxy) {

		final String methodName = "setupUI";
		LogUtils.entering(CLASS_NAME, methodName);

		try {
			iaHelper = new IAHelperClass(proxy);
			
			if (this.messageHelper == null) {
				messageHelper = new GuiConsoleShowMessagePanelHelper(iaHelper);
			}

			if (!isSet) {
				isSet = true;

				// set scroller
				JScrollPane scrollP = new JScrollPane(jText, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
																	  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				scrollP.setBorder(new EmptyBorder(0, 0, 0, 0));
				add(scrollP, BorderLayout.CENTER);
			}

			String text = "";
			// The content type is reset to plain on every call. It is switched to HTML only when
			// the html flag is set.
			jText.setContentType("text/plain");
			if (html) {
				// The "<html>" prefix makes the pane parse the message as HTML, e.g. "<b>Hi</b>"
				// becomes "<html><b>Hi</b>".
				text = "<html>";
				jText.setContentType("text/html");
			}

			text += messageHelper.getMessage();

			jText.setEditable(false);
			jText.setText(text);
			// Moving the caret to 0 scrolls the view back to the start of the text.
			jText.setCaretPosition(0);
		} catch (Exception ex) {
			// Any failure is logged and false is returned, skipping the exiting log.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
			return false;
		}
		LogUtils.exiting(CLASS_NAME, methodName);
		return true;
	}

	public void panelIsDisplayed() {
		
		final String methodName = "panelIsDisplayed";

		GUIAccess gui = (GUIAccess) customCodePanelProxy.getService(GUIAccess.class);

		// Each button is enabled exactly when the helper does not report it as disabled.
		if (this.messageHelper.exitIsDisabled()) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Disable exit button");
			gui.setExitButtonEnabled(false);
		} else {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Enabled exit button");
			gui.setExitButtonEnabled(true);
		}

		if (this.messageHelper.nextIsDisabled())  {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Disable next button");
			gui.setNextButtonEnabled(false);
		} else {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Enable next button");
			gui.setNextButtonEnabled(true);
		}

		if (this.messageHelper.previousIsDisabled()) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Disable previous button");
			gui.setPreviousButtonEnabled(false);
		} else {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Enable previous button");
			gui.setPreviousButtonEnabled(true);
		}

	}

}
