package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.DBUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This is used as the validation class
 *
 */
public class ITSMServerValidator extends AbstractValidator {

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
    private static final String CLASS_NAME = ITSMServerValidator.class.getName();   
    
    /**
     * Indexed by field: 0 is the host message and 1 the port message. validate(int, String) picks
     * an entry by the same index.
     */
    protected static final String[] invalidMsg = { "UNKNOWN_HOST_NAME", 
                                                   "INVALID_DB_PORT" };

    
    /**
     * Create a new instance of the Validator
     * 
     * @param proxy
     * @param vals
     */
    public ITSMServerValidator(Object proxy, Vector<String> vals)
    {
        super(proxy, vals);
    }
    
    /**
     * @param proxy
     * @param inputValues
     */
    public ITSMServerValidator(Object proxy, String[] inputValues)
    {
        super(proxy, inputValues);
    }
    
        
    /**
     * Validate. Check for empty strings, valid hostname, 
     * valid port number
     *
     */
    protected boolean validate()
    {
        String methodName = "validate";
        LogUtils.entering(CLASS_NAME, methodName);
        
        // assume successful validations
        boolean valid = true;
        
        // Expects at least two entries, with the host at 0 and the port at 1.
        String host = inputValues[0];
        String port = inputValues[1];
        
        //Avoid null pointer exceptions
        if ( host == null ) 
            host = "";
        if ( port == null )
            port = "";
            
        //validate if host and port are empty, must enter values for both host and port
        if ((host.trim().equals("") || port.trim().equals("")) ) {

            if ((!host.trim().equals("") && port.trim().equals("")) ||
                (host.trim().equals("") && !port.trim().equals(""))) {
                valid = false;
                if (host.trim().equals("") && !port.trim().equals("")) {
                    String msgKey = "HOST_NAME_REQUIRED";
                    errorMsg = MessageCatalog.getMessage(msgKey);
                    focusIndex = 0;
                } else if (!host.trim().equals("") && port.trim().equals("")) {
                    String msgKey = "PORT_REQUIRED";
                    errorMsg = MessageCatalog.getMessage(msgKey);
                    focusIndex = 1;
                }
            }

        } else {
            // validate server (host name) exists
            valid = validate(0, host);
            // Checks stop at the first failure, so errorMsg and focusIndex describe only that
            // field.
            if (valid) {
                // check if port value is valid
                valid = validate(1, port);
            }

            if (valid) {
                // check if port value is in range and not in use
                valid = validatePort(port);
            }
        }

        LogUtils.exiting(CLASS_NAME, methodName, valid);
        
        return valid;
    }
    //End method - validate()    
    
    
    
    /**
     * Validate a specific input value.
     * 
     * @param index of the value to validate.
     * 
     * @param value to validate.
     * 
     * @return true if the value is valid
     */
    protected boolean validate(int index, String value)
    {
        String methodName = "validate(index)";
        LogUtils.entering(CLASS_NAME, methodName);
        
        boolean valid = true;
        String msgKey = null;
        
        // error recovery
        okToContinueOnError = false;
        
        switch ( index )
        {
            
            case 0:
            {
                msgKey = invalidMsg[0];
                // The message is set before the check runs, so errorMsg is filled even when valid
                // stays true. Read it only after a false result.
                errorMsg = MessageCatalog.getMessage(msgKey, value);
                focusIndex = 0;
                //validate if the hostname really exists -  re-use code from DBUtils
                try {
                    DBUtils dbUtils = new DBUtils(proxy);
                    // Only whether the name resolves matters: the return value is ignored, and
                    // any exception counts as an unknown host.
                    java.net.InetAddress.getByName(value);
                    dbUtils.isLocalHost(value);
                } catch (Exception ex) {
                    valid = false;
                }
                  
                break;
            }                         
            
            case 1: {
                msgKey = invalidMsg[1];
                errorMsg = MessageCatalog.getMessage(msgKey, value);
                focusIndex = 1;
                // Here the port only has to be a positive integer; the range check is done in
                // validatePort.
                valid = utils.isPositiveIntNumber(value);
                break;
            }              

            
            // Any other index passes without setting errorMsg or focusIndex.
            default:
                break;
        }
        
        LogUtils.exiting(CLASS_NAME, methodName, valid);
        
        return valid;
    }



    /*
     * Check that the port is within the allowed range and not in use
     */
    protected boolean validatePort(String value) {
        String methodName = "validatePort";
        LogUtils.entering(CLASS_NAME, methodName); 
        
        ArrayList list = new ArrayList();
        list.add(value);
        // Each check returns the first offending port in the list, or null if all pass. With a
        // single entry, that is the port itself.
        String port = utils.checkPortsInRange(list);
        if ( port != null ) {
            focusIndex = this.findFocusIndex(port);
            // Message arguments are the port, then the minimum and maximum limits as strings.
            errorMsg = MessageCatalog.getMessage("INVALID_PORT_RANGE", 
                                                 new Object[]{ port, 
                                                 String.valueOf(utils.getMinPort()), 
                                                 String.valueOf(utils.getMaxPort()) });
            
            LogUtils.exiting(CLASS_NAME, methodName, false);
            
            return false;
        }
        port = utils.checkPortsInUse(list);
        if ( port != null )
        {
            focusIndex = this.findFocusIndex(port);
            
            // Port 4162 gets its own in-use message key; every other port uses PORT_IN_USE.
            if ( port.equalsIgnoreCase("4162") )
            {
                errorMsg = MessageCatalog.getMessage("JINI_PORT_IN_USE", port);
            }
            else 
                errorMsg = MessageCatalog.getMessage("PORT_IN_USE", port);
            
            LogUtils.exiting(CLASS_NAME, methodName, false);
            
            return false;
        }        
        
        LogUtils.exiting(CLASS_NAME, methodName, true);
        
        return true;
    }
    
    /**
     * Search for the specified value within inputValues and return
     * its index
     * 
     * @param value to look for.
     * @return index
     */
    private int findFocusIndex(String value)
    {
        // Defaults to 0, the host field, when no entry matches.
        int index = 0;
        
        for (int i = 0; i < inputValues.length; i++)
        {
            // Both sides are trimmed, so " 8080 " matches "8080".
            if ( inputValues[i].trim().equals(value.trim()) )
            {
                index = i;
                
                break;
            }
        }
        
        return index;
    }   


    //validate the values from the response file
    public boolean validateResponseFileValues() {

        String methodName = "validateResponseFileValues";
        LogUtils.entering(CLASS_NAME, methodName);

        // assume successful validations
        boolean valid = true;

        // create an empty array
        inputValues = new String[2];

        inputValues[0] = getIAHelper().getIASubVariable("ITSM_HOST_NAME");
        inputValues[1] = getIAHelper().getIASubVariable("ITSM_PORT");

        valid = validate();

        LogUtils.exiting(CLASS_NAME, methodName, valid);

        return valid;

    }    
}
