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
 *  This is a panel to configure the connection to an LDAP server user registry.
 */
public class UserRegistryLdapServerPanel extends AbstractGuiPanelHelper{
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5724-M19\n(C)Copyright Acme Software 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	private static final String CLASS_NAME = UserRegistryLdapServerPanel.class.getName();
	
	private ConsoleVariables cVars = null;
	private UserRegistryLdapServerPanelHelper panelHelper = null;
	private IAHelperClass iaHelper;
	
	public UserRegistryLdapServerPanel() {
		super(UserRegistryLdapServerPanel.class);
	}
	
/**
 * This method sets up the panel
 */
	protected void buildContentPanel() {
		String methodName = "buildContentPanel";
		LogUtils.entering(CLASS_NAME, methodName);
		
		// A fresh ConsoleVariables is made on every build, and the helper constructor adds the
		// field names to it.
		iaHelper = new IAHelperClass(ccpp);
		cVars = new ConsoleVariables(ccpp);
		panelHelper = new UserRegistryLdapServerPanelHelper(cVars, iaHelper);
		// Build the Panels
		startGuiIntro(panelHelper.introMessage, 30);
	
		// Unlike the console, no start value is passed.
		Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, null);
		
		initVComponent(panelHelper.vDef, panelHelper.getHeightDef());
	
		// Set the values
		setValues(defValues);
		//Write to the screen
		addLines();
		//Finish the panel. This is needed to tell the gui panel that this is the end of it
		endOfGui();
		
		title = panelHelper.title;
		// Index 0 is the host field.
		requestFocus(0);
		
		//Register the Install Variables
		panelHelper.registerInstallVariables(getReplayVariableService());
		LogUtils.exiting(CLASS_NAME, methodName);
		
	}
	/**
	 * This method is called after this panel is displayed.
	 */
	public void panelIsDisplayed(){
		GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
		gui.getFrame();
	}
	
	/**
	 * This method is called after the Next Button is pressed.
	 */
	public boolean okToContinue() {
		// Each index that fails shows an error dialog. If the user accepts the error, that index
		// is dropped from the set still to check; otherwise checking stops and the panel stays.
		String methodName = "okToContinue";
		LogUtils.entering(CLASS_NAME, methodName);
		boolean valid = true;
		GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
		try {
			gui.getFrame().setCursor(Cursor.WAIT_CURSOR);	
			
			UserRegistryLdapServerPanelValidator validator = new UserRegistryLdapServerPanelValidator(ccpp, getUnsavedVals(), panelHelper.getIndexesToValidate());
			
			while(validator.hasMoreIndexToValidate()){
				if(!validator.validate()){
					valid = displayErrorDialog(validator);
					if(valid){
						validator.removeCurrentIndexFromValidation();
					} else {
						break;
					}
				}
			}
			if(valid){
				
				// The server check runs only after every field check passed or was accepted.
				// Positions 0 to 3 and 6 match the index constants in the helper.
				String useAnonymous = getUnsavedVals()[6];
				
				String host = getUnsavedVals()[0];
				String port = getUnsavedVals()[1];	
				String user = getUnsavedVals()[2];
				String password = getUnsavedVals()[3];
				
				if(!validator.validateLDAPServer(useAnonymous, host, port, user, password)){
					valid = displayErrorDialog(validator);
				} 
			}
			// Values are saved only when every check passed or was accepted.
			if(valid){
				saveRes(cVars);
			}
		} catch(Exception ex){
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
			valid = false;
		}finally{
			// The cursor is reset even when a check throws.
			gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
		}

		
		LogUtils.exiting(CLASS_NAME, methodName, valid);
		return valid;
	}
}
