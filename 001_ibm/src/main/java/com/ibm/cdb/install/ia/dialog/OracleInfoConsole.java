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
 * Console dialog requesting the Oracle database information from the user.
 */
public class OracleInfoConsole extends AbstractConsoleExecuteDialog  {
 	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
	"5724-M19\n(C)Copyright Example Corporation 2006.\nAll Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by " +
	"GSA ADP Schedule Contract with Example Corp.\n\n";

	//    The name of this class.
	private static final String CLASS_NAME = OracleInfoConsole.class.getName();
	
	//		Hold a reference to the panel helper for this class.
    private OracleInfoPanelHelper panelHelper = null;
    
    //		Hold a reference to the IAHelper class.
	private IAHelperClass iaHelper; 

	//	Constructor. 
	//	Just pass through to the parent class.
	public OracleInfoConsole ( ) {
		super(OracleInfoConsole.class);
	}

 	/**
     * Setup this task for Console execution.
     * 
     * Setup the variables for this dialog with the Variables passed in by the Super class.
     */
	@Override
	protected boolean co_setup() {
		// This builds iaHelper and panelHelper, which co_executeConsoleAction uses without
		// creating them again.
		final String methodName = "co_setup";
 
 		//	  Create the IAHelper class.
        iaHelper = new IAHelperClass(cccp);

 		//	  Create the panel helper class to transfer information for the panel
        panelHelper  =   new OracleInfoPanelHelper(cVars , iaHelper);

        //	  Get the fields containing the fields to be displayed on this panel.
        title = panelHelper.title;
        introMessage = panelHelper.introMessage;
        
        // 		Register for all the variables so they can be saved for record / playback.
        panelHelper.registerInstallVariables(getReplayVariableService());
  	
 		return true;
	}

	/**
     * Bring up the dialog for the user to enter data in. Do this by creating a Runnable Dialog, which 
     * we then use to display the dialog to the user.
     * On return we have gotten the information from the user for this dialog.
     * Transfer the information to the Variable area so the Installer can use it.
     * 
     * @throws PreviousRequestException
     */
	@Override
	protected void co_executeConsoleAction() throws PreviousRequestException {  

		final String methodName = "co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME, methodName);

        // PreviousRequestException is rethrown so the user's request to go back reaches the
        // framework. Any other exception is logged and swallowed, and DB_TYPE is then left
        // unchanged, but the dialog result is still logged below.
        try {
        	//	Get the default values of the fields.
        	Vector<ConsoleDialog.ConsoleDefVariable>  cdvec  =  cVars.getDefValues( panelHelper.defaultValues ,  startVal );
        	
			//	Create the dialog used for the UI for this task.
			final ConsoleDialog finalDialogI  = new ConsoleDialog();
			//	Enable all the fields of the dialog.
			finalDialogI.setEnaVAll( panelHelper.vDef.size() );
			//	 Set the intro message that is displayed every time the screen paints.
			finalDialogI.setIntroInfo(introMessage);
	
			//	  Create the interface to validate a field.
			//	  Save off the error we found, if there is any.
			//	  Save off the ability to exit on Error.
	        final ConsoleDialog.IValidateField  iV	= new  ConsoleDialog.IValidateField() {
	        																//  Holds the error msg.
	        																String errorMsg = null;
	        																//  Holds if we should continue on error.
	        																boolean continueOnError = false;
	        																
	        																public String getErrorMessage() {
	        																	return errorMsg;
	        																}
	        																
	        																//  Determine if we should continue on an Error.
	        																public boolean isOKToContinueOnError(){
	        																	return continueOnError ;
	        																}
	        	
	        																//  Validate the field that the user just exited.
	        																public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val, final String ival ){	
	        																	final String methodName = "validate";
	        																	LogUtils.entering(CLASS_NAME, methodName);
	        																	
	        	        		                                        	 	// The dialog calls this as each field is left. On
	        	        		                                        	 	// failure the validator's message and continue flag
	        	        		                                        	 	// are copied into the fields above. They are not
	        	        		                                        	 	// cleared on success, so they keep the values from
	        	        		                                        	 	// the latest failure.
	        	        		                                        	 	try {
	        																		//  Create the validator for this field.
	        																		OracleInfoValidator validator   = new  OracleInfoValidator(cccp,  val );
	        																		//	  First, validate the input of the field.
	        																		if (! validator.validateConsoleInput(index , val , ival )) {
	        																			errorMsg = validator.getErrorMessage();
	        																			continueOnError = validator.isOKToContinueOnError();
	        																			return false;
	        																		}
	        																		// The create-user field gets two checks with the entered
	        																		// value: DB user connection first, then arch user
	        																		// connection. The second runs only if the first passes.
	        																		if (index == OracleInfoPanelHelper.CREATE_USER_INDEX ) {
	        																		   //  Check the connection for a user that has already been created.
	        			         																if (! validator.checkDBUserConnectionConsole(ival)) {
	              																					errorMsg = validator.getErrorMessage();
		        																				continueOnError = validator.isOKToContinueOnError();
	        																					return false;
	        			        																}
	        			         																if (! validator.checkArchUserConnectionConsole(ival)) {
	              																					errorMsg = validator.getErrorMessage();
		        																				continueOnError = validator.isOKToContinueOnError();
	        																					return false;
	        			        																}
	        																		}
	        																		
	        																		// For non-admin users the create-user field is disabled,
	        																		// so the same two connection checks run when the two
	        																		// retype-password fields are left, passing the literal
	        																		// "false". If IS_ADMIN is null this line throws, and the
	        																		// catch below then refuses the field.
	        																		String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
	        																		if (isAdmin.equalsIgnoreCase("false"))  {
	        																			if ((index == OracleInfoPanelHelper.RETYPE_DB_PASSWORD_INDEX) && 
	        																				  (! validator.checkDBUserConnectionConsole("false"))) {
	              																					errorMsg = validator.getErrorMessage();
		        																				continueOnError = validator.isOKToContinueOnError();
	        																					return false;
	        			        																}
	        			        																if ((index == OracleInfoPanelHelper.RETYPE_ARCH_USER_PASSWORD_INDEX) && 
	        			        																	  (! validator.checkArchUserConnectionConsole("false"))) {
	              																					errorMsg = validator.getErrorMessage();
		        																				continueOnError = validator.isOKToContinueOnError();
	        																					return false;
	        			        																}
	        																		}
	        																	} catch (Exception ex) {
	        																		// Any exception thrown while validating is logged,
	        																		// and the field is then refused.
	        																		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);				        				
	        																		errorMsg = (ex.getMessage() != null) ? ex.getMessage() : ex.toString();
	        																		continueOnError = false;
	        																		return false;
	        																	}
	        																	LogUtils.exiting(CLASS_NAME, methodName, true);
	        																	return true;
																	
	        															}
	        														};
	
	        														// The create-user field is disabled for non-admin users,
	        														// as in the GUI panel. A null IS_ADMIN throws here and
	        														// ends up in the generic catch, skipping the dialog.
	        														String value = iaHelper.getIASubVariable("IS_ADMIN");
	        														if (value.equalsIgnoreCase("false")) {
	        															finalDialogI.setEnabled(OracleInfoPanelHelper.CREATE_USER_INDEX , false);
	        														}
  			        														
	        														finalDialogI.setValidate(iV);
	        														//	  Setup the runnable dialog for the user to enter data into.
	        														runI   =  finalDialogI.createDialogI( panelHelper.vDef , cdvec );
	        														//	  Start the dialog and wait for it to be done.
	        														runDialog();
	        														//	  Save off the results in the Install Variables.
	        														cVars.saveRes( runI.getResV() );
		
	        														// DB_TYPE is set to "1" only when the dialog ran and
	        														// the results were saved without an exception. The
	        														// GUI panel sets the same value on success.
	        														iaHelper.setIAVariable( "DB_TYPE" , "1");
        	} catch (PreviousRequestException prEx) {
        		//  Throw back the exception asking for Previous input.
        		throw prEx;
        	} catch (Exception ex) {
        		//  We got an unhandled exception.
        		//  Log it.
        		LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);				        				
        	}
        	//  Log all the variables of the dialog.
			ConsoleDialog.logDialogResult( panelHelper.vDef   ,  cVars );
        	
        	LogUtils.exiting(CLASS_NAME, methodName);
 	
	}
}
