package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.util.Vector;
import java.util.logging.Level;

/**
 * Provides methods to display the removal of files confirmation for the TADDM CMDB installer.
 * This panel asks if you would like to remove files from the installation location.
 * 
 * The class PromptFilesDeletionPanelHelper contains the helper methods
 * which display the panel with the information.
 */
public class PromptFilesDeletionPanel extends AbstractGuiPanelHelper {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" +
	"\n5724-M19\n(C)Copyright IBM Corporation 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// LOGGER SETUP
	private static final String CLASS_NAME = PromptFilesDeletionPanel.class.getName();

	// cVars and panelHelper are at the panel level
	private ConsoleVariables cVars = null;
	private PromptFilesDeletionPanelHelper panelHelper = null;

	// Install Anywhere helper
	private IAHelperClass iaHelper;
	

	/**
	 * Standard constructor
	 */
	public PromptFilesDeletionPanel() {
		
		super(PromptFilesDeletionPanel.class);

	}
	
	 /**
     * Set up the content panel for GUI mode.
     *
     * @see com.ibm.cdb.install.ia.dialog.AbstractGuiPanelHelper#buildContentPanel()
     */
    @Override
    protected void buildContentPanel() {
        
        String methodName = "buildContentPanel";
		LogUtils.entering(CLASS_NAME, methodName);
        
		// The helpers are created here rather than in the constructor, so ccpp must be available
		// when the content panel is built.
		iaHelper = new IAHelperClass(ccpp); 
		cVars = new ConsoleVariables(ccpp);
		// The helper adds REMOVE_ALL_FILES to cVars, so cVars has to exist before it.
		panelHelper = new PromptFilesDeletionPanelHelper(cVars, iaHelper);
		
		// standard formatting
		startGuiIntro(panelHelper.introMessage,50);

		// No start values are passed, so the initial selection comes from the helper defaults
		// alone.
		Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, null);

		// The components must be built from vDef, with one height per line, before setValues fills
		// them and addLines lays them out.
		initVComponent(panelHelper.vDef, panelHelper.getHeightDef());
		setValues(defValues);
		addLines();

		endOfGui();
		
		// The title comes from the helper, which sets it to an empty string.
		title = panelHelper.title;

		LogUtils.exiting(CLASS_NAME, methodName);

	}

	/** 
	 * This method is here to facilitate panel specific logic.
	 */
	public void panelIsDisplayed() {
		
    	GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);

    	// the frame is fetched but not resized
    	gui.getFrame();

	}
	
	/**
	 * 
	 * Ok to continue with the install but first persist the user input to a global location.
	 * 
	 * @see com.zerog.ia.api.pub.InstallerDialog#okToContinue()
	 */
	public boolean okToContinue() {

		String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);

		// A failure while saving is logged but never blocks leaving the panel, because this method
		// always returns true.
		try {
			
			//Use the helper method to generate a Vector containing the values of each
			// Swing component
			saveRes(cVars);

			LogUtils.logp ( Level.INFO, CLASS_NAME, methodName, PromptFilesDeletionPanelHelper.REMOVE_ALL_FILES + "=" + iaHelper.getIASubVariable(PromptFilesDeletionPanelHelper.REMOVE_ALL_FILES));

		} catch (Exception ex) {
			
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		
		// The dialog result is logged even when saving failed.
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);

		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));

		return true;
	}
}
