package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Debug;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

/**
 * Console dialog asking whether to install TNPFA and on which port.
 *
 */
public class InstallAuroraServerConsole extends AbstractConsoleExecuteDialog   {

    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Sample Vendor\n" +
        "5724-M19\n" +
        "(C)Copyright Sample Vendor 2006.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
            
/** 
 * Fully qualified class name used for logging/debug
 */
private static final String CLASS_NAME = InstallAuroraServerConsole.class.getName();
//Dialog Helper class used to control all GUI components on the dialog
private InstallAuroraServerHelper panelHelper = null;

    /**
     * Constructor
     * 
     */
    public InstallAuroraServerConsole() 
    {
        super(InstallAuroraServerConsole.class);
    }

    // enable/disable AURORA install 
    private void setEnabledAuroraInstall(ConsoleDialog dialog, boolean enable)
    {
        // Toggles lines 0 and 1 together; line 2 is left unchanged.
        String methodName = "setEnabledAuroraInstall";
        LogUtils.entering(CLASS_NAME, methodName);
        
        // Enable/disable AURORA install
        dialog.setEnabled(0, enable);
        dialog.setEnabled(1, enable);
        
        
        LogUtils.exiting(CLASS_NAME, methodName, enable);
    }
    
    /**
     * Set-up variables 
     * 
     */
    protected boolean co_setup()
    {
        String methodName = "co_setup";
        
        // Instantiate the helper and initialize each 
        // of it's components
        panelHelper = new InstallAuroraServerHelper(cccp);
        
        // setup controls
        panelHelper.initControls();
        
        // Get the ConsoleVariables from the helper. This class gives us
        // the ability to access the installer console
        cVars = panelHelper.getConsoleVariables();
        // cVars is taken from the helper after initControls rather than created here, so the
        // dialog and the helper share one object.
        title = panelHelper.title;
        introMessage = panelHelper.introMessage;
        
        // Register each of the installation variables
        panelHelper.registerInstallVariables(getReplayVariableService());
        
        return true;
    }
    
    /**
     * Method for executing actions of the console dialog
     * 
     */
    protected void co_executeConsoleAction() 
        throws PreviousRequestException
    {
        String methodName = "co_executeConsoleAction";
        LogUtils.entering(CLASS_NAME, methodName);
            
        try
        {
            // get default values
            Vector<ConsoleDialog.ConsoleDefVariable> defValues = 
                cVars.getDefValues(panelHelper.defaultValues, startVal);
            
            //Create the dialog object and set its  metadata
            ConsoleDialog cDialog = new ConsoleDialog();               
            // Every vDef line is enabled first. The validator below then toggles line 1 (the
            // port) and line 2 (the already-installed info) based on the answer. cDialog
            // must stay effectively final because the anonymous validator uses it.
            cDialog.setEnaVAll(panelHelper.vDef.size());
            cDialog.setIntroInfo(introMessage);
            
            // this is where the magic happens. We insert our own
            // code for validating each specified field. This is 
            // implemented as an inner anonymous class             
            ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField()
            {
                // Validation state
                String   errorMsg = null;
                boolean continueOnError = false;
                
                // Get an error message for the current operation
                public String getErrorMessage()
                {
                    return errorMsg;
                }
                
                // Indicate if it is OK to continue.
                public boolean isOKToContinueOnError()
                {
                    return continueOnError;
                }
                // Implement validation for this field
                public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val, String ival)
                {
                    String methodName = "validate";
                    LogUtils.entering(CLASS_NAME, methodName);
                    
                    boolean displayAlreadyInstalled = false;
	                    
                    if(index == InstallAuroraServerHelper.INSTALL_CHECKBOX_INDEX)
	                    {                            			                      			                    
 
	                        // Any answer other than "false" or "no", in any case, counts as yes
	                        // and allows the info message to be shown.
	                        if( ival.equalsIgnoreCase("false") 
	                        		|| ival.equalsIgnoreCase("no"))
	                        {
	                        	if(Debug.isDebug())
                            		LogUtils.log(Level.FINEST, "User chose not to install TNPFA, disabling port.");

	                        	// The port line is disabled so the port is not prompted when the
	                        	// user declines.
	                        	cDialog.setEnabled(InstallAuroraServerHelper.PORT_INDEX, false);
                            }
	                        else 
	                        {
	                        	cDialog.setEnabled(InstallAuroraServerHelper.PORT_INDEX, true);
	                        	displayAlreadyInstalled = true;
	                        }
	                        // Disable the port if TNPFA is already installed
	                        if(panelHelper.isAlreadyInstalled())
	                        {
	                        	if(Debug.isDebug())
                            		LogUtils.log(Level.FINEST, "TNPFA is already installed, port should not be prompted.");

	                        	cDialog.setEnabled(InstallAuroraServerHelper.PORT_INDEX, false);
	                        	
		                        if(displayAlreadyInstalled){
		                        	// A yes on an already installed system is overridden by
		                        	// setting INSTALL_TNPFA to false. The info line then explains
		                        	// why in place of the port prompt.
		                        	cccp.setVariable("INSTALL_TNPFA", "false");
		                        	// Enable the already installed info message (used to display variable info)
		                        	cDialog.setEnabled(InstallAuroraServerHelper.ADDITIONAL_MESSAGE_INDEX, true);
		                        	
		                        	if(Debug.isDebug())
	                            		LogUtils.log(Level.FINEST, "TNPFA is already installed, user attempts to install it again, show info.");
		                        }
		                        else
		                        {
		                        	// The info line stays hidden when the user has already
		                        	// declined.
		                        	cDialog.setEnabled(InstallAuroraServerHelper.ADDITIONAL_MESSAGE_INDEX, false);
		                        	
		                        	if(Debug.isDebug())
	                            		LogUtils.log(Level.FINEST, "TNPFA is already installed, user does not attempt to install it again, no info is needed.");
		                        }

	                        }
	                    }
                        else if (index == InstallAuroraServerHelper.PORT_INDEX){
	                       
                            // check the TNPFA port
                            InstallAuroraServerValidator validator = new InstallAuroraServerValidator(cccp, null);
	                        
	                        // The validator is created with null values; only checkPort is used,
	                        // and it takes the port string directly.
	                        if(!validator.checkPort(ival))
	                        {
	                            errorMsg = validator.getErrorMessage();
	                            // The validator decides whether the user may continue despite the
	                            // error, and its flag is passed on unchanged.
	                            continueOnError = validator.isOKToContinueOnError();
	        
	                            LogUtils.exiting(CLASS_NAME, methodName, false);
	                            
	                            return false;
	                        }
	                    }
	                    
	                    LogUtils.exiting(CLASS_NAME, methodName, true);
	                    
	                    // Only the port line can fail; every other line passes.
	                    return true;
	                }
	            };   
	            cDialog.setValidate(iV);
	            
	            // Create an instance of dialog from the dialog object 
	            // and give it control.
	            runI = cDialog.createDialogI(panelHelper.vDef, defValues);
	            runDialog();
	
	            // Retrieve the returned result
	            cVars.saveRes(runI.getResV());
        }
        catch(PreviousRequestException ex)
        {
            // Rethrown so that back navigation reaches the installer instead of being logged as an
            // error.
            throw ex;
        }
        catch(Exception ex)
        {
            // don't let it fall over. Just log the error
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, 
                ex.getMessage(), ex);
        }

        // Log the results 
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
        
        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
