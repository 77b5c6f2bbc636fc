/*
 * Runs the console-mode form that collects the LDAP server connection settings. co_setup must run
 * before co_executeConsoleAction, because it creates the shared panel helper, copies the helper's
 * title and intro text, and registers the install variables for replay. co_executeConsoleAction
 * builds a ConsoleDialog from the helper's field definitions and defaults, attaches a per-field
 * validator, runs the dialog and saves the answers into cVars. Each field is checked by
 * UserRegistryLdapServerPanelValidator, and the anonymous-bind answer also triggers a server check
 * that uses the host, port, user and password values.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

/**
 *  The Console version of UserRegistryLdapServerPanel
 */
public class UserRegistryLdapServerConsole extends AbstractConsoleExecuteDialog{
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5724-M19\n(C)Copyright Acme Software 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	private static final String CLASS_NAME = UserRegistryLdapServerConsole.class.getName();
	
	/**
	 * Stays null until co_setup runs, and co_executeConsoleAction dereferences it, so the setup
	 * call must come first.
	 */
	private UserRegistryLdapServerPanelHelper panelHelper = null;
	private IAHelperClass iaHelper;
	
	public UserRegistryLdapServerConsole() {
		super(UserRegistryLdapServerConsole.class);
	}
	
	protected boolean co_setup() {
		String methodName = "co_setup";
		
		iaHelper = new IAHelperClass(cccp);
		
		// Constructing the helper adds the seven field names to cVars and fills vDef and
		// defaultValues, which the dialog built later depends on.
		panelHelper = new UserRegistryLdapServerPanelHelper(cVars, iaHelper);
		title = panelHelper.title;
		introMessage = panelHelper.introMessage;
		
		// Runs after the helper constructor has seeded the install variables, so the null checks
		// inside registration only fill variables that are still unset.
		panelHelper.registerInstallVariables(getReplayVariableService());
		
		return true;
	}
	
	
	protected void co_executeConsoleAction() throws PreviousRequestException {
		String methodName = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, methodName);
		
		try{
			// Get the default values prepared by the panel helper
			Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, startVal);
			
			ConsoleDialog dialog = new ConsoleDialog(); 
			// Takes the number of dialog lines the helper defined, which is seven, so every field
			// starts enabled.
			dialog.setEnaVAll(panelHelper.vDef.size()); // All fields are enabled
			dialog.setIntroInfo(introMessage);
			
			// The dialog reads errorMsg and continueOnError through the getters after validate
			// returns false, so both fields must be set on every failing path before it returns.
			ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField() {
				String errorMsg = null;
				boolean continueOnError = false;
				
				public String getErrorMessage() {
					return errorMsg;
				}

				public boolean isOKToContinueOnError() {
					return continueOnError;
				}

				/*
				 *  This method does validation for Console Mode
				 * @see com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.IValidateField#validate(com.zerog.ia.api.pub.CustomCodeConsoleProxy, int, java.util.Vector, java.lang.String)
				 */
				public boolean validate(CustomCodeConsoleProxy cccp, int index,
						Vector<String> val, String ival) {
					String methodName = "validate"; 
					LogUtils.entering(CLASS_NAME, methodName);
					
					// A new validator is built on each call over the current answer vector, so it
					// always checks the latest values.
					UserRegistryLdapServerPanelValidator validator = new UserRegistryLdapServerPanelValidator(cccp, val);;
					
					try{
						// If the field check throws, the exception is logged and the field is
						// treated as failed.
						if( (validator.validateConsoleInput(index, val, ival)) ==false){
							errorMsg = validator.getErrorMessage();
							continueOnError = validator.isOKToContinueOnError();
							return false;
						}
					} catch(Exception ex){
						LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
						// Exception.getMessage can be null, so toString is used as a fallback to
						// give the user some error text.
						errorMsg = (ex.getMessage() != null) ? ex.getMessage() : ex.toString();
						continueOnError = false;
						return false;
					}
									
					// The anonymous-bind field is index 6, the last line the helper defines. The
					// server check runs only after that field's own check has passed, using the
					// entries at indices 0 to 3 of val.
					if(index == UserRegistryLdapServerPanelHelper.ANONYMOUS_BIND_INDEX){  // This is code to handle selection of anonymous bind
						String useAnonymousBind = ival;
						String host = val.get(UserRegistryLdapServerPanelHelper.HOST_INDEX);
						String port = val.get(UserRegistryLdapServerPanelHelper.PORT_INDEX);		
						String userid = val.get(UserRegistryLdapServerPanelHelper.USER_INDEX);
						String password = val.get(UserRegistryLdapServerPanelHelper.PASSWORD_INDEX);
						if(!validator.validateLDAPServer(useAnonymousBind, host, port, userid, password)){
							errorMsg = validator.getErrorMessage();
							continueOnError = validator.isOKToContinueOnError();
							return false;
						}
					}
				
					LogUtils.exiting(CLASS_NAME, methodName, true );
					return true;
				}
				
			};
			
			dialog.setValidate(iV);
			//Create the dialog
			runI = dialog.createDialogI(panelHelper.vDef, defValues);
			// Run the dialog
			runDialog();	
			
			// Store the results in the console variables.
			cVars.saveRes(runI.getResV());
			
		}catch(PreviousRequestException ex ){
			// Rethrown so the framework can handle the back request; without it, the generic catch
			// below would swallow the navigation.
			throw ex;
		}catch(Exception ex){
			// Any other failure is logged only, so the method returns normally and cVars.saveRes
			// is skipped.
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
		
		// Runs whether or not the dialog completed, so the log shows the state of cVars either
		// way.
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		
		LogUtils.exiting(CLASS_NAME, methodName);	
		
	}

}
