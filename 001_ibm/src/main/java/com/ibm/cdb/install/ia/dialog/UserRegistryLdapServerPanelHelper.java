/*
 * Defines the seven LDAP connection fields that both the GUI panel and the console dialog use. For
 * each field in turn, the constructor adds the install-variable name to ConsoleVariables, a line
 * to vDef, a height of 30 to heightDef and the field's index to indexesToValidate, so position n
 * in each of these lists refers to the same field as the *_INDEX constants. Default values come
 * from setDefaults: fixed values on the first construction in the JVM, tracked by the static
 * firstSetup flag, and the current install variables on later ones. registerInstallVariables
 * registers the variables for the response file and seeds any that are unset, and getTemplate
 * produces the text of a silent-install template.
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

public class UserRegistryLdapServerPanelHelper extends CommonPanelHelper {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5724-M19\n(C)Copyright Acme Software 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	private static final String CLASS_NAME = UserRegistryLdapServerPanelHelper.class.getName();

	/*
	 * LDAP Install Properties
	 */
	protected static final String LDAP_HOST_NAME = "LDAP_HOST_NAME";
	protected static final String LDAP_PORT = "LDAP_PORT";
	protected static final String LDAP_USERID = "LDAP_USERID";
	protected static final String LDAP_PASSWORD = "LDAP_PASSWORD";
	protected static final String RETYPE_LDAP_PASSWORD = "RETYPE_LDAP_PASSWORD";
	protected static final String LDAP_BASE_DN = "LDAP_BASE_DN";
	protected static final String LDAP_ANONYMOUS_BIND = "LDAP_ANONYMOUS_BIND";

	// Index for indexesToValidate array
	protected static final int HOST_INDEX = 0;
	/**
	 * These indices, together with HOST_INDEX = 0 above, must match both the order in which the
	 * constructor appends fields and the order of the defaultValues array. Reordering either one
	 * without the other pairs labels, defaults and validation with the wrong field.
	 */
	protected static final int PORT_INDEX = 1;
	protected static final int USER_INDEX = 2;
	protected static final int PASSWORD_INDEX = 3;
	protected static final int RETYPE_PASSWORD_INDEX = 4;
	protected static final int LDAP_BASE_DN_INDEX = 5;
	protected static final int ANONYMOUS_BIND_INDEX = 6;

	private static boolean firstSetup = true; // True until the constructor has run for the first time.

	private String hostLabel = ""; 
	private String portLabel = "";
	private String useridLabel = "";
	private String passwordLabel = "";
	private String retypePasswordLabel = "";
	private String baseDNLabel = "";  
	private String anonymousLabel = "";

	/**
	 * Only the parent constructor runs here, so title, defaultValues, vDef, heightDef and
	 * indexesToValidate are left unset by this class.
	 */
	public UserRegistryLdapServerPanelHelper(IAHelperClass helperClass) {
		super(helperClass);
	}

	/**
	 * The cVars passed in receives one addName call per field, in the same order as vDef.
	 * setDefaults reads firstSetup, so it must run before firstSetup is cleared at the end.
	 */
	public UserRegistryLdapServerPanelHelper(ConsoleVariables cVars,
			IAHelperClass helperClass) {
		super(helperClass);
		String methodName = "UserRegistryLdapServerPanelHelper - constructor";
		LogUtils.entering(CLASS_NAME, methodName);

		title = MessageCatalog.getMessage("LDAP_SERVER_INFO");
		introMessage = MessageCatalog.getMessage("LDAP_SERVER_INFO");
		// The first construction fills defaultValues with fixed defaults and sets the matching
		// install variables to them; later constructions read the current values back.
		setDefaults();
		// A new list is created on each construction, so indices never pile up across instances.
		indexesToValidate = new ArrayList<Integer>();

		hostLabel = MessageCatalog.getMessage("HOST_NAME");
		portLabel = MessageCatalog.getMessage("PORT"); 
		useridLabel = MessageCatalog.getMessage("LDAP_USERID");
		passwordLabel = MessageCatalog.getMessage("RUN_AS_USER_PASSWORD_LABEL");
		retypePasswordLabel = MessageCatalog.getMessage("RETYPE_PASSWORD");
		baseDNLabel  = MessageCatalog.getMessage("LDAP_BASE_DN");
		anonymousLabel = MessageCatalog.getMessage("LDAP_ANONYMOUS_BIND");
		
		// A fresh vDef and heightDef are created on each construction, and the seven adds below
		// give each of them exactly seven entries.
		heightDef = new Vector<Integer>();
		vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Add LDAP_HOST_NAME");
		cVars.addName(LDAP_HOST_NAME);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(hostLabel,
				ConsoleDialog.DialogItemType.STRING, true));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(HOST_INDEX));

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Add LDAP_PORT");
		cVars.addName(LDAP_PORT);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(portLabel,
				ConsoleDialog.DialogItemType.STRING, true));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(PORT_INDEX));

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Add LDAP_USERID");
		cVars.addName(LDAP_USERID);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(useridLabel,
				ConsoleDialog.DialogItemType.STRING, false));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(USER_INDEX));

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Add LDAP_PASSWORD");
		cVars.addName(LDAP_PASSWORD);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(passwordLabel,
				ConsoleDialog.DialogItemType.PASSWORD, false));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(PASSWORD_INDEX));

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Add RETYPE_LDAP_PASSWORD");
		cVars.addName(RETYPE_LDAP_PASSWORD);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(retypePasswordLabel,
				ConsoleDialog.DialogItemType.PASSWORD, false));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(RETYPE_PASSWORD_INDEX));
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
		"Add LDAP_BASE_DN");
		cVars.addName(LDAP_BASE_DN);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(baseDNLabel,
				ConsoleDialog.DialogItemType.STRING, true));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(LDAP_BASE_DN_INDEX));
		
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Add LDAP_ANONYMOUS_BIND");
		cVars.addName(LDAP_ANONYMOUS_BIND);
		// A yes/no field whose first-run default at ANONYMOUS_BIND_INDEX is "false".
		vDef.add(new ConsoleDialog.ConsoleDialogLine(anonymousLabel, ConsoleDialog.DialogItemType.YESNOCHOICE, true));
		heightDef.add(new Integer(30));
		indexesToValidate.add(new Integer(ANONYMOUS_BIND_INDEX));
		
		// firstSetup is still true here on the first construction, because it is cleared only
		// after this block, so the size and default logging happens once per JVM.
		if (firstSetup) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Size of cVar is " + String.valueOf(cVars.size()));
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Size of vDef is " + String.valueOf(vDef.size()));

			StringBuffer defValues = new StringBuffer();
			// Each value is written with a leading space. With the first-run defaults, the log
			// reads "Default values are" followed by a space, " 389", four more lone spaces and "
			// false".
			for (int i = 0; i < defaultValues.length; i++) {
				defValues.append(" ");
				defValues.append(defaultValues[i]);
			}
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
					"Default values are " + defValues.toString());
		}

		// Because the flag is static, every later helper constructed in the same JVM takes the
		// else branch of setDefaults and reads the current install variables.
		firstSetup = false;

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/* Set up the default values */
	private void setDefaults() {

		// On the first run, fixed defaults are written both into defaultValues and into the
		// install variables. On later runs, defaultValues is rebuilt from the variables, and the
		// retype slot is filled from LDAP_PASSWORD, so both password fields start with the same
		// value.
		if (firstSetup) {

			// Seven entries in index order: port 389, anonymous bind "false", and empty strings
			// for the rest.
			defaultValues = new String[] { "",
					"389", "", "", "", ""
					, "false" };

			// When this panel is first called set up defaults for install
			// variables. The getDefValues are used only by the panel.
			he.setIAVariable(LDAP_HOST_NAME, defaultValues[HOST_INDEX]);
			// Writing the install variables here means the first-run defaults are what later
			// constructions and the null checks in registerInstallVariables find.
			he.setIAVariable(LDAP_PORT, defaultValues[PORT_INDEX]);
			he.setIAVariable(LDAP_USERID, defaultValues[USER_INDEX]);
			he.setIAVariable(LDAP_PASSWORD, defaultValues[PASSWORD_INDEX]);
			he.setIAVariable(RETYPE_LDAP_PASSWORD, defaultValues[RETYPE_PASSWORD_INDEX]);
			he.setIAVariable(LDAP_BASE_DN, defaultValues[LDAP_BASE_DN_INDEX]);
			he.setIAVariable(LDAP_ANONYMOUS_BIND, defaultValues[ANONYMOUS_BIND_INDEX]);
		} else {
			/* Setup defaults for every other instance. */
			defaultValues = new String[] {
					he.getIASubVariable(LDAP_HOST_NAME),
					he.getIASubVariable(LDAP_PORT),
					he.getIASubVariable(LDAP_USERID),
					he.getIASubVariable(LDAP_PASSWORD),
					he.getIASubVariable(LDAP_PASSWORD),
					he.getIASubVariable(LDAP_BASE_DN),
					he.getIASubVariable(LDAP_ANONYMOUS_BIND)
			};
		}

	}
	
	/**
	   * Get a String template for silent install for this panel.
	   * @return the template text
	   */
		public static String getTemplate(){
			// Builds six entries (host, port, user ID, password, base DN and anonymous bind), each
			// as a doc title followed by a KEY=value line. Port and anonymous bind get literal
			// defaults, and the others get the catalog's "VALUE" placeholder.
			String methodName = "getTemplate";
			LogUtils.entering(CLASS_NAME, methodName);
			
			StringBuffer buff = new StringBuffer();
			
			String value = MessageCatalog.getMessage("VALUE");
			String option = "";
			// Get the doc strings
			String title = MessageCatalog.getMessage("LDAP_HOST_NAME_DOC");
			// Append to buffer
			buff = StringUtil.appendTitle(buff, title);
			
			//Create properties option template entry and append to buffer.
			option ="LDAP_HOST_NAME="+value;
			// trim removes whitespace at both ends of the entry, such as spaces around the
			// placeholder text, and the two newlines leave a blank line before the next title.
			buff.append(option.trim()+"\n\n");
			
			title = MessageCatalog.getMessage("LDAP_PORT_DOC");
			buff = StringUtil.appendTitle(buff, title);
			option ="LDAP_PORT="+"389";
			buff.append(option.trim()+"\n\n");
			
			title = MessageCatalog.getMessage("LDAP_USERID_DOC");
			buff = StringUtil.appendTitle(buff, title);
			option = "LDAP_USERID="+value;
			buff.append(option.trim()+"\n\n");
			
			title = MessageCatalog.getMessage("LDAP_PASSWORD_DOC");
			buff = StringUtil.appendTitle(buff, title);
			option = "LDAP_PASSWORD="+value;
			buff.append(option.trim()+"\n\n");
			
			title = MessageCatalog.getMessage("LDAP_BASE_DN_DOC");
			buff = StringUtil.appendTitle(buff, title);
			option = "LDAP_BASE_DN="+value;
			buff.append(option.trim()+"\n\n");
			
			title = MessageCatalog.getMessage("LDAP_ANONYMOUS_BIND");
			buff = StringUtil.appendTitle(buff, title);
			option = "LDAP_ANONYMOUS_BIND="+"false";
			buff.append(option.trim()+"\n\n");
			
			
			LogUtils.exiting(CLASS_NAME, methodName);
			// This only shrinks the buffer's capacity and does not change the returned text.
			buff.trimToSize();
			return buff.toString();
		}
	
	/**
	 * Register Install Variables that are accessible during the Panels 
	 * and stored in the response file. 
	 * 
	 * @param replay
	 */
	public void registerInstallVariables(ReplayVariableService replay){
		// Each variable is registered with its doc string, and a value is set only when
		// getIASubVariable returns null, so values already present from setDefaults or an earlier
		// run are kept.
		String methodName = "registerInstallVariables";
		LogUtils.entering(CLASS_NAME, methodName);
		
		
		// The catalog placeholder is used as the seed for unset variables, except the port, which
		// is seeded with "389".
		String value = MessageCatalog.getMessage("VALUE");
		
		// Get the doc strings
		String title = MessageCatalog.getMessage("LDAP_HOST_NAME_DOC");
		// Register the install variables
		replay.register(LDAP_HOST_NAME, title);
		
		if(getIAHelper().getIASubVariable(LDAP_HOST_NAME) == null){
			getIAHelper().setIAVariable(LDAP_HOST_NAME, value);
		}
		
		title = MessageCatalog.getMessage("LDAP_PORT_DOC");
		replay.register(LDAP_PORT, title);
		if(getIAHelper().getIASubVariable(LDAP_PORT) == null){
			getIAHelper().setIAVariable(LDAP_PORT, "389");
		}
		
		title = MessageCatalog.getMessage("LDAP_USERID_DOC");
		replay.register(LDAP_USERID, title);
		if(getIAHelper().getIASubVariable(LDAP_USERID) == null){
			getIAHelper().setIAVariable(LDAP_USERID, value);
		}
		
		title = MessageCatalog.getMessage("LDAP_PASSWORD_DOC");
		replay.register(LDAP_PASSWORD, title);
		if(getIAHelper().getIASubVariable(LDAP_PASSWORD) == null){
			getIAHelper().setIAVariable(LDAP_PASSWORD, value);
		}
		
		title = MessageCatalog.getMessage("LDAP_BASE_DN_DOC");
		replay.register(LDAP_BASE_DN, title);
		if(getIAHelper().getIASubVariable(LDAP_BASE_DN) == null){
			getIAHelper().setIAVariable(LDAP_BASE_DN, value);
		}
		
		title = MessageCatalog.getMessage("LDAP_ANONYMOUS_BIND");
		replay.register(LDAP_ANONYMOUS_BIND, title);
		if(getIAHelper().getIASubVariable(LDAP_ANONYMOUS_BIND) == null){
			getIAHelper().setIAVariable(LDAP_ANONYMOUS_BIND, value);
		}
		
		LogUtils.exiting(CLASS_NAME, methodName);
		
	}
}
