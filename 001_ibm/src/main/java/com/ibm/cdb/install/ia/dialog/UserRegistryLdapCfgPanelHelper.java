/*
 * Builds the console dialog for five LDAP schema settings and stores them in installer variables:
 * user object class, user naming attribute, group object class, group naming attribute and group
 * member attribute. The console constructor registers each variable name with ConsoleVariables. In
 * index order it also appends a required STRING line to vDef, a height of 40 to heightDef and the
 * index to indexesToValidate, so each position matches the *_INDEX constants the validator
 * switches on. setDefaults supplies default values: it writes built-in values into the variables
 * for the first instance in the JVM and reads the current values back on later ones. getTemplate
 * emits the same keys and built-in values as a documented template, and registerInstallVariables
 * registers them for replay.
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
import java.util.logging.Level;

public class UserRegistryLdapCfgPanelHelper extends CommonPanelHelper {

	private static final String COPYRIGHT = 
        "\n\n" +
        "Licensed Materials - Property of Contoso\n" +
        "5724-M19\n" +
        "(C)Copyright Contoso Ltd. 2006.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n";

	private static final String CLASS_NAME = UserRegistryLdapCfgPanelHelper.class.getName();


    /**
     * Installer variable names; each string is also the message catalog key for its field label,
     * with a _DOC suffix for its help text and, in the validator, a _REQUIRED suffix for its error
     * message.
     */
    protected static final String LDAP_USER_OBJECT_CLASS      = "LDAP_USER_OBJECT_CLASS";		
	protected static final String LDAP_UID_NAMING_ATTRIBUTE   = "LDAP_UID_NAMING_ATTRIBUTE";	
	protected static final String LDAP_GROUP_OBJECT_CLASS     = "LDAP_GROUP_OBJECT_CLASS";		
	protected static final String LDAP_GROUP_NAMING_ATTRIBUTE = "LDAP_GROUP_NAMING_ATTRIBUTE";	
	protected static final String LDAP_GROUP_MEMBER_ATTRIBUTE = "LDAP_GROUP_MEMBER_ATTRIBUTE";	

	/**
	 * Positions of the fields in vDef, heightDef, defaultValues and the validator's inputValues;
	 * the constructor adds lines in this order, so moving an add block without changing these
	 * constants breaks the mapping.
	 */
	protected static final int USER_OBJECT_INDEX      = 0;
	protected static final int UID_NAMING_INDEX    	  = 1;
	protected static final int GROUP_OBJECT_INDEX     = 2;
	protected static final int GROUP_NAMING_INDEX = 3;
	protected static final int GROUP_MEMBER_INDEX = 4;

	/**
	 * Static, so shared by every instance in the JVM: true until the first console constructor
	 * finishes, and it decides whether setDefaults writes built-in values or reads back the
	 * current ones.
	 */
	private static boolean firstSetup = true;
    private String userObjectLabel = "";
    private String uidNamingLabel = "";
    private String groupObjectLabel = "";
    private String groupNamingLabel = "";
    private String groupMemberLabel = "";

	/**
	 * Simple constructor.
	 */
	public UserRegistryLdapCfgPanelHelper(IAHelperClass helperClass) {
		super(helperClass);
	}

	public UserRegistryLdapCfgPanelHelper(ConsoleVariables cVars, IAHelperClass helperClass) {
		super(helperClass);
		String methodName = "UserRegistryLdapCfgPanelHelper - constructor";
		LogUtils.entering(CLASS_NAME, methodName);
		
		title        = MessageCatalog.getMessage("LDAP_CONFIGURATION");
		introMessage = MessageCatalog.getMessage("LDAP_CONFIGURATION");

		// Must run before firstSetup is cleared at the end of this constructor, otherwise even the
		// first instance would read the variables instead of seeding them with built-in values.
		setDefaults();

	    indexesToValidate  = new ArrayList();

        userObjectLabel = MessageCatalog.getMessage("LDAP_USER_OBJECT_CLASS");
        uidNamingLabel = MessageCatalog.getMessage("LDAP_UID_NAMING_ATTRIBUTE");
        groupObjectLabel = MessageCatalog.getMessage("LDAP_GROUP_OBJECT_CLASS");
        groupNamingLabel = MessageCatalog.getMessage("LDAP_GROUP_NAMING_ATTRIBUTE");
        groupMemberLabel = MessageCatalog.getMessage("LDAP_GROUP_MEMBER_ATTRIBUTE");

		heightDef  = new Vector();

		vDef       = new Vector();

		// Each of the five blocks registers the variable name, adds a required STRING line with
		// its catalog label, a height of 40 and its index to validate; the order of the blocks
		// fixes each field's position.
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + LDAP_USER_OBJECT_CLASS);
		cVars.addName(LDAP_USER_OBJECT_CLASS);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(userObjectLabel, ConsoleDialog.DialogItemType.STRING, true));
		heightDef.add(new Integer(40));
		indexesToValidate.add(new Integer(USER_OBJECT_INDEX));

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + LDAP_UID_NAMING_ATTRIBUTE);
		cVars.addName(LDAP_UID_NAMING_ATTRIBUTE);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(uidNamingLabel, ConsoleDialog.DialogItemType.STRING, true));
		heightDef.add(new Integer(40));
		indexesToValidate.add(new Integer(UID_NAMING_INDEX));

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + LDAP_GROUP_OBJECT_CLASS);
		cVars.addName(LDAP_GROUP_OBJECT_CLASS);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(groupObjectLabel, ConsoleDialog.DialogItemType.STRING, true));
		heightDef.add(new Integer(40));
        indexesToValidate.add(new Integer(GROUP_OBJECT_INDEX));

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + LDAP_GROUP_NAMING_ATTRIBUTE);
		cVars.addName(LDAP_GROUP_NAMING_ATTRIBUTE);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(groupNamingLabel, ConsoleDialog.DialogItemType.STRING, true));
		heightDef.add(new Integer(40));
        indexesToValidate.add(new Integer(GROUP_NAMING_INDEX ));

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add " + LDAP_GROUP_MEMBER_ATTRIBUTE);
		cVars.addName(LDAP_GROUP_MEMBER_ATTRIBUTE);

		vDef.add(new ConsoleDialog.ConsoleDialogLine(groupMemberLabel, ConsoleDialog.DialogItemType.STRING, true));
		heightDef.add(new Integer(40));

        indexesToValidate.add(new Integer(GROUP_MEMBER_INDEX));

		// Diagnostic logging of the list sizes and defaults happens only on the first
		// construction.
		if (firstSetup) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of cVar is " + String.valueOf(cVars.size()));
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Size of vDef is " + String.valueOf(vDef.size()));	
			
			StringBuffer defValues = new StringBuffer();
			for (int i = 0; i < defaultValues.length; i++) {
				defValues.append(" ");
				defValues.append(defaultValues[i]);
			}
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Default values are " + defValues.toString());
		}
		// From here on every new instance takes its defaults from the variables' current values
		// instead of the built-in ones.
		firstSetup = false;
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Fills a five-slot defaultValues array in *_INDEX order. On first setup it also writes the
	 * built-in values (person, cn, groupofuniquenames, cn, uniquemember) into the installer
	 * variables; otherwise it reads each variable back with getIASubVariable, so values set
	 * earlier appear as the defaults.
	 */
	private void setDefaults() {
		if (firstSetup) {
			// Initial context. 
			defaultValues = new String[5];
			defaultValues[USER_OBJECT_INDEX] = "person";
			defaultValues[UID_NAMING_INDEX] = "cn";
			defaultValues[GROUP_OBJECT_INDEX] = "groupofuniquenames";
			defaultValues[GROUP_NAMING_INDEX] = "cn";
			defaultValues[GROUP_MEMBER_INDEX] = "uniquemember";

			he.setIAVariable(LDAP_USER_OBJECT_CLASS, "person");
			he.setIAVariable(LDAP_UID_NAMING_ATTRIBUTE, "cn");
			he.setIAVariable(LDAP_GROUP_OBJECT_CLASS, "groupofuniquenames");
			he.setIAVariable(LDAP_GROUP_NAMING_ATTRIBUTE, "cn");
			he.setIAVariable(LDAP_GROUP_MEMBER_ATTRIBUTE, "uniquemember");
		} else {
			defaultValues = new String[5];
			defaultValues[USER_OBJECT_INDEX] = he.getIASubVariable(LDAP_USER_OBJECT_CLASS);
			defaultValues[UID_NAMING_INDEX] = he.getIASubVariable(LDAP_UID_NAMING_ATTRIBUTE);
			defaultValues[GROUP_OBJECT_INDEX] = he.getIASubVariable(LDAP_GROUP_OBJECT_CLASS);
			defaultValues[GROUP_NAMING_INDEX] = he.getIASubVariable(LDAP_GROUP_NAMING_ATTRIBUTE);
			defaultValues[GROUP_MEMBER_INDEX] = he.getIASubVariable(LDAP_GROUP_MEMBER_ATTRIBUTE);
		}
	}

	/**
	 * Static, so it needs no panel instance. For each of the five keys it appends the catalog's
	 * _DOC text through StringUtil.appendTitle, then a KEY=value line and a blank line, for
	 * example LDAP_UID_NAMING_ATTRIBUTE=cn followed by two newlines.
	 */
	public static String getTemplate() {
		String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME, methodName);

		StringBuffer buff = new StringBuffer();
		String value = MessageCatalog.getMessage("VALUE");

		String title = MessageCatalog.getMessage("LDAP_USER_OBJECT_CLASS_DOC");
		buff = StringUtil.appendTitle(buff, title);
		value = "person";
		String option = LDAP_USER_OBJECT_CLASS + "=" + value;
		buff.append(option.trim() + "\n\n");

		title = MessageCatalog.getMessage("LDAP_UID_NAMING_ATTRIBUTE_DOC");
		buff = StringUtil.appendTitle(buff, title);
		value = "cn";
        option = LDAP_UID_NAMING_ATTRIBUTE + "=" + value;
		buff.append(option.trim() + "\n\n");


		title = MessageCatalog.getMessage("LDAP_GROUP_OBJECT_CLASS_DOC");
		buff = StringUtil.appendTitle(buff, title);
		value = "groupofuniquenames";
        option = LDAP_GROUP_OBJECT_CLASS + "=" + value;
		buff.append(option.trim() + "\n\n");

		title = MessageCatalog.getMessage("LDAP_GROUP_NAMING_ATTRIBUTE_DOC");
		buff = StringUtil.appendTitle(buff, title);
		value = "cn";
        option = LDAP_GROUP_NAMING_ATTRIBUTE + "=" + value;
		buff.append(option.trim() + "\n\n");

		title = MessageCatalog.getMessage("LDAP_GROUP_MEMBER_ATTRIBUTE_DOC");
		buff = StringUtil.appendTitle(buff, title);
		value = "uniquemember";
        option = LDAP_GROUP_MEMBER_ATTRIBUTE + "=" + value;
		buff.append(option.trim() + "\n\n");


		LogUtils.exiting(CLASS_NAME, methodName);
		buff.trimToSize();
		return buff.toString();
	}

	/**
	 * Registers each key with its _DOC help text and sets the built-in default only when
	 * getIASubVariable returns null, so any value already present is kept; an empty string counts
	 * as present here, while validateResponseFileValues also replaces blank values.
	 */
	@Override
	public void registerInstallVariables(ReplayVariableService replay)
	{
	    final String methodName = "registerInstallVariables";
	    LogUtils.entering(CLASS_NAME, methodName);

		String title = MessageCatalog.getMessage("LDAP_USER_OBJECT_CLASS_DOC");
		replay.register(LDAP_USER_OBJECT_CLASS, title);
		if (getIAHelper().getIASubVariable(LDAP_USER_OBJECT_CLASS) == null) {
		    getIAHelper().setIAVariable(LDAP_USER_OBJECT_CLASS, "person");
		}

	    title = MessageCatalog.getMessage("LDAP_UID_NAMING_ATTRIBUTE_DOC");
	    replay.register(LDAP_UID_NAMING_ATTRIBUTE, title);
		if (getIAHelper().getIASubVariable(LDAP_UID_NAMING_ATTRIBUTE) == null) {
		    getIAHelper().setIAVariable(LDAP_UID_NAMING_ATTRIBUTE, "cn");
		}

	    title = MessageCatalog.getMessage("LDAP_GROUP_OBJECT_CLASS_DOC");
	    replay.register(LDAP_GROUP_OBJECT_CLASS, title);
		if (getIAHelper().getIASubVariable(LDAP_GROUP_OBJECT_CLASS) == null) {
		    getIAHelper().setIAVariable(LDAP_GROUP_OBJECT_CLASS, "groupofuniquenames");
		}

	    title = MessageCatalog.getMessage("LDAP_GROUP_NAMING_ATTRIBUTE_DOC");
	    replay.register(LDAP_GROUP_NAMING_ATTRIBUTE, title);
		if (getIAHelper().getIASubVariable(LDAP_GROUP_NAMING_ATTRIBUTE) == null) {
		    getIAHelper().setIAVariable(LDAP_GROUP_NAMING_ATTRIBUTE, "cn");
		}

	    title = MessageCatalog.getMessage("LDAP_GROUP_MEMBER_ATTRIBUTE_DOC");
	    replay.register(LDAP_GROUP_MEMBER_ATTRIBUTE, title);
		if (getIAHelper().getIASubVariable(LDAP_GROUP_MEMBER_ATTRIBUTE) == null) {
	    getIAHelper().setIAVariable(LDAP_GROUP_MEMBER_ATTRIBUTE, "uniquemember");
		}
	    
	    LogUtils.exiting(CLASS_NAME, methodName);
	}
}
