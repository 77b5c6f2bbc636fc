package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.util.logging.Level;

/**
 * 1) When first called by the installer the setupUI(CustomCodePanelProxy) method below is called.
 * 2) The setupUI(CustomCodePanelProxy) method instantiates a helper object for this class and then calls 
 *    the setupUI method in the super class passing the helper object it just created.
 * 3) The super class will then use the helper object to build the panel.  The panel will be displayed.
 * 
 * Class that displays a summary panel for the TADDM uninstaller.
 * 
 * The class AbstractShowMessagePanel contains the methods
 * which display the panel with the information.
 */

public class PreUninstallTADDMSummaryPanel extends AbstractShowMessagePanel {
    
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" +
	"\n5724-M19\n(C)Copyright IBM Corporation 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// LOGGER SETUP
	private static final String CLASS_NAME = PreUninstallTADDMSummaryPanel.class.getName();
	
	// helper object
	private PreUninstallTADDMSummaryPanelHelper he = null;
    
 	// No argument constructor for the PreUninstallTADDMSummaryPanel class
    public PreUninstallTADDMSummaryPanel() {
    	super(false);
    }

	/**
	 * All panels classes which need to create UI overwrite this method.
	 * 
     * @see com.zerog.ia.api.pub.ImplicitInclude#setupUI(CustomCodePanelProxy)     
	 */
	@Override
	public boolean setupUI(CustomCodePanelProxy proxy) {
		
		String methodName = "setupUI";
		LogUtils.entering(CLASS_NAME, methodName);
		
		try {
			// A new helper is built on every setupUI call, so the title and message follow the
			// proxy just passed in.
			IAHelperClass iaHelper = new IAHelperClass(proxy); 
	   		he = new PreUninstallTADDMSummaryPanelHelper(iaHelper);
			
			// The helper must be handed to the base panel before the base setupUI(proxy) builds
			// the panel from it.
			super.setupUI(proxy, he);
			
			super.setupUI(proxy);
			
		} catch (Exception ex) {
			// Any failure is logged and returned as false instead of being thrown.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
			return false;
		}
	    
		LogUtils.exiting(CLASS_NAME, methodName);
		return true;

	};
	
    /** 
	 * @see com.zerog.ia.api.pub.InstallerDialog#panelIsDisplayed()
	 */
	@Override
	public void panelIsDisplayed() {
	}
    /**
     * Allow the proceed
     */    
	public boolean okToContinue() {
	
		// Navigation is never blocked in either direction, because this panel only displays text.
		return true;
	}
	/** 
	 * 
	 * @see com.zerog.ia.api.pub.InstallerDialog#okToGoPrevious()
	 */
	public boolean okToGoPrevious() {
		return true;
	}
	
	/** 
	 * @see com.zerog.ia.api.pub.InstallerDialog#getTitle()
	 */
	@Override
	public String getTitle() {
		// This relies on setupUI having succeeded; before that, he is null.
		return he.getTitle();
	}
}
