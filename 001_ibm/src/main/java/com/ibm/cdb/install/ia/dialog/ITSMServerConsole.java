package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

/**
 * Console dialog that gets the ITSM Server host and port information
 *
 */
public class ITSMServerConsole extends AbstractConsoleExecuteDialog  {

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
private static final String CLASS_NAME = ITSMServerConsole.class.getName();
    
//Dialog Helper class used to control all GUI components on the dialog
private ITSMServerPanelHelper panelHelper = null;
private IAHelperClass iaHelper;

    /**
     * ITSMServerConsole constructor
     * 
     */
    public ITSMServerConsole() 
    {
        super(ITSMServerConsole.class);
    }

    /**
     * setup variables
     * 
     */
    protected boolean co_setup()
    {
        String methodName = "co_setup";
        
        // iaHelper must exist before the panel helper is built, because the helper takes it as a
        // constructor argument.
        iaHelper = new IAHelperClass(cccp);
        // Instantiate the helper and initialize each 
        // of it's components
        panelHelper = new ITSMServerPanelHelper(cVars, iaHelper);
        // Title and intro text come from the helper's constructor. That constructor also adds both
        // variable names to cVars, so create the helper before reading them.
        title = panelHelper.title;
        introMessage = panelHelper.introMessage; 
           
        // Register the variable as global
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
            ConsoleDialog dialog = new ConsoleDialog();               
            // Every line in vDef starts enabled. The count must match vDef, because createDialogI
            // later builds the dialog from the same vector.
            dialog.setEnaVAll(panelHelper.vDef.size());
            dialog.setIntroInfo(introMessage); 
            // this is where the magic happens. We insert our own
            // code for validating each specified field. This is 
            // implemented as an inner anonymous class              
            ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField()
            {
                // Validation state
                String   errorMsg = null;
                // Never set to true here, so a failed field always blocks continuing.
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
                    
                    // Assume success
                    boolean valid = true;
                    
                    // Create a validator to check the data
                    ITSMServerValidator validator = 
                        new ITSMServerValidator(cccp, val);
                    
                    // Get and store values
                    if (index == 1)
                    {
                        // Checks run only when the port (index 1) is entered. The host is taken
                        // from the value already collected at position 0, and the port from the
                        // current input ival.
                        String host = val.get(0);
                        String port = ival;

                        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "ITSM Host=" + host);
                        LogUtils.logp(Level.INFO, CLASS_NAME, methodName, 
                            "ITSM Port=" + port);
                            
                            
                        if (host != null) host = host.trim();
                        if (port != null) port = port.trim();

                        // Leaving both fields empty passes with valid still true, so host and port
                        // are optional as a pair. If only one is filled in, the field is rejected
                        // with a message naming the missing one.
                        if (host.equals("") || port.equals("")) {
                            if ((!host.equals("") && port.equals("")) ||
                                (host.equals("") && !port.equals(""))) {
                                valid = false;
                                if (host.equals("") && !port.equals("")) {
                                    String msgKey = "HOST_NAME_REQUIRED";
                                    errorMsg = MessageCatalog.getMessage(msgKey);
                                } else if (!host.equals("") && port.equals("")) {
                                    String msgKey = "PORT_REQUIRED";
                                    errorMsg = MessageCatalog.getMessage(msgKey);
                                }
                            } 
                        } else {
                            // The console checks only that the host resolves and that the port is
                            // numeric. validatePort, which checks range and whether the port is in
                            // use, is not called on this path.
                            valid = validator.validate(0, host);
                            if (valid) {
                                // check if port value is valid
                                valid = validator.validate(1, port);
                            }
                            if (!valid) errorMsg = validator.getErrorMessage();
                        }
                    }
                                 
                    LogUtils.exiting(CLASS_NAME, methodName, valid);
                    return valid;
                }
            };  
            dialog.setValidate(iV); 
            
            // Create an instance of dialog from the dialog object 
            // and give it control.
            runI = dialog.createDialogI(panelHelper.vDef, defValues);
            runDialog();

            // Retrieve the returned result
            cVars.saveRes(runI.getResV());
          
        }
        catch(PreviousRequestException ex)
        {
            // Rethrown so the installer can return to the previous step; the broader catch below
            // would otherwise swallow it.
            throw ex;
        }
        catch(Exception ex)
        {
            // don't let it fall over. Just log the error
            LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, 
                ex.getMessage(), ex);
        }
        
        // Also reached after a logged exception, in which case no results were saved to cVars.
        LogUtils.exiting(CLASS_NAME, methodName);
    }

}
