/*
 * Console dialog for server port numbers. co_setup builds a ServerPortsPanelHelper, copies its
 * title and intro text, and registers the replay variables. co_executeConsoleAction runs a
 * ConsoleDialog whose callback checks each entered value in three steps: it must not be blank, it
 * must pass validate(index, value), and the values entered so far plus the new one must pass
 * validatePorts. The answers are saved into cVars after the dialog finishes.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.ConsoleDefVariable;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.IValidateField;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * <p> Class: ServerPortsConsole</p>
 * 
 */
public class ServerPortsConsole extends AbstractConsoleExecuteDialog
{
   private static final String CLASS_NAME = ServerPortsConsole.class.getName();
   private ServerPortsPanelHelper panelHelper = null;
   private IAHelperClass iaHelper;

   public ServerPortsConsole()
   {  super(ServerPortsConsole.class); }

   protected boolean co_setup()
   {
      final String methodName = "co_setup";
      iaHelper = new IAHelperClass(cccp);
   
      panelHelper = new ServerPortsPanelHelper( cVars, iaHelper );
  	 
      title = panelHelper.title;
	  introMessage = panelHelper.introMessage;
	  panelHelper.registerInstallVariables(getReplayVariableService());
      return true;
   }

   protected void co_executeConsoleAction() throws PreviousRequestException
   {
      final String methodName = "co_executeConsoleAction";
      LogUtils.entering(CLASS_NAME, methodName);
      try
      {
		Vector<ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues, startVal);
		ConsoleDialog dialog = new ConsoleDialog(); 
		dialog.setEnaVAll(panelHelper.vDef.size());
		dialog.setIntroInfo(introMessage);
		   
		IValidateField validateField = new IValidateField()
		{
			String errorMsg = null;
			// continueOnError is never set in this callback, so it stays false.
			boolean continueOnError = false;
					   
			public String getErrorMessage()
			{  return errorMsg;  }
					   
			public boolean isOKToContinueOnError()
			{  return continueOnError;  }
					   
			public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val, String ival)
			{
				final String methodName = "validate";
				LogUtils.entering(CLASS_NAME, methodName);
				// A blank or whitespace-only value is rejected with the helper's message at the
				// same index as the field.
				if ( ival.trim().equals(""))
				{
					errorMsg = (String) panelHelper.getErrorMessages().get(index);
					LogUtils.exiting(CLASS_NAME, methodName, false);
					return false;
				}		
				// The validator receives only the earlier answers; the new value is passed
				// separately.
				ServerPortsValidator validator = new ServerPortsValidator(cccp, val);
				if ( !validator.validate(index, ival))
				{
					errorMsg = validator.getErrorMessage();
					LogUtils.exiting(CLASS_NAME, methodName, false);
					return false;
				}
				// The list holds the earlier answers followed by the new one. For example, two
				// previous ports plus the third being entered give three entries, which
				// validatePorts checks together.
				ArrayList list = new ArrayList();
				for ( int i = 0; i < val.size(); ++i )
				{
					list.add(val.get(i));
				}
				list.add(ival);
				if (!validator.validatePorts(list))
				{
					errorMsg = validator.getErrorMessage();
					LogUtils.exiting(CLASS_NAME, methodName, false);
					return false;
				}
				
				LogUtils.exiting(CLASS_NAME, methodName, true);
				return true;
			}
		};

		dialog.setValidate( validateField );
		runI = dialog.createDialogI( panelHelper.vDef , defValues);
		runDialog();
		cVars.saveRes(runI.getResV());
	  }
	  catch (PreviousRequestException ex)
	  { throw ex; }
	  catch (Exception ex)
	  {  LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);  }
	  LogUtils.exiting(CLASS_NAME, methodName);
   }

}
