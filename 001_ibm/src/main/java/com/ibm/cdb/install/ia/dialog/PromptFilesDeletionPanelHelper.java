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
 * Used to generate the prompt message data to display by the installer
 * The user will be prompted if they wish to delete the installation
 * files associated with this installation.
 */
public class PromptFilesDeletionPanelHelper extends CommonPanelHelper {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" +
	"\n5724-M19\n(C)Copyright IBM Corporation 2006." +
	"\nAll Rights Reserved." +
	"\nUS Government Users Restricted Rights - Use, duplication " +
	"\nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	// LOGGER SETUP
	private static final String CLASS_NAME = PromptFilesDeletionPanelHelper.class.getName();
	
	// IA INSTALL VARIABLES
	public static final String REMOVE_ALL_FILES = "REMOVE_ALL_FILES";
	
	// Label objects which get created
	String yesLabel ;
	String noLabel;
	
    static boolean  firstSetup = true;
    /**
     * This is the default answer for the single radio choice: "true", which is the Yes button.
     */
    String[] defaultValues = {"true"};
	
	/**
	 * Constructs the helper without building the dialog definition.
	 * @param helperClass
	 */
	public PromptFilesDeletionPanelHelper(IAHelperClass helperClass) {
		// This constructor builds no dialog definition, so vDef, heightDef and the labels stay
		// unset.
		super(helperClass);
		
	}
	

	/**
	 * Constructs the helper and builds the yes/no dialog definition
	 * used in both GUI and console modes.
	 * @param cVars
	 * @param helperClass
	 */
	public PromptFilesDeletionPanelHelper(ConsoleVariables cVars,IAHelperClass helperClass)  {
		
		super(helperClass);
		
		defaultValues = new String[] {"true"};

		String methodName = "PromptFilesDeletionPanelHelper - constructor";
		
		title = "";
		// The prompt names the install directory taken from USER_INSTALL_DIR.
		introMessage = MessageCatalog.getMessage("FILE_DELETION_LABEL" , he.getIASubVariable("USER_INSTALL_DIR"));

		yesLabel = MessageCatalog.getMessage("YES_BUTTON");
		noLabel= MessageCatalog.getMessage("NO_BUTTON");
		
   	    //Radiobuttons
		vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();
		heightDef = new Vector<Integer>();

		// cVars receives REMOVE_ALL_FILES as the name under which the radio choice is saved.
		cVars.addName(REMOVE_ALL_FILES);

		Vector<ConsoleDialog.RadioButtonDef> rb =new Vector<ConsoleDialog.RadioButtonDef>();
		// Yes stores "true" and No stores "false".
		rb.add(new ConsoleDialog.RadioButtonDef(yesLabel,"true"));
		rb.add(new ConsoleDialog.RadioButtonDef(noLabel,"false"));
		vDef.add(new ConsoleDialog.ConsoleDialogLine(rb, ConsoleDialog.DialogItemType.RADIOCHOICE));
		// There is one height entry per dialog line; the radio line gets 40.
		heightDef.add(new Integer(40));
		
		LogUtils.logp(Level.INFO, CLASS_NAME,methodName,"Size of cVar is "+ String.valueOf(cVars.size()));
		LogUtils.logp(Level.INFO, CLASS_NAME,methodName, "Size of vDef is "+ String.valueOf(vDef.size()));

	}
	
    /**
     * getTemplate
     * helper method used to build the recorder file
     *
     * @return String the recorder template for the remove files panel
     */    
    public static String getTemplate() {

    	String methodName = "getTemplate";
    	LogUtils.entering(CLASS_NAME, methodName);
		
		StringBuffer buff = new StringBuffer(); 
		String value = null;
		String label = null;
		String option = null;

		// The recorder template line reads REMOVE_ALL_FILES=<VALUE message>, under a title taken
		// from REMOVE_ALL_FILES_DOC.
		value = MessageCatalog.getMessage("VALUE");
		label = MessageCatalog.getMessage(REMOVE_ALL_FILES + "_DOC");
		buff = StringUtil.appendTitle(buff,label);
		option = REMOVE_ALL_FILES + "=" + value;
		buff.append(option.trim() + "\n\n");

    	LogUtils.exiting(CLASS_NAME, methodName);
		return buff.toString();
    }

	/**
	 * register any variables with the ReplayVariableService
	 * @param replay the replay service object of interest 	 
	 */
	@Override
	public void registerUninstallVariables(ReplayVariableService replay) {
		
    	String methodName = "registerUninstallVariables";
    	LogUtils.entering(CLASS_NAME, methodName);
    		
		String additionalVariable;

		// Yes / No to Remove Files
		additionalVariable = REMOVE_ALL_FILES;
		// The replay documentation text comes from the REMOVE_ALL_FILES_DOC message key.
		replay.register(additionalVariable, MessageCatalog.getMessage(additionalVariable + "_DOC"));
	
		// set value to true if other NOT set
   		if ( getIAHelper().getIASubVariable(REMOVE_ALL_FILES) == null)
   		{
   			// Only an unset variable is given the default "true", so a recorded "false" is kept.
   			getIAHelper().setIAVariable(REMOVE_ALL_FILES,"true");
   		}
		
    	LogUtils.exiting(CLASS_NAME, methodName);
	}
}
