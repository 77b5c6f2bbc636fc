/*
 * Console-mode dialog that asks for a run-as user, password, retyped password and a create-user
 * choice. co_setup builds a RunAsUserWinPanelHelper from the shared console variables, copies its
 * title and intro text, and registers the replay variables. co_executeConsoleAction then builds a
 * ConsoleDialog from the helper's line definitions and default values, runs it, and saves the
 * answers back into cVars. co_setup must run first, because the action method reads panelHelper
 * and iaHelper, which only co_setup assigns.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.ConsoleDefVariable;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.IValidateField;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

public class RunAsUserWinConsole extends AbstractConsoleExecuteDialog
{
   private static final String CLASS_NAME = RunAsUserWinConsole.class.getName();
   private RunAsUserWinPanelHelper panelHelper = null;
   private IAHelperClass iaHelper;
	
   public RunAsUserWinConsole()
   {  super(RunAsUserWinConsole.class);  }
   
/**
 * <p> Methode:co_setup()</p>
 * 
 * @return boolean
 * 
 * 
 */
   protected boolean co_setup()
   {  
      final String methodName = "co_setup";
      iaHelper = new IAHelperClass(cccp);

      panelHelper = new RunAsUserWinPanelHelper( cVars, iaHelper );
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
		// Defaults come from the helper's defaultValues combined with startVal by
		// cVars.getDefValues.
		Vector<ConsoleDefVariable> defValues =  cVars.getDefValues(panelHelper.defaultValues,startVal);
		
		ConsoleDialog dialog =  new ConsoleDialog(); 
		// The enable vector is sized to the helper's line count, which is four.
		dialog.setEnaVAll(panelHelper.vDef.size());
		dialog.setIntroInfo(introMessage);
		
		IValidateField validateField = new IValidateField()
		{
		   String errorMsg = null;
		   boolean continueOnError = false;
					   
		   public String getErrorMessage()
		   {  return errorMsg;  }
					   
		   public boolean isOKToContinueOnError()
		   {  return continueOnError;  }

		   public boolean validate(CustomCodeConsoleProxy cccp, int index, Vector<String> val, String newValue)
		   {  
			   final String methodName = "validate";
			   LogUtils.entering(CLASS_NAME, methodName);
			   boolean validateAll = false;
			   // The full set of answers is checked only when the last field is entered: index 3
			   // (the create-user choice) on Windows, index 1 (the password) elsewhere. Every
			   // other field passes without a check.
			   if (OSInfo.isWindows() && (index == 3) )
			   {  validateAll = true;  }
			   else if ( (!(OSInfo.isWindows()) && (index == 1) ) )
			   {  validateAll = true;  }
			   				
			   if ( validateAll )
			   {
				   // The array holds the earlier answers plus the new one; for example, index 3
				   // with three prior answers gives values[0..2] from val and values[3] =
				   // newValue. val must therefore hold no more than index entries.
				   String [] values = new String [index + 1];
				   for ( int j=0; j < val.size(); ++j )
				   {  values[j] = val.get(j);  }
				   values[index] = newValue;
							
				   RunAsUserValidator validator = new RunAsUserValidator(cccp, values);
				   if (!validator.validate())
				   {
					   // The message and the continue flag are kept in fields so the dialog can
					   // read them through getErrorMessage and isOKToContinueOnError after false
					   // is returned.
					   errorMsg = validator.getErrorMessage();
					   continueOnError = validator.isOKToContinueOnError();
					   LogUtils.exiting(CLASS_NAME, methodName, false);
					   return false;
				   }
			   }
			   
			   LogUtils.exiting(CLASS_NAME, methodName, true);
			   return true;
		   }
		};
		if (iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase( "true" ))
		{	
		dialog.setEnabled(0, true); 
		dialog.setEnabled(1, true); 
		}
		else 
		{
		dialog.setEnabled(0, false); 
		dialog.setEnabled(1, false); 
		}
		dialog.setValidate( validateField );
		runI = dialog.createDialogI( panelHelper.vDef , defValues);
		runDialog();
		// Answers reach cVars only after runDialog returns, so an exception before this point
		// leaves them unsaved.
		cVars.saveRes(runI.getResV());

		// If the user is already valid we don't want to create the account
		// again, so we set this IA variable accordingly.
		if ( RunAsUserValidator.isValidUser())
		{
		   iaHelper.setIAVariable(RunAsUserWinPanelHelper.CREATE_RUN_AS_USER, "false");
		} 
	  }
	  catch (PreviousRequestException ex)
	  { throw ex; }
	  catch (Exception ex)
	  {  LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);  }
      LogUtils.exiting(CLASS_NAME, methodName);
   }
}
