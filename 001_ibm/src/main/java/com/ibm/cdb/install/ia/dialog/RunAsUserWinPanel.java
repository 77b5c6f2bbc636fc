/*
 * GUI panel for the same run-as-user data as the console dialog. buildContentPanel creates the
 * helper, the ConsoleVariables and the IA helper, lays out the fields with their defaults, and
 * enables the user and password fields only for an administrator. okToContinue checks the entries
 * when the user tries to move on and saves them into cVars. It depends on the panelHelper and
 * cVars that buildContentPanel sets.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.ConsoleDefVariable;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.Vector;
import java.util.logging.Level;

/**
 * <p> Class: RunAsUserWinPanel</p>
 * 
 * 
 * 
 */
public class RunAsUserWinPanel extends AbstractGuiPanelHelper
{
   private static final String CLASS_NAME = RunAsUserWinPanel.class.getName();
   /**
    * Created in buildContentPanel; it holds the variable names the helper adds and receives the
    * saved results.
    */
   private ConsoleVariables cVars = null;
   private RunAsUserWinPanelHelper panelHelper = null;
   private IAHelperClass iaHelper;

   public RunAsUserWinPanel()
   {  super(RunAsUserWinPanel.class); }

/**
 * <p> Methode:buildContentPanel()</p>
 * 
 * 
 * 
 */
   protected void buildContentPanel()
   {
      final String methodName = "buildContentPanel";
      LogUtils.entering(CLASS_NAME, methodName);

      iaHelper = new IAHelperClass(ccpp);
	  cVars = new ConsoleVariables( ccpp );
	  panelHelper = new RunAsUserWinPanelHelper( cVars, iaHelper );
      title = panelHelper.title;
      startGuiIntro(panelHelper.introMessage, 50 );
		
	  // Get the reply values for IA setup
	  Vector <ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues , null);
		
	  initVComponent( panelHelper.vDef, null );
	  setValues( defValues );
      requestFocus( 0 );		
      addLines();
      endOfGui();
	  if (iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase( "true" ))
	  {	
		 setEnable( RunAsUserWinPanelHelper.USER_INDEX, true ); 
		 setEnable( RunAsUserWinPanelHelper.PASSWORD_INDEX, true );
	  }
	  else 
	  {
		 setEnable( RunAsUserWinPanelHelper.USER_INDEX, false ); 
		 setEnable( RunAsUserWinPanelHelper.PASSWORD_INDEX, false ); 
	  }

	  panelHelper.registerInstallVariables(getReplayVariableService());
      LogUtils.exiting(CLASS_NAME, methodName);
   }

   public void panelIsDisplayed()
   {
      GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
      Frame frame = gui.getFrame();
      // Each time the panel is shown, focus goes back to the first field, the user name.
      requestFocus(0);
   }

   public boolean okToContinue()
   {
      final String methodName = "okToContinue";
      LogUtils.entering(CLASS_NAME, methodName);
      String msg = null;
      
      GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
	  try
      {
		 // The wait cursor stays up during validation; the finally block restores the default
		 // cursor on every exit, including the early returns.
		 gui.getFrame().setCursor(Cursor.WAIT_CURSOR);
		 // The empty-field messages are rebuilt from the current entries so the retype message
		 // names the user just typed.
		 panelHelper.setUpErrorMessages(getUnsavedVals());

		 // Empty-field checking uses emptyMess. On failure the method returns before the account
		 // validator runs.
		 if ( !validateT(cVars, panelHelper.emptyMess, RunAsUserWinPanelHelper.RETYPE_PASSWORD_INDEX) )
		 {
				LogUtils.exiting(CLASS_NAME, methodName, false);
				return false;
		 }
					   
		 RunAsUserValidator validator = new RunAsUserValidator(ccpp, getUnsavedVals());
					   
		 if ( !validator.validate())
		 {
			// Error panel 2 asks whether to continue, and the entries are saved if the user
			// agrees. Error panel 1 shows the message and blocks. Any other error panel value
			// falls through to saveRes.
			if (validator.getErrorPanel() == 2 )
			{ 
			   if ( !getContinueWindow(validator.getErrorMessage()) )
			   {  return false;  }
			}
			else if ( validator.getErrorPanel() == 1 )
			{
			   getOkWindow(validator.getErrorMessage());
			   return false; 
			}			
		 }
		 saveRes( cVars );
	  }
      catch (Exception ex)
      {
         LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
         LogUtils.exiting(CLASS_NAME, methodName, false);
         return false;
      }
      finally
      {  gui.getFrame().setCursor(Cursor.DEFAULT_CURSOR);  }

      // Results are logged only on the path that saved them.
      ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
      LogUtils.exiting(CLASS_NAME, methodName, true);
      return true;
   }
}
