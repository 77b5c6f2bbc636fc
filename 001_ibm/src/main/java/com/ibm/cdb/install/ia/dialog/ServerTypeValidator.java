/*
 * Checks the server type and leaf server values taken from a response file, and fills in defaults
 * where they are blank. validateResponseFileValues reads SERVER_TYPE through the inherited
 * installer helper and rejects anything but 1 or 2. Only for type 1 does it then require
 * LEAF_SERVER to be true or false. A rejection sets the inherited errorMsg to a catalog message
 * naming the variable, its value and the allowed values, then returns false.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;

import java.util.logging.Level;

/**
 * Validates the values entered by user (GUI or console)
 *
 */
public class ServerTypeValidator extends AbstractValidator
{
    private static final String CLASS_NAME = ServerTypeValidator.class.getName();

    public ServerTypeValidator(Object proxy, String [] inputValues)
    {
        super( proxy, inputValues );
    }

    /* (non-Javadoc)
     * @see com.ibm.cdb.install.ia.dialog.AbstractValidator
     *      #validateResponseFileValues()
     * Uses some components shared by GUI or console modes
     */
    public boolean validateResponseFileValues()
    {
        String methodName = "validateResponseFileValues";
        LogUtils.entering(CLASS_NAME, methodName);

        boolean valid = true;

        String serverType = getIAHelper().getIASubVariable( ServerTypePanelHelper.SERVER_TYPE );

        // Null and whitespace-only values both take the default branch. Matching ignores case, so
        // "2" passes and "3" fails.
        if ( serverType!=null && !serverType.trim().equals("") ) {
            if (!serverType.equalsIgnoreCase("1") && !serverType.equalsIgnoreCase("2")) {
                String validValues = "1, 2";
                errorMsg = MessageCatalog.getMessage("INVALID_PARAM_IN_RESPONSE_FILE", new String[] {ServerTypePanelHelper.SERVER_TYPE, serverType, validValues } );
                LogUtils.exiting( CLASS_NAME, methodName, false );
                return false;
            }
        }
        else {
            // It should not happen but just in case.
            LogUtils.logp( Level.WARNING, CLASS_NAME, methodName, ServerTypePanelHelper.SERVER_TYPE + " is not specified. Default to 1" );
            getIAHelper().setIAVariable( ServerTypePanelHelper.SERVER_TYPE, "1");
            // Keeps the local copy in step with the variable just written, so the leaf check below
            // runs as for type 1.
            serverType = "1";
        }

        // When server type is cbmdb, the leaf server must be specified as true or false
        if ( serverType.equalsIgnoreCase("1") ) {
            String leafServer = getIAHelper().getIASubVariable( ServerTypePanelHelper.LEAF_SERVER );
            if (leafServer != null && !leafServer.trim().equals(""))
            {
				if (!leafServer.equalsIgnoreCase("true")
								&& !leafServer.equalsIgnoreCase("false"))
                {
					String validValues = "true, false";
					errorMsg = MessageCatalog.getMessage(
							"INVALID_PARAM_IN_RESPONSE_FILE",
                                    new String[] {
									ServerTypePanelHelper.LEAF_SERVER,
									leafServer, validValues });
					return false;
                }
            }
            else {
                LogUtils.logp( Level.WARNING, CLASS_NAME, methodName, ServerTypePanelHelper.LEAF_SERVER + " is not specified. Default to false" );
                // For example, SERVER_TYPE=1 with a blank LEAF_SERVER stores false and validation
                // passes.
                getIAHelper().setIAVariable(ServerTypePanelHelper.LEAF_SERVER, "false");
            }
        }

        LogUtils.exiting( CLASS_NAME, methodName, true );
        return true;
    }
}
