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

/**
 * This class provides all the resources used for both the console and GUI
 * panels.
 * 
 */
public class ServerTypePanelHelper extends CommonPanelHelper {

	private static final String CLASS_NAME = ServerTypePanelHelper.class
			.getName();

	// Define the variables used in the panel
	// Install anywhere global variables, also used in panel definition.
	public static final String SERVER_TYPE = "SERVER_TYPE";
	/**
	 * These two names are both installer variables and response file keys; getTemplate writes them
	 * as "SERVER_TYPE=1" and "LEAF_SERVER=false".
	 */
	public static final String LEAF_SERVER = "LEAF_SERVER";

	// Message labels
	public static final String SERVER_TYPE_LABEL = "SERVER_TYPE_LABEL";

	public static final String CMDB_SERVER_TYPE = "CMDB_SERVER_TYPE";

	public static final String ECMDB_SERVER_TYPE = "ECMDB_SERVER_TYPE";
	
	public static final String SWING = "SWING";

	public static final String INSTALLER_UI = "INSTALLER_UI";

	public static final String DISCOVERY_MGR_MODE = "DISCOVERY_MGR_MODE";

	/**
	 * Message key for the leaf server label in console mode. LEAF_SERVER is used as the key in GUI
	 * mode.
	 */
	public static final String LEAF_SERVER_CONSOLE = "LEAF_SERVER_CONSOLE";

	// Define the "type" of each field. 0 means first
	// Define the incremental number to access the component array
	public static final int CMDB_INDEX = 0;

	public static final int ECMDB_INDEX = 1;

	/**
	 * Position of the leaf server checkbox in the GUI layout, with the radio choice at 0 and the
	 * blank line at 1.
	 */
	public static final int LEAF_INDEX = 2;

	/**
	 * Position of the leaf server choice in console mode, where no blank line is added.
	 */
	public static final int LEAF_CONSOLE_INDEX = 1;

	String cmdbLabel;
	String ecmdbLabel;
	String leafLabel;
	static boolean firstSetup = true;

	/**
	 * Creates a helper without the panel definitions.
	 * @param helperClass
	 */
	public ServerTypePanelHelper(IAHelperClass helperClass) {
		super(helperClass);
		
	}
	/**
	 * @param cVars
	 *            the ConsoleVariables that can get and set Java and IA
	 *            variables.
	 * @param helperClass
	 *            an IAHelperClass, helper object with IA specific code and
	 *            methods
	 */
	public ServerTypePanelHelper(ConsoleVariables cVars,
			IAHelperClass helperClass) {

		super(helperClass);

		String methodName = "ServerTypePanelHelper - constructor";

		// One value per GUI line: server type "1", null for the blank line, and leaf server
		// "false".
		defaultValues = new String[] { "1", null, "false" };
		title = ""; //$NON-NLS-1$

		introMessage = MessageCatalog.getMessage(SERVER_TYPE_LABEL);
		cmdbLabel = MessageCatalog.getMessage(CMDB_SERVER_TYPE);
		ecmdbLabel = MessageCatalog.getMessage(ECMDB_SERVER_TYPE);
		if ( isGUIMode() )
			leafLabel = MessageCatalog.getMessage(LEAF_SERVER);
		else
			leafLabel = MessageCatalog.getMessage(LEAF_SERVER_CONSOLE);

		vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();
		heightDef = new Vector<Integer>();

		getIAHelper().setIAVariable(CMDB_SERVER_TYPE, "1");
		// Runs on every construction, so LEAF_SERVER is "false" each time a panel is built.
		getIAHelper().setIAVariable(LEAF_SERVER, "false");
		// Names are added in the same order as the vDef lines below, with DUMMY_VAR for the GUI
		// blank line, so both lists keep the same length.
		cVars.addName(SERVER_TYPE);
		//Radio button are never in the response file (only comment out)
		Vector<ConsoleDialog.RadioButtonDef> bChoice = new Vector<ConsoleDialog.RadioButtonDef>();
		//Label, value
		bChoice.add(new ConsoleDialog.RadioButtonDef(cmdbLabel, "1"));
		// "1" and "2" are the only SERVER_TYPE values that the panels, the validator and
		// setDiscoveryMgrMode act on.
		bChoice.add(new ConsoleDialog.RadioButtonDef(ecmdbLabel, "2"));
		vDef.add(new ConsoleDialog.ConsoleDialogLine(bChoice,
				ConsoleDialog.DialogItemType.RADIOCHOICE));
		// heightDef holds one height per vDef line: 80, then 30 for the GUI blank line, then 20.
		heightDef.add(new Integer(80));

		// Real Spacer could be added with GenericDialogExtended.setSpacer, but
		// this is only for GUI Dialogs.
		if (GUIMode) {
			if (Debug.isDebug())
				LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
						"Add BLANK_LINE");
			cVars.addName("DUMMY_VAR");
			vDef.add(new ConsoleDialog.ConsoleDialogLine("     ",
					ConsoleDialog.DialogItemType.BLANK, true));
			heightDef.add(new Integer(30));
		}

		cVars.addName(LEAF_SERVER);
		// Checkbox from a list in the response file, depends on its use
		vDef.add(new ConsoleDialog.ConsoleDialogLine(leafLabel,
				ConsoleDialog.DialogItemType.YESNOCHOICE, true));
		heightDef.add(new Integer(20));

		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Size of cVar is " + cVars.size());
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Size of vDef is " + vDef.size());

		// With the defaults above this logs "Default values are  1 null false". Each value gets a
		// leading space, and null prints as "null".
		StringBuffer defValues = new StringBuffer();
		for (int i = 0; i < defaultValues.length; i++) {
			defValues.append(" ");
			defValues.append(defaultValues[i]);
		}
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"Default values are " + defValues.toString());
	} // end of constructor

	/**
	 * Check if the user has selected an ECMDB server type.
	 *  If so, use Agent Listener (distributed) mode for
	 * DiscoveryManager processes; Otherwise, use the default, Polling Agent (local)
	 */
	protected void setDiscoveryMgrMode() {

	    String serverType = he.getIASubVariable(SERVER_TYPE);
	    
		// Only "2" selects distributed mode. "1", an empty value or anything else selects local.
		if(serverType.equalsIgnoreCase("2"))  {
			// Use Agent Listener (distributed) mode
			he.setIAVariable(DISCOVERY_MGR_MODE, "distributed");
			
            LogUtils.logp(Level.INFO, CLASS_NAME,
						 "setDiscoveryMgrMode", "distributed");   //$NON-NLS-1$   //$NON-NLS-2$
		}
		else { // other server types use polling agent (local) mode
			he.setIAVariable(DISCOVERY_MGR_MODE, "local");
			
			LogUtils.logp(Level.INFO, CLASS_NAME,
					 "setDiscoveryMgrMode", "local");   //$NON-NLS-1$   //$NON-NLS-2$
		}
	}

	/**
	 * Get all textual information on this panel These come from the properties
	 * file
	 * 
	 * @return String
	 */
	public static String getTemplate() {
		String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME, methodName);

		StringBuffer buff = new StringBuffer();
		String option;

		// Value is the same for all
		String title = MessageCatalog.getMessage("VALUE");
		title = MessageCatalog.getMessage("SERVER_TYPE_DOC");

		buff = StringUtil.appendTitle(buff, title);
		// Each entry adds a key=value line and a blank line after its title. The final trim
		// removes the trailing newlines.
		option = SERVER_TYPE + "=" + "1";
		buff.append(option.trim() + "\n\n");

		title = MessageCatalog.getMessage("LEAF_SERVER_DOC");
		buff = StringUtil.appendTitle(buff, title);
		option = LEAF_SERVER + "=" + "false";
		buff.append(option.trim() + "\n\n");

		LogUtils.exiting(CLASS_NAME, methodName);
		buff.trimToSize();
		return buff.toString().trim();
	}

	/**
	 * @param replay
	 *            The ReplayVariableService, which saves the console variable
	 *            info for later replays.
	 * 
	 */
	public void registerInstallVariables(ReplayVariableService replay) {
		String methodName = "registerInstallVariables";
		LogUtils.entering(CLASS_NAME, methodName);

		String title = MessageCatalog.getMessage("SERVER_TYPE_DOC");
		replay.register(SERVER_TYPE, title);

		// If no value in the install properties file or response file,
		// use a default.

		if (this.getIAHelper().getIASubVariable(SERVER_TYPE) == null) {
			getIAHelper().setIAVariable(SERVER_TYPE, "1");
		}

		title = MessageCatalog.getMessage("LEAF_SERVER_DOC");
		replay.register(LEAF_SERVER, title);

		if (this.getIAHelper().getIASubVariable(LEAF_SERVER) == null) {
			getIAHelper().setIAVariable(LEAF_SERVER, "true");
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}

	public String getNameForServerType() {
		return getNameForServerType(this.he);
	}

	public static String getNameForServerType(IAHelperClass helper) {
		String 	sourceMethod = "getNameOfServerType";

		LogUtils.entering(CLASS_NAME, sourceMethod);
		String serverName;
		String serverType = helper.getIASubVariable(SERVER_TYPE);

		// Exact, case-sensitive match. Other values give an empty name, plus a warning unless the
		// value is empty.
		if (serverType.equals("1"))
			serverName = "Domain Manager (CMDB)";
		else if (serverType.equals("2"))
			serverName = "Enterprise Domain Manager (ECMDB)";
		else {
			serverName = "";
			if (!serverType.equals(""))
				LogUtils.log(Level.WARNING, "SERVER_TYPE="+serverType +" which value is not valid. Valid values are 1 or 2." );
		}
		LogUtils.exiting(CLASS_NAME, sourceMethod);

		return serverName;
	}
}
