/*
 * GUI counterpart of the server-ports console dialog. buildContentPanel lays out the port fields
 * with the helper's heights and default values. okToContinue first checks for empty fields, then
 * runs ServerPortsValidator over all unsaved values; on failure it shows the message and moves
 * focus to the field the validator reports. On success the values are saved into cVars.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.ConsoleDefVariable;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Frame;
import java.util.Vector;
import java.util.logging.Level;

/**
 * <p> Class: ServerPortsPanel</p>
 * 
 */
public class ServerPortsPanel extends AbstractGuiPanelHelper
{
   private static final String CLASS_NAME = ServerPortsPanel.class.getName();
   private ConsoleVariables cVars = null;
   private ServerPortsPanelHelper panelHelper = null;
   private IAHelperClass iaHelper;

   public ServerPortsPanel()
   {  super(ServerPortsPanel.class); }

   protected void buildContentPanel()
   {
      final String methodName = "buildContentPanel";
      LogUtils.entering(CLASS_NAME, methodName);

      iaHelper = new IAHelperClass(ccpp);
	  cVars = new ConsoleVariables( ccpp );
	  panelHelper = new ServerPortsPanelHelper( cVars, iaHelper );
      title = panelHelper.title;
      startGuiIntro(panelHelper.introMessage, 50 );
		
	  // Get the reply values for IA setup
	  Vector <ConsoleDefVariable> defValues = cVars.getDefValues(panelHelper.defaultValues , null);
		
	  // Field heights come from the helper, unlike the run-as-user panel, which passes null.
	  initVComponent( panelHelper.vDef, panelHelper.getHeightDef() );
	  setValues( defValues );
      addLines();
      endOfGui();
		
	  panelHelper.registerInstallVariables(getReplayVariableService());
      LogUtils.exiting(CLASS_NAME, methodName);
   }

   public void panelIsDisplayed()
   {
      GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
      Frame frame = gui.getFrame();
   }

   public boolean okToContinue()
   {
      final String methodName = "okToContinue";
      LogUtils.entering(CLASS_NAME, methodName);
      String msg = null;
     	      
	  try
      {
		if ( !validateT(cVars, panelHelper.getErrorMessages(), -1) )
		{
			LogUtils.exiting(CLASS_NAME, methodName, false);
			return false;
		}
		
		ServerPortsValidator validator = new ServerPortsValidator(ccpp, getUnsavedVals());
		if ( !validator.validate())
		{
			getOkWindow(validator.getErrorMessage());
			// Focus moves to the field index the validator reports, so the user lands on the
			// offending port.
			requestFocus(validator.getFocusIndex());
			return false;
		}
		saveRes( cVars );
	  }
      catch (Exception ex)
      {  LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex); }

      ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
      LogUtils.exiting(CLASS_NAME, methodName, true);
      return true;
   }
   
   
}
