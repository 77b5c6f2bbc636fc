/*
 * Builds the one radio choice among file, LDAP and VMM user registries, keeps the chosen value in
 * the installer variable USER_REGISTRY_OPTION, and supplies the response-file template and replay
 * registration for it. The two-argument constructor loads the localized labels and picks the
 * default through setDefaults. It then registers the variable name with the console variables and
 * adds a single radio-choice line to vDef, with a matching height in heightDef. Because
 * setDefaults depends on the static firstSetup flag, only the first instance defaults to file;
 * later instances read back whatever the variable currently holds. getTemplate is static and needs
 * no instance.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.util.Vector;

/**
 * A helper class for user registry option.
 * Contains the logic for getting console output and response file values.
 */
public class UserRegistryOptionPanelHelper extends CommonPanelHelper 
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    /** Standard classname for logging purposes */
	private static final String CLASS_NAME = UserRegistryOptionPanelHelper.class.getName();

	/**
	 * Serves as the installer variable name and the message key; with "_DOC" appended it also keys
	 * the help text.
	 */
	public static final String USER_REGISTRY_OPTION = "USER_REGISTRY_OPTION";
	/**
	 * The stored values of the three radio buttons; the validator accepts them ignoring case.
	 */
	public static final String FILE = "file";
	public static final String LDAP = "ldap";
	public static final String VMM = "vmm";
	
	String fileLabel;
	String ldapLabel;
	String vmmLabel;

	/**
	 * Static, so it is shared by every instance; nothing shown sets it back to true.
	 */
	static boolean firstSetup = true;
	
	
	/**
	 * Constructor.
	 * 
	 * @param helperClass
	 */
	public UserRegistryOptionPanelHelper(IAHelperClass helperClass)
	{
		// This constructor leaves title, defaults, vDef and heightDef unset.
		super(helperClass);
	}

	
	/**
	 * Constructor.
	 * 
	 * @param cVars
	 * @param helperClass
	 */
	public UserRegistryOptionPanelHelper(ConsoleVariables cVars, IAHelperClass helperClass) 
	{
		super(helperClass);
		String methodName = "UserRegistryOptionPanelHelper - constructor";

		title = MessageCatalog.getMessage(USER_REGISTRY_OPTION);
		introMessage = MessageCatalog.getMessage(USER_REGISTRY_OPTION);
		setDefaults();
		fileLabel = MessageCatalog.getMessage("FILE_BASED_REGISTRY");
		ldapLabel = MessageCatalog.getMessage("LDAP_REGISTRY");
		vmmLabel = MessageCatalog.getMessage("VMM_REGISTRY");
		
		heightDef = new Vector<Integer>();
		vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();
		
		// Registers the single name that matches the single dialog line added below.
		cVars.addName(USER_REGISTRY_OPTION);

		Vector<ConsoleDialog.RadioButtonDef> bChoice = new Vector<ConsoleDialog.RadioButtonDef>();
		// The button order here is the order shown; each button pairs its label with the value
		// that is stored when it is picked.
		bChoice.add(new ConsoleDialog.RadioButtonDef(fileLabel, FILE));
		bChoice.add(new ConsoleDialog.RadioButtonDef(ldapLabel, LDAP));
		bChoice.add(new ConsoleDialog.RadioButtonDef(vmmLabel, VMM));
		vDef.add(new ConsoleDialog.ConsoleDialogLine(bChoice, ConsoleDialog.DialogItemType.RADIOCHOICE));
		// heightDef runs parallel to vDef, with one height for each line.
		heightDef.add(new Integer(50));
	}
		
	
	/**
	 * Sets the default value: file on the first setup,
	 * otherwise the previously selected value.
	 */
	private void setDefaults()
	{
		final String methodName = "setDefaults";
		LogUtils.entering(CLASS_NAME, methodName);
		if (firstSetup)
		{
			// On the first call the default is {"file"} and the variable is set to "file"; on a
			// later call after the user picked LDAP, the default becomes {"ldap"}.
			defaultValues = new String[]{FILE};
			firstSetup = false;
			// set the variable for all other panels to reference
			he.setIAVariable(USER_REGISTRY_OPTION, FILE);
		}
		else
		{
			defaultValues = new String[]{he.getIASubVariable(USER_REGISTRY_OPTION)};
		}

		LogUtils.exiting(CLASS_NAME, methodName);	

	}
	
	/**
	 * Returns the response-file section: the title and its doc text, then the line
	 * "USER_REGISTRY_OPTION=file" followed by a blank line.
	 */
	public static String getTemplate()
	{
		String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME, methodName);
		
		StringBuffer buff = new StringBuffer();
		String title = MessageCatalog.getMessage(USER_REGISTRY_OPTION);
		title +="\n" + MessageCatalog.getMessage(USER_REGISTRY_OPTION + "_DOC");
		buff = StringUtil.appendTitle(buff, title);
		
		String option ="USER_REGISTRY_OPTION=file";
		buff.append(option.trim() + "\n\n");

		LogUtils.exiting(CLASS_NAME, methodName);
		buff.trimToSize();
		
		return buff.toString();
	}
	

	/**
	 * Registers the variables.
	 * 
	 * @param replay
	 * 
	 */
	@Override
	public void registerInstallVariables(ReplayVariableService replay)
	{
		final String methodName = "registerInstallVariables";
		LogUtils.entering(CLASS_NAME, methodName);
		
		String value = MessageCatalog.getMessage("VALUE");
		String title = MessageCatalog.getMessage(USER_REGISTRY_OPTION);
		title +="\n" + MessageCatalog.getMessage(USER_REGISTRY_OPTION + "_DOC");
		// The replay description is the title joined to its doc text by a newline.
		replay.register(USER_REGISTRY_OPTION,title);
		
		// Only a null value is replaced; an empty string is left as is. The replacement is the
		// localized "VALUE" message text.
		if (getIAHelper().getIASubVariable(USER_REGISTRY_OPTION) == null) 
		{
			//the variable was not seen during the response file validation.
				getIAHelper().setIAVariable(USER_REGISTRY_OPTION, value);
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);	
	}
}
