package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDrawText;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * Provides methods to display a summary panel for the TADDM uninstaller.
 * This console shows the user a message box with the pre-uninstallation summary
 * of what will be uninstalled.
 * 
 * The class PreUninstallTADDMSummaryPanelHelper contains the helper methods
 * which controls the text in the panel.
 */
public class PreUninstallTADDMSummaryConsole extends AbstractConsoleExecuteDialog {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" +
	"\n5724-M19\n(C)Copyright IBM Corporation 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// LOGGER SETUP
	private static final String CLASS_NAME = PreUninstallTADDMSummaryConsole.class.getName();
	
	// helper class (does most of the work)
	private PreUninstallTADDMSummaryPanelHelper he;
	
	// IAHelperClass object for access to installer variables via 
	// the Install Anywhere API
	private IAHelperClass ihe = null;
   	
    /**
     * Constructor of the PreUninstallTADDMSummaryConsole class
     */
   	public PreUninstallTADDMSummaryConsole() {
   		super(PreUninstallTADDMSummaryConsole.class);
   	}
   	
    /* (non-Javadoc)
     * @see com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog#setTitle()
     */
    @Override
    public void setTitle() {
		// he is created in co_setup, so the title can only be read after setup has run.
		title = he.getTitle();
	}
	   
	/**
	 * Displays the uninstall summary text provided by the
	 * PreUninstallTADDMSummaryPanelHelper object.
	 * 
     * @throws PreviousRequestException to allow the installer to display 
     * the previous panel
	 */
	@Override
	protected void co_executeConsoleAction() throws PreviousRequestException {
		
		String sourceMethod = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, sourceMethod);
		// The helper builds the plain-text summary. ConsoleDrawText turns it into the content that
		// runDialogDisplayText shows.
		String mess = he.getMessage();
		runI = ConsoleDrawText.getMessageText(mess);
		runDialogDisplayText();

		LogUtils.exiting(CLASS_NAME, sourceMethod);
	}
   
   	@Override
   	protected boolean co_setup() {
   		
		String sourceMethod = "";
		LogUtils.entering(CLASS_NAME, sourceMethod);

		// A new IAHelperClass is made from cccp on every setup. The panel helper is made only
		// once, so later setups keep it bound to the first IAHelperClass.
		ihe = new IAHelperClass(cccp);
		
		if (he == null) {
			he = new PreUninstallTADDMSummaryPanelHelper(ihe); 
		} 
		setTitle();
		
		LogUtils.exiting(CLASS_NAME, sourceMethod);
		// Setup always reports success.
		return true;
	}
   	
}
