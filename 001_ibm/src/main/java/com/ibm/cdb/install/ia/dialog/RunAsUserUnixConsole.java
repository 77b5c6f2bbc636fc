/*
 * Drives the run-as-user page in console mode. co_setup builds the IAHelperClass and
 * RunAsUserUnixPanelHelper that supply the title, intro text, line definitions and defaults, and
 * it registers the replay variables. co_executeConsoleAction relies on those fields, so it must
 * run afterwards. It builds a ConsoleDialog and attaches a field validator that runs
 * RunAsUserValidator once the last field is entered. It locks the fields for non-admins, runs the
 * dialog and saves the results. It forces the create flag off when the validator found an existing
 * user.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.AbstractConsoleExecuteDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;
import java.util.logging.Level;

public class RunAsUserUnixConsole extends AbstractConsoleExecuteDialog{

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp"+
			"\n5724-M19" +
			"\n(C)Copyright Example Corporation 2006."+
			"\nAll Rights Reserved."+
			"\nUS Government Users Restricted Rights - Use, duplication "+
			"\nor disclosure restricted by GSA ADP Schedule Contract with Example Corp."+
			"\n\n";

	private final static String CLASS_NAME=RunAsUserUnixConsole.class.getName();

	/**
	 *GUI panel helper
	 */
	private RunAsUserUnixPanelHelper panelHelper=null;
	
	/**
	 * Created in co_setup from the console proxy and shared with panelHelper; used to read
	 * IS_ADMIN and to write CREATE_RUN_AS_USER.
	 */
	private IAHelperClass iaHelper;
	
	public RunAsUserUnixConsole() {
		super(RunAsUserUnixConsole.class);
	}

	/**
	 * Generate the dialog's components.
	 * @return true, if success, otherwise false.
	 */
	@Override
	protected boolean co_setup() {
		String methodName="co_setup";

		// iaHelper must exist first because the panel helper constructor reads IS_ADMIN and writes
		// the default variables through it.
		iaHelper=new IAHelperClass(cccp);
		panelHelper=new RunAsUserUnixPanelHelper(cccp, cVars, iaHelper);

		title=panelHelper.title;
		introMessage=panelHelper.introMessage;

		panelHelper.registerInstallVariables(getReplayVariableService());
		return true;
	}


	@Override
	protected void co_executeConsoleAction() throws PreviousRequestException {
		String methodName="co_executeConsoleAction";
		LogUtils.entering(CLASS_NAME,methodName);

		try {			
			// The defaults come from the helper's defaultValues, combined with the inherited
			// startVal.
			Vector<ConsoleDialog.ConsoleDefVariable> defValues=cVars.getDefValues(panelHelper.defaultValues, startVal);

			ConsoleDialog dialog=new ConsoleDialog();
			dialog.setEnaVAll(panelHelper.vDef.size());
			dialog.setIntroInfo(introMessage);
			// The anonymous validator keeps the last failure's message and continue flag in its
			// own fields, which the dialog reads back through the two getters.
			final ConsoleDialog.IValidateField ccp=new ConsoleDialog.IValidateField() {

				String errorMsg=null;
				boolean continueOnError=false;
				public String getErrorMessage(){
					return errorMsg;
				}
				public boolean isOKToContinueOnError(){
					return continueOnError;
				}

				@Override
				public boolean validate(CustomCodeConsoleProxy cccp, int index,
						Vector<String> vals, String inputValue) {
					String methodName="validate";
					LogUtils.entering(CLASS_NAME,methodName);
					boolean validateAll=false;
					// validate all fields once the last field of the platform's dialog is entered
					if (OSInfo.isWindows()) {
						if (index==3)
							validateAll=true;
					} else
					if (index==1)
						validateAll=true;
					if (validateAll) {
						// The array holds the earlier answers plus the current one. For example,
						// at index 1 with vals ["dbuser"], values becomes ["dbuser", inputValue].
						// vals must not hold more than index entries, or the copy runs past the
						// array.
						String[] values=new String[index+1];
						for(int idx=0; idx<vals.size(); idx++) {
							values[idx]=vals.get(idx);
						}
						values[index]=inputValue;	

						// This cccp is the callback parameter, which shadows the inherited field
						// of the same name.
						RunAsUserValidator validator= new RunAsUserValidator(cccp, values);
						if (!validator.validate()){
							errorMsg=validator.getErrorMessage();
							continueOnError=validator.isOKToContinueOnError();
							LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(false));
							return false;
						}
					}
					LogUtils.exiting(CLASS_NAME,methodName,Boolean.valueOf(true));
					return true;
				}
			};

			// Non-admins get both fields disabled, so they keep the defaults the helper prepared.
			// A null IS_ADMIN throws here and ends in the generic catch below, so the dialog never
			// runs.
			if (iaHelper.getIASubVariable("IS_ADMIN").equalsIgnoreCase("true")) {
				dialog.setEnabled(0, true);
				dialog.setEnabled(1, true);
			} else {
				dialog.setEnabled(0, false);
				dialog.setEnabled(1, false);
			}       	
			dialog.setValidate(ccp);

			runI=dialog.createDialogI(panelHelper.vDef, defValues);
			runDialog();

			cVars.saveRes(runI.getResV());
			// isValidUser is static and holds the result of the last validate call. An existing
			// user is never created, so the create flag is forced to "false".
			if (RunAsUserValidator.isValidUser()) {
				iaHelper.setIAVariable(RunAsUserUnixPanelHelper.CREATE_RUN_AS_USER,"false");
			}
		}  catch (PreviousRequestException ex) {
			// Rethrown so the installer can handle a request to go back. Every other exception is
			// logged and swallowed, so the dialog result is still logged below.
			throw ex;
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME,methodName, ex.getMessage(), ex);
		}
		// Runs after both success and a caught exception.
		ConsoleDialog.logDialogResult(panelHelper.vDef, cVars);
		LogUtils.exiting(CLASS_NAME,methodName);
	}

}
