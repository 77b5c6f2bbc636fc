/*
 * GUI step for the VMM user registry settings, built on the same helper as the console step.
 * buildContentPanel creates the helper and console variables from ccpp, lays out the components,
 * fills in defaults and registers the replay variables. okToContinue then checks the unsaved field
 * values index by index, shows the error for each failure, and saves only if no error is fatal. A
 * wait cursor is shown while the check runs.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Cursor;
import java.util.Vector;
import java.util.logging.Level;

/**
 * GUI panel for the VMM user registry settings.
 */
public class UserRegistryVMMPanel extends AbstractGuiPanelHelper 
{

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/** Standard classname for logging purposes */
	private static final String CLASS_NAME = UserRegistryVMMPanel.class.getName();	
	/**
	 * Created in buildContentPanel and used by okToContinue to save results, so the panel must be
	 * built first.
	 */
	private ConsoleVariables cVars = null;
	
	private UserRegistryVMMPanelHelper panelHelper = null;
	/** 
	 * IAHelper class variable that is used to access methods
	 * to retrieve arguments.
	 */
	private IAHelperClass iaHelper;
	
	/**
	 * Constructor.
	 */
	public UserRegistryVMMPanel()
	{
		super(UserRegistryVMMPanel.class);
	}

	@Override
	protected void buildContentPanel()
	{
		String methodName = "buildContentPanel";
		iaHelper = new IAHelperClass(ccpp);
		cVars = new ConsoleVariables(ccpp);
		panelHelper = new UserRegistryVMMPanelHelper(cVars, iaHelper);
		
		startGuiIntro(panelHelper.introMessage, 30);
		
		// A null start value is passed, unlike the console step, which passes startVal.
		Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, null);
		// The components must exist before setValues fills them with the defaults.
		initVComponent(panelHelper.vDef,panelHelper.getHeightDef());
    setValues(defValues);
    
    addLines();
    endOfGui();

		title = panelHelper.title;
		requestFocus(0);
		panelHelper.registerInstallVariables(getReplayVariableService());
	}
	
/**
 * Called when the panel is actually displayed.
 */
	public void panelIsDisplayed()
	{
		GUIAccess gui = (GUIAccess)ccpp.getService(GUIAccess.class); 
		gui.getFrame();
	}
	
	public boolean okToContinue()
	{
		String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		GUIAccess gui = (GUIAccess)ccpp.getService(GUIAccess.class);
		try
		{
			gui.getFrame().setCursor( Cursor.WAIT_CURSOR );
			// The validator gets the current unsaved values and only the indexes the helper names
			// for checking.
			UserRegistryVMMPanelValidator validator = new UserRegistryVMMPanelValidator(ccpp,getUnsavedVals(),panelHelper.getIndexesToValidate());
			while (validator.hasMoreIndexToValidate())
			{
				if (!validator.validate()) 
				{
					// displayErrorDialog decides the outcome: false stops the loop, true means the
					// error can be passed over.
					valid = displayErrorDialog(validator);
					if (!valid)
					{
						break;
					}
					else if(valid)
					{
					//the error is not fatal and user can continue.
					validator.removeCurrentIndexFromValidation();
					// The accepted index is removed so the loop does not check it again.
					continue;
					}
				}
			}
				
				if (valid)
				{
					// Reached only when every check passed or the user accepted each error.
					saveRes(cVars);			
				}
		}
		catch (Exception ex)
		{
			// valid keeps whatever value it had when the exception was thrown, and that value is
			// returned.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		finally
		{
			// Runs on every path, so the wait cursor is always cleared.
			gui.getFrame().setCursor( Cursor.DEFAULT_CURSOR );
		}
		
		LogUtils.exiting(CLASS_NAME, methodName, valid);
			
		return valid;
	}

}
