package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.util.Vector;
import java.util.logging.Level;

/**
 * GUI panel for choosing the database type. It shares its definition with DatabaseTypeConsole
 * through DatabaseTypePanelHelper.
 */
public class DatabaseTypePanel extends AbstractGuiPanelHelper {
	
	private static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n5724-M19\n"
			+ "(C)Copyright IBM Corporation 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = DatabaseTypePanel.class.getName();
	
	private ConsoleVariables cVars = null;
	private DatabaseTypePanelHelper panelHelper = null;
	private IAHelperClass iaHelper;

	public DatabaseTypePanel() {
		super(DatabaseTypePanel.class);
	}

	/**
	 * Place for user code when creating the panel and Setup of the GUI
	 */
	@Override
	protected void buildContentPanel() {
		String methodName = "buildContentPanel";
		LogUtils.entering(CLASS_NAME, methodName);

		// Built before the helper, because the helper reads and sets DB_TYPE through it when
		// constructed.
		iaHelper = new IAHelperClass(ccpp);
	   //Step 1: Set up variables
	   cVars = new ConsoleVariables(ccpp);

	   // Step 2: Set up the panel 
	   panelHelper = new DatabaseTypePanelHelper(cVars, iaHelper);
	   title = panelHelper.title;
	   startGuiIntro(panelHelper.introMessage, 50);
	   // Passes null as the start value, whereas the console version passes startVal.
	   Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, null);
	   initVComponent(panelHelper.vDef, panelHelper.getHeightDef());
	   
	   // Runs after initVComponent, which creates the components these values are put into.
	   setValues(defValues);
	   addLines();
	   endOfGui();
	   
	   panelHelper.registerInstallVariables(getReplayVariableService());
	   
       LogUtils.exiting(CLASS_NAME, methodName);

	}

	/**
	 * Place for user code executed each time panel is Displayed
	 */
	public void panelIsDisplayed() {
		// Get a handle to the main frame
		GUIAccess gui = (GUIAccess)ccpp.getService(GUIAccess.class);
		gui.getFrame();
	}

	/**
	 * The method tests whether it is ok to proceed to the next panel
	 * If OK to proceed it returns TRUE, if install should not progress it will return FALSE
	 */
	public boolean okToContinue() {
		String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			//Save out results
			saveRes(cVars);
		} catch(Exception e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}
		
		//Log result
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(true));
		return true;
		
	}
	
	

}
