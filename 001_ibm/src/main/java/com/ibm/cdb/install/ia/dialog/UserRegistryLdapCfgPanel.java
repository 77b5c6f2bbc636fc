/*
 * Shows the LDAP user registry panel in GUI mode, sharing its definitions with the console version
 * through UserRegistryLdapCfgPanelHelper. buildContentPanel builds the helper from the GUI proxy,
 * draws the intro, creates controls from the helper's lines and heights, fills in the defaults and
 * registers replay variables. okToContinue validates the entered but unsaved values index by
 * index, shows an error dialog for each failure, and saves them through cVars only when the result
 * is still valid.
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
 * GUI panel to configure the LDAP user registry.
 * 
 */
public class UserRegistryLdapCfgPanel extends AbstractGuiPanelHelper 
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	private static final String CLASS_NAME = UserRegistryLdapCfgPanel.class.getName();

	private ConsoleVariables cVars = null;
	private UserRegistryLdapCfgPanelHelper panelHelper = null;

	private IAHelperClass iaHelper;

	/**
	 * Principal constructor
	 */
	public UserRegistryLdapCfgPanel() 
	{
		super(UserRegistryLdapCfgPanel.class);
	}

	@Override
	protected void buildContentPanel() 
	{
		final String methodName = "buildContentPanel";
		LogUtils.entering(CLASS_NAME, methodName);

		iaHelper = new IAHelperClass(ccpp);
		cVars = new ConsoleVariables(ccpp);
		panelHelper = new UserRegistryLdapCfgPanelHelper(cVars, iaHelper);
		startGuiIntro(panelHelper.introMessage, 30);

	    // Create the default values 
		Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, null);
		
        initVComponent(panelHelper.vDef, panelHelper.getHeightDef());
		setValues(defValues);
		this.addLines();

		endOfGui();
		title = panelHelper.title;
		// Puts keyboard focus on the first control.
		requestFocus(0);
		
		//Add an install variable listener to the appropriate Install Variables
		panelHelper.registerInstallVariables(getReplayVariableService());
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	public void panelIsDisplayed() {
		GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
		gui.getFrame();
	}

	public boolean okToContinue() 
	{
		final String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean valid = true;

		GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
		try 
		{
			gui.getFrame().setCursor(Cursor.WAIT_CURSOR); // In case of popup dialog during validation set wait cursor now.
			
			// The validator gets only the indexes the helper reports as needing validation.
			UserRegistryLdapCfgPanelValidator validator = new UserRegistryLdapCfgPanelValidator(ccpp, getUnsavedVals(), panelHelper.getIndexesToValidate());

			// The loop ends when the validator has no index left, or earlier through the break on
			// a rejected error.
			while (validator.hasMoreIndexToValidate()) 
			{
				// Execute the validation for this index
				if (!validator.validate()) 
				{
					//validate failure, display warning dialog
					valid = displayErrorDialog(validator);

					if (!valid)
						break;					
					else
						validator.removeCurrentIndexFromValidation();
				}
			}

			// Values are written to the install variables only when no failure was rejected.
			if (valid)
				saveRes(cVars);
		} 
		catch (Exception ex)
		{
			// Exceptions are logged and not rethrown; the method returns whatever valid held at
			// that point.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		finally
		{
			// In finally so the wait cursor is cleared even when validation throws.
			gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
		}

		LogUtils.exiting(CLASS_NAME, methodName, valid);
		return valid;
	}
}
