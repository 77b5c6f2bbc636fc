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

/**
 * This provides the console mode calls for the User Registry VMM Panel
 *
 */
public class UserRegistryVMMPanelHelper extends CommonPanelHelper {
	/**
	 * EYECATCH
	 */
	private static final String COPYRIGHT =
		"\n\n"
			+ "Licensed Materials - Property of Examplesoft\n"
			+ "5724-M19\n"
			+ "(C)Copyright Examplesoft 2006.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication \nor disclosure restricted by "
			+ "GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	/** Log category for this class */
	private static final String CLASS_NAME = UserRegistryVMMPanelHelper.class.getName();

	/** IA variable names */
	protected static final String VMM_WAS_HOST_NAME		= "VMM_WAS_HOST_NAME";
	protected static final String VMM_WAS_PORT	= "VMM_WAS_PORT";
	protected static final String VMM_WAS_HTTP_TRANSPORT_PORT = "VMM_WAS_HTTP_TRANSPORT_PORT";
	protected static final String VMM_WAS_USERID		= "VMM_WAS_USERID";
	protected static final String VMM_WAS_PASSWORD		= "VMM_WAS_PASSWORD";
	protected static final String RETYPE_PASSWORD		= "RETYPE_PASSWORD";
	
	/** array indexes */
	protected static final int WAS_HOST_INDEX			= 0;
	protected static final int WAS_PORT_INDEX 			= 1;
	protected static final int WAS_HTTP_TRANSPORT_PORT_INDEX 		= 2;
	protected static final int WAS_USERID_INDEX 		= 3;
	protected static final int WAS_PASSWORD_INDEX 		= 4;
	protected static final int RETYPE_PASSWORD_INDEX 	= 5;
		
	/** flag on if this is the first time panel is traversed */
	private static boolean firstSetup = true;

	/** labels */
	private String hostLabel = "";
	private String portLabel = "";
	private String  httpLabel = "";
	private String useridLabel = "";
	private String passwordLabel = "";
	private String retypePasswordLabel = "";
	

	/** Constructor 
	 * @param helperClass an IA helper class handle
	 */
	public UserRegistryVMMPanelHelper(IAHelperClass helperClass) {
		super(helperClass);
	}

	/** Constructor 
	 * @param cVars storage for console variable
	 * @param helperClass an IA helper class handle
	 */
	public UserRegistryVMMPanelHelper(ConsoleVariables cVars, IAHelperClass helperClass) {
		super(helperClass);
		String methodName = "UserRegistryVMMPanelHelper - constructor";
		LogUtils.entering(CLASS_NAME, methodName);

		// set up title and intro message
		title = MessageCatalog.getMessage("VMM_WAS_SERVER_INFO");
		introMessage = MessageCatalog.getMessage("VMM_WAS_SERVER_INFO");

		// setDefaults seeds fixed defaults while firstSetup is still true and reads back the
		// current IA values on later constructions.
		// set default values for the  fields
		setDefaults();

		// create new array list for storing indexes to validate
		indexesToValidate = new ArrayList();		
		
		// get the message text for the lables
		hostLabel = MessageCatalog.getMessage(VMM_WAS_HOST_NAME);
		portLabel = MessageCatalog.getMessage(VMM_WAS_PORT);
		httpLabel = MessageCatalog.getMessage(VMM_WAS_HTTP_TRANSPORT_PORT); 
		useridLabel = MessageCatalog.getMessage(VMM_WAS_USERID);
		passwordLabel = MessageCatalog.getMessage(VMM_WAS_PASSWORD);
		retypePasswordLabel = MessageCatalog.getMessage(RETYPE_PASSWORD);
				
		// initialize the various vectors
		heightDef = new Vector();
		vDef = new Vector();
		

		// input for VMM host name
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
			"Add " + VMM_WAS_HOST_NAME );
		
		// The six fields below are added in index order so that cVars, vDef, heightDef and
		// indexesToValidate line up with the *_INDEX constants the validator switches on.
		cVars.addName(VMM_WAS_HOST_NAME);
		
		// widget for VMM host name
		vDef.add(new ConsoleDialog.ConsoleDialogLine(hostLabel,
			ConsoleDialog.DialogItemType.STRING,true));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(WAS_HOST_INDEX));	


		// input for WAS port
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
			"Add " + VMM_WAS_PORT );

		cVars.addName(VMM_WAS_PORT);
		
		// widget for WAS port
		vDef.add(new ConsoleDialog.ConsoleDialogLine(portLabel,
			ConsoleDialog.DialogItemType.STRING,true));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(WAS_PORT_INDEX));					
			
		// input for WAS HTTP transport port
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
			"Add " + VMM_WAS_HTTP_TRANSPORT_PORT );
		
		cVars.addName(VMM_WAS_HTTP_TRANSPORT_PORT);
		
		// widget for WAS HTTP transport port
		vDef.add(new ConsoleDialog.ConsoleDialogLine(httpLabel,
			ConsoleDialog.DialogItemType.STRING,true));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(WAS_HTTP_TRANSPORT_PORT_INDEX));					
						
		// input for WAS user ID
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
			"Add " + VMM_WAS_USERID );
		
		cVars.addName(VMM_WAS_USERID);
		
		// widget for WAS user ID
		vDef.add(new ConsoleDialog.ConsoleDialogLine(useridLabel,
			ConsoleDialog.DialogItemType.STRING,false));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(WAS_USERID_INDEX));					
						
		// input for WAS password
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
			"Add " + VMM_WAS_PASSWORD );

		cVars.addName(VMM_WAS_PASSWORD);
		
		// widget for WAS password
		vDef.add(new ConsoleDialog.ConsoleDialogLine(passwordLabel,
			ConsoleDialog.DialogItemType.PASSWORD,false));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(WAS_PASSWORD_INDEX));			
					
		// input for retyped password
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
			"Add " + RETYPE_PASSWORD );

		cVars.addName(RETYPE_PASSWORD);
		
		// widget for retyped password
		vDef.add(new ConsoleDialog.ConsoleDialogLine(retypePasswordLabel,
			ConsoleDialog.DialogItemType.PASSWORD,false));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(RETYPE_PASSWORD_INDEX));			
				
		if (firstSetup) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Size of cVar is " + String.valueOf(cVars.size()));
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Size of vDef is " + String.valueOf(vDef.size()));
			StringBuffer defValues = new StringBuffer();
			for (int i=0; i<defaultValues.length; i++){
				defValues.append(" ");
				defValues.append(defaultValues[i]);
			}
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Default values are " + defValues.toString());
		}
		// Cleared after the first instance, so later panels neither reseed the IA variables nor
		// repeat the default-value log.
		firstSetup = false;
		LogUtils.exiting(CLASS_NAME, methodName);		
	}
	

	/**
	 * Retrieve the defaults for the various intput values
	 * 
	 */
	private void setDefaults() {
		
		// The first pass writes fixed defaults (ports 9809 and 9080, other fields empty) into both
		// defaultValues and the IA variables. Otherwise the current IA values are read back.
		if (firstSetup) {
			// start from empty string
			defaultValues = new String[] { "", "9809", "9080", "", "", "" };
		
			// set the IA variables
			he.setIAVariable(VMM_WAS_HOST_NAME, "");
			he.setIAVariable(VMM_WAS_PORT, "9809");
			he.setIAVariable(VMM_WAS_HTTP_TRANSPORT_PORT, "9080");
			he.setIAVariable(VMM_WAS_USERID, "");
			he.setIAVariable(VMM_WAS_PASSWORD, "");
			he.setIAVariable(RETYPE_PASSWORD, "");
			
		} else {
			// The sixth entry reuses the password variable, so the retype field starts equal to
			// the password.
			defaultValues = new String[] {
					he.getIASubVariable(VMM_WAS_HOST_NAME),
					he.getIASubVariable(VMM_WAS_PORT),
					he.getIASubVariable(VMM_WAS_HTTP_TRANSPORT_PORT),
					he.getIASubVariable(VMM_WAS_USERID),
					he.getIASubVariable(VMM_WAS_PASSWORD),
					he.getIASubVariable(VMM_WAS_PASSWORD) };
		}
	}	
	
	/**
	 * return template content for this panel
	 * @return template content for this panel
	 */
	public static String getTemplate(){
		// Builds response-file text. Each field gets a title from StringUtil.appendTitle, then
		// "NAME=value" and a blank line. The ports show 9809 and 9080 and the other fields show
		// the catalogued VALUE placeholder. RETYPE_PASSWORD is not listed.
		String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME, methodName);
		
		StringBuffer buff = new StringBuffer();
		String value = MessageCatalog.getMessage("VALUE");
		String title = MessageCatalog.getMessage("VMM_WAS_HOST_NAME_DOC");
		buff = StringUtil.appendTitle(buff, title);
		String option = VMM_WAS_HOST_NAME + "=" + value;
		// trim() drops surrounding whitespace from the line, for example when the placeholder text
		// ends in spaces.
		buff.append(option.trim() + "\n\n");
		
		title = MessageCatalog.getMessage("VMM_WAS_PORT_DOC");
		buff = StringUtil.appendTitle(buff, title);
		value = "9809";
		option = VMM_WAS_PORT + "=" + value;
		buff.append(option.trim() + "\n\n");
		
		title = MessageCatalog.getMessage("VMM_WAS_HTTP_TRANSPORT_PORT_DOC");
		buff = StringUtil.appendTitle(buff, title);
		value = "9080";
		option = VMM_WAS_HTTP_TRANSPORT_PORT + "=" + value;
		buff.append(option.trim() + "\n\n");		
		
		// Reset to the placeholder because value still holds "9080" from the previous entry.
		value = MessageCatalog.getMessage("VALUE");
		title = MessageCatalog.getMessage("VMM_WAS_USERID_DOC");
		buff = StringUtil.appendTitle(buff, title);
		option = VMM_WAS_USERID + "=" + value;
		buff.append(option.trim() + "\n\n");		
		
		title = MessageCatalog.getMessage("VMM_WAS_PASSWORD_DOC");
		buff = StringUtil.appendTitle(buff, title);
		option = VMM_WAS_PASSWORD + "=" + value;
		buff.append(option.trim() + "\n\n");		
		
		LogUtils.exiting(CLASS_NAME, methodName);
		
		buff.trimToSize();
		return buff.toString();
	}	
	
	/**
	 * register the IA variables for this panel
	 * 
	 * @param replay a replay variable service object
	 */	
	@Override
	public void registerInstallVariables(ReplayVariableService replay){
		// Each variable is registered with its documentation text for replay. A value is written
		// only when the variable is null, so values already set are kept. Host, user ID and
		// password get the VALUE placeholder, and the ports get 9809 and 9080. RETYPE_PASSWORD is
		// not registered.
		String methodName = "registerInstallVariables";
		LogUtils.entering(CLASS_NAME, methodName);
		
		String value = MessageCatalog.getMessage("VALUE");
		
		String title = MessageCatalog.getMessage("VMM_WAS_HOST_NAME_DOC");
		replay.register(VMM_WAS_HOST_NAME, title);
		if (getIAHelper().getIASubVariable(VMM_WAS_HOST_NAME) == null)
			getIAHelper().setIAVariable(VMM_WAS_HOST_NAME, value);		
		
		title = MessageCatalog.getMessage("VMM_WAS_PORT_DOC");
		replay.register(VMM_WAS_PORT, title);
		if (getIAHelper().getIASubVariable(VMM_WAS_PORT) == null)
			getIAHelper().setIAVariable(VMM_WAS_PORT, "9809");

		title = MessageCatalog.getMessage("VMM_WAS_HTTP_TRANSPORT_PORT_DOC");
		replay.register(VMM_WAS_HTTP_TRANSPORT_PORT, title);
		if (getIAHelper().getIASubVariable(VMM_WAS_HTTP_TRANSPORT_PORT) == null)
			getIAHelper().setIAVariable(VMM_WAS_HTTP_TRANSPORT_PORT, "9080");
		
		title = MessageCatalog.getMessage("VMM_WAS_USERID_DOC");
		replay.register(VMM_WAS_USERID, title);
		if (getIAHelper().getIASubVariable(VMM_WAS_USERID) == null)
			getIAHelper().setIAVariable(VMM_WAS_USERID, value);
		
		title = MessageCatalog.getMessage("VMM_WAS_PASSWORD_DOC");
		replay.register(VMM_WAS_PASSWORD, title);
		if (getIAHelper().getIASubVariable(VMM_WAS_PASSWORD) == null)
			getIAHelper().setIAVariable(VMM_WAS_PASSWORD, value);		
		
		LogUtils.exiting(CLASS_NAME, methodName);
	}
}
