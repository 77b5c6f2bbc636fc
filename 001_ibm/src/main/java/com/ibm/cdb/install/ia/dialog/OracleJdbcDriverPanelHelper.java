/*
 * Defines the one-field installer panel that asks for the Oracle JDBC driver path and gives the
 * text that describes it in response files and replay. The constructor that takes ConsoleVariables
 * fills the inherited dialog definitions: one string line, a height of 30 for it, and index 0 as
 * the only field to validate. getTemplate and registerInstallVariables both work from the same
 * message key, ORACLE_JDBC_DRIVER_DOC, and the same variable name. The static firstSetup flag is
 * shared by every instance, so defaultValues is set to an empty array only on the first
 * console-style construction.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.util.ArrayList;
import java.util.Vector;

public class OracleJdbcDriverPanelHelper extends CommonPanelHelper
{

	private static final String COPYRIGHT = 
            "\n\nLicensed Materials - Property of Acme" +
            "\n5724-M19" +
            "\n(C)Copyright Acme Corporation 2006."+
            "\nAll Rights Reserved."+
            "\nUS Government Users Restricted Rights - Use, duplication "+
            "\nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	private static final String CLASS_NAME = OracleJdbcDriverPanelHelper.class.getName();
	public static final String ORACLE_JDBC_DRIVER_PATH = "ORACLE_JDBC_DRIVER_PATH";
	/**
	 * Position of the path field in vDef, in the validation index list and in the validator's
	 * inputValues array; all three must agree for validation errors to focus the right field.
	 */
	public static final int ORACLE_JDBC_DRIVER_PATH_INDEX = 0;

	public static final String ORACLE_JDBC_DRIVER = "ORACLE_JDBC_DRIVER";
	public static final String ORACLE_JDBC_DRIVER_DOC = "ORACLE_JDBC_DRIVER_DOC";
	public static final String SPECIFY_ORACLE_JDBC_DRIVER = "SPECIFY_ORACLE_JDBC_DRIVER";

	String jdbcPathLabel;
	/**
	 * Static, so it is shared across instances: once any console-style constructor has run, later
	 * constructions skip the defaultValues assignment.
	 */
	protected static boolean firstSetup = true;

	/**
	 * This constructor leaves title, intro message and dialog definitions unset; only the
	 * ConsoleVariables constructor fills them.
	 */
	public OracleJdbcDriverPanelHelper(IAHelperClass iaHelper)
	{
		super(iaHelper);
	}

	public OracleJdbcDriverPanelHelper(ConsoleVariables cVars, IAHelperClass iaHelper) 
	{
		super(iaHelper);
		String methodName = "OracleJdbcDriverPanelHelper - constructor";
		if(firstSetup)
		{
			// An empty array supplies no preset value for the path field.
			defaultValues = new String[]{};
		}
		LogUtils.entering(CLASS_NAME,methodName);
		indexesToValidate = new ArrayList();
		title = "";	
		introMessage = MessageCatalog.getMessage(ORACLE_JDBC_DRIVER);
		jdbcPathLabel = MessageCatalog.getMessage(SPECIFY_ORACLE_JDBC_DRIVER);
		heightDef = new Vector();
		vDef = new Vector();  
		// ORACLE_JDBC_DRIVER_PATH is the one variable name this panel adds to the console
		// variables.
		cVars.addName(ORACLE_JDBC_DRIVER_PATH);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(jdbcPathLabel,ConsoleDialog.DialogItemType.STRING,true));	
		heightDef.add(new Integer(30));
		// Only field 0 is listed, so the path is the only field validators check for this panel.
		indexesToValidate.add(new Integer(ORACLE_JDBC_DRIVER_PATH_INDEX));
		// Cleared after the setup above, so later constructions keep the defaultValues they
		// already have.
		firstSetup = false;
		LogUtils.exiting(CLASS_NAME,methodName);
	}

	/**
	 * @return return the content of a template for the values in this panel
	 */
	public static String getTemplate()
	{
		String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME, methodName);
		StringBuffer buff = new StringBuffer();
		// value stays empty, so the template line is always "ORACLE_JDBC_DRIVER_PATH=" followed by
		// a blank line, under the title made from ORACLE_JDBC_DRIVER_DOC.
		String value = "";
		StringBuffer title = new StringBuffer();
		title.append(MessageCatalog.getMessage(ORACLE_JDBC_DRIVER_DOC));

		buff = StringUtil.appendTitle(buff, title.toString());
		String option = ORACLE_JDBC_DRIVER_PATH + "=" + value;
		buff.append(option.trim() + "\n\n");
		LogUtils.exiting(CLASS_NAME, methodName);
		buff.trimToSize();
		return buff.toString();
	}

	public void registerInstallVariables (ReplayVariableService replay) 
	{
		String methodName = "registerInstallVariables";
		LogUtils.entering(CLASS_NAME, methodName);
		StringBuffer title = new StringBuffer();
		// the following line is added to the top of all the regions to 
		//generate separation of the sections
		title.append(MessageCatalog.getMessage(ORACLE_JDBC_DRIVER_DOC));
		// The trailing newline separates the section title from the registered variable in replay
		// output.
		title.append("\n");

		replay.register(ORACLE_JDBC_DRIVER_PATH,title.toString());
		LogUtils.exiting(CLASS_NAME,methodName);
	}
}
