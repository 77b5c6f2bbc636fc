/*
 * Runs the console form of the Oracle SYS user information panel. co_setup builds an
 * OracleSysUserInfoPanelHelper, copies its title and intro and registers replay variables. It must
 * run before co_executeConsoleAction, which reads panelHelper. The action builds a ConsoleDialog
 * from the helper's line definitions and default values. It attaches an anonymous validator that
 * checks each answer as it is entered and, at field index 4, checks the gathered values together
 * with validateSysUser. Then it runs the dialog and saves the answers into cVars. A
 * PreviousRequestException is passed up so the user can go back, while other exceptions are logged
 * and the dialog result is still logged.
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

public class OracleSysUserInfoConsole extends AbstractConsoleExecuteDialog
{
    private static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of Acme" +
        "\n5724-M19" +
        "\n(C)Copyright Acme Corporation 2006."+
        "\nAll Rights Reserved."+
        "\nUS Government Users Restricted Rights - Use, duplication "+
        "\nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    private static final String CLASS_NAME = OracleSysUserInfoConsole.class.getName();
    /**
     * Null until co_setup runs.
     */
    private OracleSysUserInfoPanelHelper panelHelper = null;
    
    private IAHelperClass iaHelper;

    public OracleSysUserInfoConsole()
    {
        super(OracleSysUserInfoConsole.class);
    }

    protected boolean co_setup ()
    {
    	String methodName = "co_setup";
    	iaHelper = new IAHelperClass(cccp);
        panelHelper = new OracleSysUserInfoPanelHelper(cVars, iaHelper);
        title = panelHelper.title;
        introMessage = panelHelper.introMessage;
        panelHelper.registerInstallVariables(getReplayVariableService());
        return true;
    }

    protected void co_executeConsoleAction () throws PreviousRequestException
    {
        String methodName = "co_executeConsoleAction";
        LogUtils.entering(CLASS_NAME, methodName);
        try
        {
        	// Build the list of default values for the dialog fields
        	Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues,startVal); 
        	ConsoleDialog dialog = new ConsoleDialog();     //Creates Dialogue to Interact with Console
        	// Enables as many lines as the helper defined.
        	dialog.setEnaVAll(panelHelper.vDef.size());     //Enables all lines of the dialog
        	dialog.setIntroInfo(introMessage);				
          //Validation for Current Dialog has been created below
        	ConsoleDialog.IValidateField iV = new ConsoleDialog.IValidateField()
            {
                // These hold the most recent failure for the dialog to read through the getters
                // below; a successful validate leaves them unchanged.
                String errorMsg = null;
                boolean continueOnError = false;

                public String getErrorMessage ()
                {
                    return errorMsg;
                }

                public boolean isOKToContinueOnError()
                {
                    return continueOnError;
                }

                public boolean validate (CustomCodeConsoleProxy cccp, int index, Vector<String> val, String ival)
                {
                    String methodName = "validate";
                    LogUtils.entering(CLASS_NAME,methodName);
                    try
                    {
                        // A new validator is built on every call from the values passed in, so no
                        // state carries between fields.
                        OracleSysUserInfoValidator validator = new OracleSysUserInfoValidator (cccp,val);
                        if(!validator.validateConsoleInput(index,val,ival))
                        {
                            errorMsg = validator.getErrorMessage();
                            continueOnError = validator.isOKToContinueOnError();
                            return false;
                        }
                        // At index 4 the current input ival is appended to a copy of val, so
                        // validateSysUser sees ival after the values in val. For example, four
                        // entries in val give a five-element vector. The copy leaves the dialog's
                        // val unchanged.
                        if(index== 4)
                        {
                            Vector<String> all = new Vector<String>(val);
                            all.add(ival);
                            validator = new OracleSysUserInfoValidator(cccp, all);
                           	if(!validator.validateSysUser())
                            {
                                errorMsg = validator.getErrorMessage();
                                continueOnError = validator.isOKToContinueOnError();
                               	return false;
                            }
                        }     
                    }
                    catch (Exception ex)
                    {
                        // An exception is only logged, and the method goes on to return true, so
                        // the field is accepted.
                        LogUtils.logp(Level.SEVERE,CLASS_NAME,methodName,ex.getMessage(),ex);
                    }           
                    LogUtils.exiting(CLASS_NAME, methodName,new Boolean(true));
                    return true;
                }
            }; //End of IValidateField
            dialog.setValidate(iV);
            // runI is an inherited field, and runDialog and getResV work on it.
            runI = dialog.createDialogI (panelHelper.vDef, defValues);  // Creates the dialog from the definitions and default values
            runDialog(); //Runs the dialog
            // Answers are saved only if runDialog returns normally.
            cVars.saveRes (runI.getResV());
        }
        catch (PreviousRequestException ex)
        {
            // Rethrown so the installer handles the back request; the general catch below would
            // otherwise swallow it.
            throw ex;
        }
        catch (Exception ex)
        {
            LogUtils.logp(Level.SEVERE,CLASS_NAME,methodName,ex.getMessage(),ex);
        }
        // Runs after a normal run and after a logged exception, but not after a back request.
        ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
        LogUtils.exiting(CLASS_NAME, methodName);
    }
}
