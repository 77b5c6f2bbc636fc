/*
 * Holds the install type panel definition shared by the console and GUI panels. The constructor
 * builds the vDef lines, their matching heightDef heights, the cVars names and defaultValues. It
 * picks the layout from whether DB2 is already installed, GUIMode and IS_ADMIN. In GUI mode, blank
 * or info lines sit between fields, which is why INSTALL_DB2 is at index 2 there but at
 * INSTALL_DB2_CONSOLE_INDEX 1 in the console. registerInstallVariables registers the
 * LICENSE_ACCEPTED and INSTALL_TYPE replay variables and fills their defaults, and getTemplate
 * returns a documented INSTALL_TYPE sample.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.Debug;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.util.Vector;
import java.util.logging.Level;

public class InstallationTypePanelHelper extends CommonPanelHelper {
	private static final String COPYRIGHT =
		"\n\n"
			+ "Licensed Materials - Property of Acme\n"
			+ "5724-M19\n"
			+ "(C)Copyright Acme Ltd. 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
		  
	private static final String CLASS_NAME = InstallationTypePanelHelper.class.getName();
	
	public static final String ADVANCED = "advanced";
	public static final String SIMPLE = "simple";
	/**
	 * Installer variable read to decide whether DB2 is present; "true" or "yes", in any case,
	 * counts as installed.
	 */
	public static final String DB2_IS_INSTALLED = "DB2_IS_INSTALLED";
		
	public static final String INSTALL_TYPE = "INSTALL_TYPE";
	public static final String INSTALL_DB2 = "INSTALL_DB2";
	
	/**
	 * INSTALL_TYPE radio button index
	 */
	public static final int SIMPLE_INDEX = 0;
	public static final int ADVANCED_INDEX = 1;
		
	/**
	 * INSTALL_DB2 index
	 */
	public static final int INSTALL_DB2_INDEX = 2;
	/**
	 * Console position of the INSTALL_DB2 line; unlike INSTALL_DB2_INDEX, the console layout has
	 * no blank line before it.
	 */
	public static final int INSTALL_DB2_CONSOLE_INDEX = 1;
	private static boolean firstSetup = true;
	
	String simpleLabel;
	String advancedLabel;
	String installDB2Label; 
	String alreadyInstalledLabel;
	String adminInfoLabel;
	
	/**
	 * Set only by the two-argument constructor; the panels read it to hide or lock the DB2 option.
	 */
	boolean isDB2Installed = false;
	
	public InstallationTypePanelHelper(IAHelperClass iaHelper) {
		super(iaHelper);
	}
	
	public InstallationTypePanelHelper(ConsoleVariables cVars, IAHelperClass iaHelper) {
		super(iaHelper);
		String methodName = "InstallationTypePanelHelper - constructor";
		// Fallback defaults only; every branch below replaces them to match the lines it actually
		// adds.
		defaultValues = new String[] { SIMPLE, null, "true"};
		title = "";
		introMessage = MessageCatalog.getMessage("CHOOSE_INSTALLATION_TYPE");
		
		simpleLabel = MessageCatalog.getMessage("TYPICAL_INSTALL_2");
		advancedLabel = MessageCatalog.getMessage("CUSTOM_INSTALL_2");
		installDB2Label = MessageCatalog.getMessage("INSTALL_DB2");
		alreadyInstalledLabel = MessageCatalog.getMessage("DB2_ALREADY_INSTALLED");
		
		String db2IsInstalled = he.getIASubVariable(DB2_IS_INSTALLED);
		vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();
		heightDef = new Vector<Integer>();
		
		
		// DB2 present: the layout has the install type choice plus, in GUI mode, an
		// already-installed notice. There is no INSTALL_DB2 field, and the variable is forced to
		// "false". GUI defaults are [simple, null, false] for two lines, and console defaults are
		// [simple, false] for one line.
		if(db2IsInstalled.equalsIgnoreCase("true")  || db2IsInstalled.equalsIgnoreCase("yes")) {
			isDB2Installed = true;
			cVars.addName(INSTALL_TYPE);
			Vector<ConsoleDialog.RadioButtonDef> bChoice = new Vector<ConsoleDialog.RadioButtonDef>();
			bChoice.add(new ConsoleDialog.RadioButtonDef(simpleLabel, SIMPLE));
			bChoice.add(new ConsoleDialog.RadioButtonDef(advancedLabel, ADVANCED));
			vDef.add(new ConsoleDialog.ConsoleDialogLine(bChoice, ConsoleDialog.DialogItemType.RADIOCHOICE));
			heightDef.add(80);
			if(GUIMode) {
				cVars.addName("DUMMY_VAR");
				vDef.add(new ConsoleDialog.ConsoleDialogLine(alreadyInstalledLabel, ConsoleDialog.DialogItemType.TEXT_INFO, true));
				heightDef.add(30);
				defaultValues = new String[] { SIMPLE, null, "false"};
			} else {
				defaultValues = new String[] { SIMPLE, "false"}; // Hide install DB2 option 
			}
			he.setIAVariable(INSTALL_DB2, "false"); // Disable install cause it is already installed
		} else {
			if (Debug.isDebug()) {
				LogUtils.logp(Level.INFO, CLASS_NAME,methodName, "Add " +INSTALL_TYPE);
			}
			cVars.addName(INSTALL_TYPE);
			Vector<ConsoleDialog.RadioButtonDef> bChoice = new Vector<ConsoleDialog.RadioButtonDef>();
			bChoice.add(new ConsoleDialog.RadioButtonDef(simpleLabel, SIMPLE));
			bChoice.add(new ConsoleDialog.RadioButtonDef(advancedLabel, ADVANCED));
			vDef.add(new ConsoleDialog.ConsoleDialogLine(bChoice, ConsoleDialog.DialogItemType.RADIOCHOICE));
			heightDef.add(80);
			if(GUIMode) {
				if (Debug.isDebug()) {
					LogUtils.logp(Level.INFO, CLASS_NAME,methodName, "Add BLANK_LINE");
				}
				cVars.addName("DUMMY_VAR"); // blank line
				vDef.add(new ConsoleDialog.ConsoleDialogLine("     ", ConsoleDialog.DialogItemType.BLANK, true));
				heightDef.add(30);
			}
			if (Debug.isDebug()) {
				LogUtils.logp(Level.INFO, CLASS_NAME,methodName, "Add " +INSTALL_DB2);
			}
			cVars.addName(INSTALL_DB2);
			vDef.add(new ConsoleDialog.ConsoleDialogLine(installDB2Label, ConsoleDialog.DialogItemType.YESNOCHOICE, true));
			heightDef.add(20);
			if(GUIMode) {
				if (Debug.isDebug()) {
					LogUtils.logp(Level.INFO, CLASS_NAME,methodName, "Add BLANK_LINE");
				}
				cVars.addName("DUMMY_VAR"); // blank line
				vDef.add(new ConsoleDialog.ConsoleDialogLine("     ", ConsoleDialog.DialogItemType.BLANK, true));
				heightDef.add(30);
				defaultValues = new String[] { SIMPLE, null, "true", null };
			} else {
				defaultValues = new String[] { SIMPLE, "true"};
			}
			String adminValue = he.getIASubVariable("IS_ADMIN");
			// For non-admin users (IS_ADMIN "false" or "no"), INSTALL_DB2 defaults to "false". In
			// GUI mode a fifth line, the root-required notice, is appended after the second blank,
			// while defaultValues stays four entries long.
			if(adminValue.equalsIgnoreCase("false") || adminValue.equalsIgnoreCase("no")) {
				if(GUIMode) {
					if (Debug.isDebug()) {
						LogUtils.logp(Level.INFO, CLASS_NAME,methodName, "Add TEXT_INFO");
					}
					cVars.addName("DUMMY_VAR"); // root required notice
					vDef.add(new ConsoleDialog.ConsoleDialogLine(MessageCatalog.getMessage("INSTALL_DB2_REQUIRED_ROOT"), ConsoleDialog.DialogItemType.TEXT_INFO, true));
					heightDef.add(30);
					defaultValues = new String[] { SIMPLE, null, "false", null };
				} else {
					defaultValues = new String[] { SIMPLE, "false"};
				}
			} 
		}
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of cVar is " + String.valueOf(cVars.size()));
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of vDef is " + String.valueOf(vDef.size()));
		// Builds a space-separated list of defaults for the log; null entries print as "null".
		StringBuffer defValues = new StringBuffer();
		
		for(int i = 0 ; i < defaultValues.length; i++) {
			defValues.append(" ");
			defValues.append(defaultValues[i]);
		} 
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Default values are " + defValues.toString());

	}
	
	protected boolean isDB2Installed() {
		return isDB2Installed;
	}
	
	/**
	 * Returns the INSTALL_TYPE_DOC heading followed by the line INSTALL_TYPE=advanced. The
	 * trailing blank line is removed by the final trim.
	 */
	public static String getTemplate() {
		String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME , methodName);
		StringBuffer buff = new StringBuffer();
		String title = MessageCatalog.getMessage("VALUE");
		
		String installTypeDoc = MessageCatalog.getMessage("INSTALL_TYPE_DOC");
		String installDB2Doc = MessageCatalog.getMessage("INSTALL_DB2_DOC");
		buff = StringUtil.appendTitle(buff, installTypeDoc);
		
		String option = INSTALL_TYPE + "="+ ADVANCED;
		buff.append(option.trim() + "\n");
		
		buff.append("\n");
		LogUtils.exiting(CLASS_NAME , methodName);
		buff.trimToSize();
		return buff.toString().trim();
	}

	   /**
	    * Registers LICENSE_ACCEPTED and INSTALL_TYPE with their catalog descriptions.
	    * LICENSE_ACCEPTED is set to "true" on every call. INSTALL_TYPE is set to simple only when
	    * it has no value, so an existing choice is kept.
	    */
	   public void registerInstallVariables(ReplayVariableService replay) {
	   	String methodName = "registerInstallVariables";
	   	LogUtils.entering(CLASS_NAME , methodName);
	        
	   	String title = MessageCatalog.getMessage("LAP_DOC");
	   	replay.register("LICENSE_ACCEPTED", title);
	   	getIAHelper().setIAVariable("LICENSE_ACCEPTED", "true");
	    
	   	title = MessageCatalog.getMessage("INSTALL_TYPE_DOC");
	   	replay.register(INSTALL_TYPE, title);
	   	
	   	// Default INSTALL_TYPE to simple when it is not set
	   	if(getIAHelper().getIASubVariable(INSTALL_TYPE) == null) {
	   		getIAHelper().setIAVariable(INSTALL_TYPE, SIMPLE);
	   	}
	   	LogUtils.exiting(CLASS_NAME , methodName);

	   }
}
