/*
 * Runs the console version of the installation type dialog. co_setup builds an
 * InstallationTypePanelHelper, which supplies the title, intro text, line definitions and
 * defaults, and registers the replay variables. co_executeConsoleAction then shows the dialog and
 * saves its answers into cVars. A validator on the dialog watches the install type answer and
 * turns the INSTALL_DB2 line on or off through setEnabledDB2Install, which also weighs admin
 * rights, platform and whether DB2 is already present. co_setup must run first, because the later
 * steps read panelHelper and iaHelper.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

/**
 * Installation Type Option console GUI
 */
public class InstallationTypeConsole extends AbstractConsoleExecuteDialog {
	private static final String COPYRIGHT=
		"\n\n" +
		"Licensed Materials - Property of Acme\n" +
		"5724-M19\n" +
		"(C)Copyright Acme Ltd. 2006.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
	
      private static final String CLASS_NAME = InstallationTypeConsole.class.getName();

	private InstallationTypePanelHelper panelHelper = null;
	private IAHelperClass iaHelper;

     public InstallationTypeConsole() {
    	super(InstallationTypeConsole.class);
    } 
    
    protected boolean co_setup() {
    	String methodName = "co_setup";
        iaHelper = new IAHelperClass(cccp);
    	panelHelper =  new InstallationTypePanelHelper(cVars, iaHelper);	  
	    title = panelHelper.title;
        introMessage = panelHelper.introMessage;
        
        panelHelper.registerInstallVariables(getReplayVariableService());

		return true;
	}
	
	/**
	 * Turns the INSTALL_DB2 console line on or off. On AIX, Solaris and zLinux the line is always
	 * disabled, whatever state asks for, in two cases: the user is not an admin (IS_ADMIN is not
	 * "true"), or the hardware is not 64-bit capable. The 32-bit case also sets INSTALL_DB2 to
	 * "false". In every other case state is applied only when DB2 is not yet installed, because
	 * the console layout then has no INSTALL_DB2 line.
	 */
	private void setEnabledDB2Install(ConsoleDialog dialog, boolean state) {
		String methodName = "setEnabledDB2Install";
		if(OSInfo.getOSInfo() == OSInfo.AIX || OSInfo.getOSInfo() == OSInfo.SOLARIS 
				|| OSInfo.getOSInfo() == OSInfo.ZLINUX) {
			String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
			if(!isAdmin.equalsIgnoreCase("true")) {
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Disable DB2 install for non-root user");
				dialog.setEnabled(InstallationTypePanelHelper.INSTALL_DB2_CONSOLE_INDEX, false);
				return;
			} else if(!OSInfo.is64bitCapable(cccp)) {
				iaHelper.setIAVariable(InstallationTypePanelHelper.INSTALL_DB2, "false");
				LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, "DB2 V9.5 is not supported on current " +
						"32-bit hardware");
				dialog.setEnabled(InstallationTypePanelHelper.INSTALL_DB2_CONSOLE_INDEX, false);
				return;
			}
		}
		if(!panelHelper.isDB2Installed()) { // Only check for db2 not installed 
			dialog.setEnabled(InstallationTypePanelHelper.INSTALL_DB2_CONSOLE_INDEX, state); // Enable or disable the DB2 install option
		} 
	}
 
    /**
	 * This method gathers the GUInput.
	 */
	protected void co_executeConsoleAction() throws PreviousRequestException {
		String methodName = "co_executeConsoleAction";
	   	LogUtils.entering(CLASS_NAME , methodName);
		try {
			Vector<ConsoleDialog.ConsoleDefVariable> defValues = cVars.getDefValues(
					panelHelper.defaultValues, startVal);

			final ConsoleDialog dialog = new ConsoleDialog();
			dialog.setEnaVAll(panelHelper.vDef.size());
			dialog.setIntroInfo(introMessage);
			
			// Called for each answered field with its index i and value ival, and only field 0,
			// the install type, has any effect. Choosing simple enables the INSTALL_DB2 line for
			// admins and disables it for others, and any other type disables it. It always returns
			// true, so it never rejects an answer.
			ConsoleDialog.IValidateField validator = new ConsoleDialog.IValidateField() {
		    	String errorMsg = null;
		    	boolean continueOnError = false;
		   
			   public String getErrorMessage() {
				   return errorMsg;
			   }
			   
			   public boolean isOKToContinueOnError() {
				   return continueOnError;
			   }
	    	    
			   public boolean validate(CustomCodeConsoleProxy cccp, int i, 
	    			Vector<String> values, String ival) {
				   String methodName = "validate";
				   LogUtils.entering(CLASS_NAME, methodName);
	    	    	
	    	    	if(Debug.isDebug()) {
	    	    		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "i=" + String.valueOf(i));
	    	    		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "ival=" + ival);
			   
	    	    	}
	    	    	if(i == 0 && 
    	    			ival.equalsIgnoreCase(InstallationTypePanelHelper.SIMPLE)){
				   		String isAdmin = iaHelper.getIASubVariable("IS_ADMIN");
				   		if(isAdmin.equalsIgnoreCase("true")) {
				   			setEnabledDB2Install(dialog, true); // Enable the DB2 install option
				   			if(Debug.isDebug()) {
				   				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Enable DB2 install option for simple install path");
				   			}
				   		} else {
				   			setEnabledDB2Install(dialog, false); // Disable the DB2 install option
				   			if(Debug.isDebug()) {
				   				LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Disable DB2 install option for non root/admin user");
				   			}

				   		}
	    	    	} else if (i == 0) {
	    	    		setEnabledDB2Install(dialog, false); // Disable the DB2 install option

	    	    		if(Debug.isDebug()) {
				   			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Disable DB2 install option for advanced install path.");
				   		}
				   		
				   }
				   
				   LogUtils.exiting(CLASS_NAME, methodName, true);
				   return true;
				}				
			};
			
			dialog.setValidate( validator );
			
			runI = dialog.createDialogI(panelHelper.vDef, defValues);
			runDialog();

			// The validator changes only whether the line is enabled, not the stored answer, so an
			// advanced choice needs the INSTALL_DB2 entry forced here. For example, results
			// [advanced, true] become [advanced, false] before saving. This is skipped when DB2 is
			// installed, because that layout has no INSTALL_DB2 line.
			if (!panelHelper.isDB2Installed()) {
				if(runI.getResV().get(0).equalsIgnoreCase(
        	    		InstallationTypePanelHelper.ADVANCED)){
					runI.getResV().set(InstallationTypePanelHelper.INSTALL_DB2_CONSOLE_INDEX, "false");
				} 
			}
			
			cVars.saveRes(runI.getResV());
		} catch (PreviousRequestException ex) {
			throw ex;
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(), ex);
		}
			
		// Runs even after a logged failure, so the log shows whatever cVars holds at that point.
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		LogUtils.exiting(CLASS_NAME , methodName);
	}
}
