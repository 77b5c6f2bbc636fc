package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.util.Vector;
import java.util.logging.Level;

/**
 * 
 * Helper that sets up the database type selection shared by the GUI panel
 * and the console dialog.
 *  
 */
public class DatabaseTypePanelHelper extends CommonPanelHelper {
	
	private static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of IBM\n5724-M19\n"
			+ "(C)Copyright IBM Corporation 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final String CLASS_NAME = DatabaseTypePanelHelper.class.getName();

	
	// The name of the database type variable.
	public static final String DB_TYPE = "DB_TYPE";  
	
	/**
	 * Static, so it is shared by every helper in the JVM. Only the first helper built, GUI or
	 * console, applies the default "2". Later ones reuse the current DB_TYPE, which keeps an
	 * earlier choice.
	 */
	private static boolean firstSetup = true;
	
	String db2Label = null;
	String oracleLabel = null;
	String db2zosLabel = null;
	
	boolean GUIMode = false;
	
	public DatabaseTypePanelHelper(IAHelperClass iaHelper) {
		super(iaHelper);
	}
	
	/**
	 * Need to set up the variable settings assoicated with this panel
	 * @param cVars the console management variables
	 */
	public DatabaseTypePanelHelper(ConsoleVariables cVars, IAHelperClass iaHelper) {
		super(iaHelper);
		String methodName = "DatabaseTypePanelHelper - constructor";
		
		this.title = "";
		introMessage=MessageCatalog.getMessage("DATABASE_TYPE_LABEL");
		
		setDefaults();
		
		db2Label = MessageCatalog.getMessage("DB2_LABEL");
		oracleLabel = MessageCatalog.getMessage("ORACLE_LABEL");
		db2zosLabel = MessageCatalog.getMessage("DB2_ZOS_LABEL");
		
		// Set up vectors	
		heightDef = new Vector<Integer>();
		vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();
		
		// All Variables must be added to the console vars to access database values easily
		
		cVars.addName(DB_TYPE);

		Vector<ConsoleDialog.RadioButtonDef> bChoice = new Vector<ConsoleDialog.RadioButtonDef>();
		// The display order is DB2, DB2 z/OS, Oracle, but the stored values are "2", "3", "1".
		// DB_TYPE holds the value, not the position, and DatabaseTypeValidator accepts exactly
		// these three.
		bChoice.add(new ConsoleDialog.RadioButtonDef(db2Label, "2"));
		bChoice.add(new ConsoleDialog.RadioButtonDef(db2zosLabel, "3"));
		bChoice.add(new ConsoleDialog.RadioButtonDef(oracleLabel, "1"));
		
		vDef.add(new ConsoleDialog.ConsoleDialogLine(bChoice, ConsoleDialog.DialogItemType.RADIOCHOICE));
		
		// Add the heights to adjust GUI
		heightDef.add(new Integer(50));
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of cVar is " + String.valueOf(cVars.size()));
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of vDef is " + String.valueOf(vDef.size()));
		StringBuffer defValues = new StringBuffer();
		// Each default is preceded by a space, so the log reads "Default values are  2".
		for (int i =0; i < defaultValues.length; i++) {
			defValues.append(" ");
			defValues.append(defaultValues[i]);
		}
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Default values are " + defValues.toString());
	}

	private void setDefaults() {
		String methodName = "setDefaults";
		LogUtils.entering(CLASS_NAME, methodName);
		// Default to DB2 on the first setup, afterwards reuse the current value.
		if (firstSetup) {
			firstSetup = false;
			// One default for each name added to cVars. Here that is only DB_TYPE.
			defaultValues = new String [] {"2"};
			he.setIAVariable(DB_TYPE, "2");
		} else
			defaultValues = new String [] {he.getIASubVariable(DB_TYPE)};
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	/**
	 * Returns a response file template for the option.
	 * @return the template for the option
	 */								  
	public static String getTemplate() {
		String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME, methodName);
		
		StringBuffer buff = new StringBuffer();
		String title = MessageCatalog.getMessage("DATABASE_TYPE_LABEL");
		title = title + "\n" +  MessageCatalog.getMessage("DATABASE_TYPE_DOC");
		
		// Break up the title by newline and append to buffer.
		buff = StringUtil.appendTitle(buff, title);
		
		String option = DB_TYPE + "=2";
		buff.append(option.trim() + "\n\n");
		
		LogUtils.exiting(CLASS_NAME, methodName);
		buff.trimToSize();
		return buff.toString();
	} /* getTemplate() */
	
	
	@Override
	public void registerInstallVariables(ReplayVariableService replay) {
		String methodName = "registerInstallVariables";
		LogUtils.entering(CLASS_NAME, methodName);
		
		String title = MessageCatalog.getMessage("DATABASE_TYPE_LABEL");
		title = title + "\n" + MessageCatalog.getMessage("DATABASE_TYPE_DOC");
		
		// Only null is replaced with "2". An empty string is kept and left to
		// DatabaseTypeValidator.
		if (getIAHelper().getIASubVariable(DB_TYPE)==null)
			getIAHelper().setIAVariable(DB_TYPE, "2");
		
		replay.register(DB_TYPE, title);

		LogUtils.exiting(CLASS_NAME, methodName);
	}

}
