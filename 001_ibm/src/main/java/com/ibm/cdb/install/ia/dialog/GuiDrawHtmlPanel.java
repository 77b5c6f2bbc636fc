package com.ibm.cdb.install.ia.dialog;

/**
 * This class displays HTML content within the installer.
 * 
 */
public class GuiDrawHtmlPanel extends AbstractShowMessagePanel
{

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	public GuiDrawHtmlPanel()
	{
		// This is the only constructor, and every instance passes true to
		// AbstractShowMessagePanel.
		super (true);
	}
}
