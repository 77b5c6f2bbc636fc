/*
 * Drives the run-as-user page in the GUI installer, alongside the console dialog.
 * buildContentPanel creates the helpers, lays out the user and create-user fields from the
 * helper's line definitions and defaults, and sets focus. It enables or locks the fields by admin
 * state, then registers the replay variables. okToContinue validates the unsaved field values with
 * RunAsUserValidator and saves them through cVars only when allowed. It uses cVars and
 * panelHelper, so buildContentPanel must have run first.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.GUIAccess;

import java.util.Vector;
import java.util.logging.Level;

public class RunAsUserUnixPanel extends AbstractGuiPanelHelper {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp"+
	                                  "\n5724-M19"+
				                      "\n(C)Copyright Example Corporation 2006." +
				                      "\nAll Rights Reserved." +
				                      "\nUS Government Users Restricted Rights - Use, duplication " +
				                      "\nor disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
				                      "\n\n";
	
    private final static String CLASS_NAME=RunAsUserUnixPanel.class.getName();

    /**
     * Helper object to deal with console and unit test.
     */
    private ConsoleVariables cVars=null;   
	    
    /**
	 * helper object for GUI panel
	 */
	private RunAsUserUnixPanelHelper panelHelper=null;
	
	/**
	 * Reads IS_ADMIN and INSTALL_USER for the field locking.
	 */
	private IAHelperClass iaHelper;


	public RunAsUserUnixPanel() {
		super(RunAsUserUnixPanel.class);
	}
	
	
	@Override
	protected void buildContentPanel() {
		String methodName="buildContentPanel";
	    LogUtils.entering(CLASS_NAME,methodName);	   
	    // Both helpers are built before panelHelper because its constructor takes them and writes
	    // the default variables through iaHelper.
	    iaHelper=new IAHelperClass(ccpp);
	    cVars=new ConsoleVariables(ccpp);	    
	    panelHelper=new RunAsUserUnixPanelHelper(ccpp, cVars, iaHelper);
	    startGuiIntro(panelHelper.introMessage, 50);	    
	    // No start values are passed here, unlike the console version, which passes startVal.
	    Vector<ConsoleDialog.ConsoleDefVariable> defValues=cVars.getDefValues(panelHelper.defaultValues, null);
        initVComponent(panelHelper.vDef, null);
        setValues(defValues);		
		addLines();
		endOfGui();		
		title=panelHelper.title;		
		requestFocus(0);
			
		// For non-admins the user field is overwritten with INSTALL_USER and both fields are
		// locked. Any RUN_AS_USER default read back from an earlier visit is therefore replaced on
		// screen.
		if (iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase("true")) {
			setEnable(RunAsUserUnixPanelHelper.USER_INDEX, true);
	    	setEnable(RunAsUserUnixPanelHelper.CREATE_USER_INDEX, true);
		} else {
			setValue(RunAsUserUnixPanelHelper.USER_INDEX, iaHelper.getIASubVariable(RunAsUserUnixPanelHelper.INSTALL_USER));
			setEnable(RunAsUserUnixPanelHelper.USER_INDEX, false);
	    	setEnable(RunAsUserUnixPanelHelper.CREATE_USER_INDEX, false);
		}
		
		panelHelper.registerInstallVariables(getReplayVariableService());
		
		LogUtils.exiting(CLASS_NAME,methodName);
	}
	
	public void panelIsDisplayed(){
	    GUIAccess gui = (GUIAccess) ccpp.getService(GUIAccess.class);
	    gui.getFrame();
	}
	
	/**
	 * Error panel 2 asks whether to continue and blocks only if the user declines. Error panel 1
	 * shows the message and always blocks. A failure with any other panel value falls through and
	 * saves. An exception is logged and the method returns false.
	 */
	public boolean okToContinue(){
		String methodName="okToContinue";
	    LogUtils.entering(CLASS_NAME,methodName);
	    String msg=null;
	    try {
	    	// On Unix the unsaved values are [user, createFlag], matching the helper's USER_INDEX
	    	// and CREATE_USER_INDEX.
	    	RunAsUserValidator validator=new RunAsUserValidator(ccpp, getUnsavedVals());
	    	if (!validator.validate()){
	    		// In RunAsUserValidator, panel 2 is set only by the Windows password check outside
	    		// silent mode.
	    		if(validator.getErrorPanel() ==2) {
	    			if(getContinueWindow(validator.getErrorMessage())==false) {
	    				return false;
	    			}
	    		} else if(validator.getErrorPanel() ==1) {
	    			getOkWindow(validator.getErrorMessage());
	    			return false;
	    		}
	    	}

	    	// Reached when validation passed, when the user chose to continue, or when a failure
	    	// carries a panel other than 1 or 2.
	    	saveRes(cVars);
	    } catch(Exception ex) {
	    	// Any exception keeps the user on the page, and the dialog result is not logged.
	    	LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
	    	LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(false));
	    	return false;
	    }
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
	    LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(true));
		return true;
	}

	
}
