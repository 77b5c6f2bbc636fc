/*
 * Builds the console panel that gathers database connection settings (host, port, node name,
 * database name, the database user and the archive user with their passwords, and a
 * create-database choice), and registers the same variables for silent-install replay. The
 * two-argument constructor calls setDefaults first, then appends one console line per field to the
 * inherited vDef, heightDef and indexesToValidate lists, and adds the variable name to the
 * supplied ConsoleVariables. Defaults come from the installer variables read through the helper,
 * with fixed fallbacks. registerInstallVariables works on its own: it fills only installer
 * variables that are still null.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.ConsoleDialogLine;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.DialogItemType;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class implements the DB2 z/OS information panel and extends the custom code for the Panel.
 */
public class DB2ZOSInfoPanelHelper extends CommonPanelHelper {
	// header
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * Used as the class name in every entering, exiting and logp call in this class.
	 */
	private static final String CLASS_NAME = DB2ZOSInfoPanelHelper.class
			.getName();

	// IA variables
	public static final String ARCHIVE_USER_EXIST = "ARCHIVE_USER_EXIST";
	/**
	 * Each name is the key given to cVars.addName in the constructor, and also the key read and
	 * written through the installer helper and the replay service.
	 */
	public static final String DB_HOST_NAME = "DB_HOST_NAME";
	public static final String DB_PORT = "DB_PORT";
	public static final String DB_NODE_NAME = "DB_NODE_NAME";
	public static final String DB_NAME = "DB_NAME";
	public static final String DB_USER = "DB_USER";
	public static final String DB_PASSWORD = "DB_PASSWORD";
	public static final String RETYPE_DB_USER_PASSWORD = "RETYPE_DB_USER_PASSWORD";
	public static final String ARCHIVE_USER = "ARCHIVE_USER";
	public static final String ARCHIVE_PASSWORD = "ARCHIVE_PASSWORD";
	public static final String RETYPE_ARCHIVE_USER_PASSWORD = "RETYPE_ARCHIVE_USER_PASSWORD";
	public static final String CREATE_DB = "CREATE_DB";


	/**
	 * templates
	 */	
	// define static constants for the 3 templates
	public static final String TYPICAL = "TYPICAL";
	public static final String SIMPLE = "SIMPLE";
	public static final String CUSTOM = "CUSTOM";
	
	/*
	 * Holds the position indexes to validate
	 */
	  public static final int HOST_INDEX = 0;
	  /**
	   * Each index is HOST_INDEX plus an offset, so the indexes run from 0 for the host to 10 for
	   * the create-database choice. They are the positions of the fields in vDef, heightDef and
	   * defaultValues, which the constructor and setDefaults fill in exactly this order.
	   */
	  public static final int PORT_INDEX = HOST_INDEX + 1;
	  public static final int DB_NODE_INDEX = HOST_INDEX + 2;
	  public static final int DB_NAME_INDEX = HOST_INDEX + 3;
	  public static final int DB_USER_INDEX = HOST_INDEX + 4;
	  public static final int DB_PASSWORD_INDEX = HOST_INDEX + 5;
	  public static final int RETYPE_DB_PASSWORD_INDEX = HOST_INDEX + 6;
	  public static final int ARCH_USER_INDEX = HOST_INDEX + 7;
	  public static final int ARCH_USER_PASSWORD_INDEX = HOST_INDEX + 8;
	  public static final int RETYPE_ARCH_USER_PASSWORD_INDEX = HOST_INDEX + 9;
	  public static final int CREATE_DB_INDEX = HOST_INDEX + 10;
	  
	/*
	 * Flag for first time setup; the default values are logged only when it is set.
	 */
	private static boolean firstSetup = true;

	/*
	 * variables used for labels
	 */
	String hostLabel;
	/**
	 * Only the two-argument constructor fills these labels from the message catalog. Under the
	 * one-argument constructor they stay null.
	 */
	String portLabel;
	String nodeLabel;
	String dbNameLabel;
	String db2UserLabel;
	String db2UserPasswordLabel;
	String retypeDB2PasswordLabel;
	String archUserLabel;
	String archUserPasswordLabel;
	String retypeArchUserPasswordLabel;
	String createDBLabel;
final int MATCHPASSWORDID = -1;


	/**
	 * constructor
	 * @param helperClass
	 */
	public DB2ZOSInfoPanelHelper(IAHelperClass helperClass) {
		// Only hands the helper to the superclass. This class leaves the title, labels, dialog
		// lines and defaults unset on this path.
		super(helperClass);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param cVars Variables to be shown to the user
	 */
	public DB2ZOSInfoPanelHelper( ConsoleVariables cVars, IAHelperClass helperClass ){
		
		// setDefaults below reads through the inherited field he and through getIAHelper(), so
		// both must already be set up by this superclass call.
		super (helperClass);
		
		String methodName = "DB2ZOSInfoPanelHelper - constructor";
    	LogUtils.entering(CLASS_NAME, methodName);
		// initialize the list of indexes to validate
		indexesToValidate = new ArrayList<Integer>();
		// Initializes the data members
				
		// Set the title for the panel
		this.title =  MessageCatalog.getMessage("DATABASE_INFORMATION");
		
		// Keep the label text in variables
		this.introMessage = MessageCatalog.getMessage("DB2_ZOS_INFORMATION_LABEL");
		// define default values
	    this.setDefaults();

	    // Every label is fetched after setDefaults has run, so the installer variables
	    // DB_NODE_NAME and CREATE_DB have already been written by then. Note that the
	    // database-name label uses the DATABASE_LOCATION catalog key.
	    this.hostLabel =  MessageCatalog.getMessage("DATABASE_HOST_NAME");
		this.portLabel =  MessageCatalog.getMessage("DATABASE_PORT");
		this.nodeLabel =  MessageCatalog.getMessage("DATABASE_NODE_NAME");
		this.dbNameLabel =  MessageCatalog.getMessage("DATABASE_LOCATION");
		this.db2UserLabel =  MessageCatalog.getMessage("DATABASE_USERID");
		this.db2UserPasswordLabel =  MessageCatalog.getMessage("DATABASE_USER_PASSWORD");
		this.retypeDB2PasswordLabel =  MessageCatalog.getMessage("RETYPE_DATABASE_USER_PASSWORD");
		this.archUserLabel =  MessageCatalog.getMessage("ARCHIVE_USER");
		this.archUserPasswordLabel =  MessageCatalog.getMessage("ARCHIVE_PASSWORD");
		this.retypeArchUserPasswordLabel =  MessageCatalog.getMessage("RETYPE_ARCHIVE_PASSWORD");
		this.createDBLabel =  MessageCatalog.getMessage("CREATE_DB_CHECKBOX_LABEL");
		
		// Fill the list of parameters
		this.heightDef = new Vector<Integer>(); 
		// From here, each block appends one entry to cVars, vDef, heightDef and indexesToValidate.
		// The block order must therefore match the index constants and the defaultValues array.
		// Inserting a field in the middle means shifting the constants, the defaults and these
		// blocks together.
		this.vDef = new Vector<ConsoleDialogLine>();
	    // Host
		LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Add " + DB_HOST_NAME ); //$NON-NLS-1$
		cVars.addName( DB_HOST_NAME );
		// The third ConsoleDialogLine argument is false only for the node-name line and the
		// create-database line. It is true for the other nine.
		vDef.add( new ConsoleDialogLine( hostLabel, DialogItemType.STRING, true ) );
		// Every line gets the same height of 18, so heightDef ends with eleven equal entries.
		heightDef.add( new Integer( 18 ) );
		// All eleven positions end up in indexesToValidate, including the node name and the yes/no
		// choice.
		indexesToValidate.add( new Integer ( HOST_INDEX ) );
		// Port
		LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Add " + DB_PORT ); //$NON-NLS-1$
		cVars.addName( DB_PORT );
		vDef.add( new ConsoleDialogLine( portLabel, DialogItemType.STRING, true ) );
		heightDef.add( new Integer( 18 ) );
		indexesToValidate.add( new Integer ( PORT_INDEX ) );
		// Node name
		LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Add " + DB_NODE_NAME ); //$NON-NLS-1$
		cVars.addName( DB_NODE_NAME );
		vDef.add( new ConsoleDialogLine( nodeLabel, DialogItemType.STRING, false ) );
		heightDef.add( new Integer( 18 ) );
		indexesToValidate.add( new Integer ( DB_NODE_INDEX ) );
		// DB name
		LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Add " + DB_NAME ); //$NON-NLS-1$
		cVars.addName( DB_NAME );
		vDef.add( new ConsoleDialogLine( dbNameLabel, DialogItemType.STRING, true ) );
		heightDef.add( new Integer( 18 ) );
		indexesToValidate.add( new Integer ( DB_NAME_INDEX ) );
		// DB2 User
		LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Add " + DB_USER ); //$NON-NLS-1$
		cVars.addName( DB_USER );
		vDef.add( new ConsoleDialogLine( db2UserLabel, DialogItemType.STRING, true ) );
		heightDef.add( new Integer( 18 ) );
		indexesToValidate.add( new Integer ( DB_USER_INDEX ) );
		// DB2 User Password
		LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Add " + DB_PASSWORD ); //$NON-NLS-1$
		cVars.addName( DB_PASSWORD );
		// The four password lines use the PASSWORD item type, and the logging loop below masks
		// exactly these four positions.
		vDef.add( new ConsoleDialogLine( db2UserPasswordLabel, DialogItemType.PASSWORD, true ) );
		heightDef.add( new Integer( 18 ) );
		indexesToValidate.add( new Integer ( DB_PASSWORD_INDEX ) );
		// Retype DB2 User Password
		LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Add " + RETYPE_DB_USER_PASSWORD ); //$NON-NLS-1$
		cVars.addName( RETYPE_DB_USER_PASSWORD );
		// setDefaults puts the same value in the password slot and in this retype slot, so the two
		// start out equal.
		vDef.add( new ConsoleDialogLine( retypeDB2PasswordLabel, DialogItemType.PASSWORD, true ) );
		heightDef.add( new Integer( 18 ) );
		indexesToValidate.add( new Integer ( RETYPE_DB_PASSWORD_INDEX ) );
		// Archive user
		LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Add " + ARCHIVE_USER ); //$NON-NLS-1$
		cVars.addName( ARCHIVE_USER );
		vDef.add( new ConsoleDialogLine( archUserLabel, DialogItemType.STRING, true ) );
		heightDef.add( new Integer( 18 ) );
		indexesToValidate.add( new Integer ( ARCH_USER_INDEX ) );
		// Archive user Password
		LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Add " + ARCHIVE_PASSWORD ); //$NON-NLS-1$
		cVars.addName( ARCHIVE_PASSWORD );
		vDef.add( new ConsoleDialogLine( archUserPasswordLabel, DialogItemType.PASSWORD, true ) );
		heightDef.add( new Integer( 18 ) );
		indexesToValidate.add( new Integer ( ARCH_USER_PASSWORD_INDEX ) );
		// Retype Archive user Password
		LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Add " + RETYPE_ARCHIVE_USER_PASSWORD ); //$NON-NLS-1$
		cVars.addName( RETYPE_ARCHIVE_USER_PASSWORD );
		vDef.add( new ConsoleDialogLine( retypeArchUserPasswordLabel, DialogItemType.PASSWORD, true ) );
		heightDef.add( new Integer( 18 ) );
		indexesToValidate.add( new Integer ( RETYPE_ARCH_USER_PASSWORD_INDEX ) );
		// Create Database checkbox
		LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Add " + CREATE_DB ); //$NON-NLS-1$
		cVars.addName( CREATE_DB );
		// This is the only YESNOCHOICE line. Its default is the string "false" set in setDefaults.
		vDef.add( new ConsoleDialogLine( createDBLabel, DialogItemType.YESNOCHOICE, false ) );
		heightDef.add( new Integer( 18 ) );
		indexesToValidate.add( new Integer ( CREATE_DB_INDEX ) );

		// firstSetup is static, so every instance built in the same run shares it.
		if(firstSetup){
			LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Size of cVar is " + String.valueOf(cVars.size()) ); //$NON-NLS-1$
			LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Size of vDef is " + String.valueOf(vDef.size()) ); //$NON-NLS-1$

			StringBuffer defValues = new StringBuffer();
			// The loop prefixes each default with a space. With no silent values given, the log
			// reads two spaces for the empty host, then " 50000", two spaces for the empty node, "
			// cmdb", " dbuser", two masked passwords, " archuser", two more masked passwords and "
			// false".
			for( int i = 0; i < this.defaultValues.length; i++) {
				defValues.append(" ");
				// password values are masked in the log
				if (i == DB_PASSWORD_INDEX || i == RETYPE_DB_PASSWORD_INDEX
						|| i == ARCH_USER_PASSWORD_INDEX || i == RETYPE_ARCH_USER_PASSWORD_INDEX)
					defValues.append("********");
				else
					defValues.append(this.defaultValues[i]);
			}
			LogUtils.logp( Level.INFO, CLASS_NAME, methodName, "Default values are " + defValues.toString() ); //$NON-NLS-1$
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	//end  DB2ZOSInfoPanelHelper constructor
	
	private void setDefaults(){
		String methodName = "setDefaults";
		LogUtils.entering(CLASS_NAME, methodName);
		// Get values entered during silent installation
		
		String host = he.getIASubVariable( DB_HOST_NAME );
		if (host == null)
			host = ""; //$NON-NLS-1$
		
		String port = he.getIASubVariable( DB_PORT );
		// For the port, both null and an empty string fall back to "50000". Database name,
		// database user and archive user follow the same pattern with their own literals.
		if (port == null || port.equals("")) //$NON-NLS-1$
			port = "50000"; //$NON-NLS-1$
		
		String dbNode = "";
		// The node name is always reset to an empty string and written back to the installer
		// variable. Any value set earlier is discarded each time defaults are built.
		getIAHelper().setIAVariable(  DB_NODE_NAME, dbNode );
		
		String dbName = he.getIASubVariable( DB_NAME );
		if (dbName == null || dbName.equals("")) //$NON-NLS-1$
			dbName = "cmdb"; //$NON-NLS-1$
		
		String dbUser = he.getIASubVariable( DB_USER );
		if (dbUser == null || dbUser.equals("")) //$NON-NLS-1$
			dbUser = "dbuser"; //$NON-NLS-1$
		
		String dbPassword = he.getIASubVariable( DB_PASSWORD );
		// For the passwords, only null becomes an empty string. A non-empty silent value is kept
		// and copied into both the password slot and the retype slot.
		if (dbPassword == null)
			dbPassword = ""; //$NON-NLS-1$
			
		String archUser = he.getIASubVariable( ARCHIVE_USER );
		if (archUser == null || archUser.equals("")) //$NON-NLS-1$
			archUser = "archuser"; //$NON-NLS-1$
		
		String archPassword = he.getIASubVariable( ARCHIVE_PASSWORD );
		if (archPassword == null)
			archPassword = ""; //$NON-NLS-1$
		
		// createDb checkbox value is false initially
		String createDB = "false";//$NON-NLS-1$
			// CREATE_DB is overwritten with "false" each time this runs, whatever value it held
			// before. The array built next must list its values in index-constant order, because
			// the constructor's log loop and the console lines rely on that position mapping.
			getIAHelper().setIAVariable(  CREATE_DB, createDB );
		// set the values in the defaults array
		defaultValues = new String[] {
	            host, //String value for DB_HOST_NAME
	            port, //String value for DB_PORT
	            dbNode, // String value for DB_NODE_NAME
	            dbName, //String value for DATABASE_NAME
	            dbUser, //String value for DATABASE_USER_NAME
	            dbPassword, //String value for DATABASE_USER_PW
	            dbPassword, //String value for DATABASE_USER_PW_CONFIRM
	            archUser, //String value for ARCHIVE_USER_NAME
	            archPassword, //String value for ARCHIVE_USER_PW
	            archPassword, //String value for ARCHIVE_USER_PW_CONFIRM
	            createDB  // Boolean value
	    };
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	/**
	 * Always returns an empty string. None of the TYPICAL, SIMPLE or CUSTOM constants is used
	 * here.
	 */
	public static String getTemplate(){
		return "";
	}

	/**
	 * This method is used in silent mode to create the properties file for silent install replay.
	 * @param replay
	 */
	@Override
	public void registerInstallVariables(ReplayVariableService replay){
		String methodName = "registerInstallVariables";
		LogUtils.entering(CLASS_NAME, methodName);
		// This catalog text becomes the default for both password variables when they are null, in
		// place of a real password.
		String value = MessageCatalog.getMessage("VALUE");
		String title;

		String localHostName = "localhost";
		try {

			// If the lookup throws any exception, the warning is logged and the host stays
			// "localhost", so registration carries on.
			localHostName = InetAddress.getLocalHost().getCanonicalHostName();
		} catch (Exception ex) {
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, ex.getMessage(), ex); //$NON-NLS-1$
		}
		
		// databaseserver
		title = MessageCatalog.getMessage("DATABASE_HOST_NAME_DOC");
		// Every block follows the same two steps: register the variable with a catalog
		// description, then set a default only when the variable is null. An empty string set
		// earlier is left as it is.
		replay.register(DB_HOST_NAME, title);
		if (getIAHelper().getIASubVariable(DB_HOST_NAME) == null)
			getIAHelper().setIAVariable(DB_HOST_NAME, localHostName);
		
		// Port
		title = MessageCatalog.getMessage("DATABASE_PORT_DOC");
		replay.register(DB_PORT, title);
		if (getIAHelper().getIASubVariable(DB_PORT) == null)
			getIAHelper().setIAVariable(DB_PORT, "50000");
		
		// DB_NAME
		title = MessageCatalog.getMessage("DATABASE_NAME_DOC");
		replay.register(DB_NAME, title);
		if (getIAHelper().getIASubVariable(DB_NAME) == null)
			getIAHelper().setIAVariable(DB_NAME, "cmdb");
		
		// DB_NODE_NAME
		title = MessageCatalog.getMessage("DATABASE_NODE_NAME_DOC");
		replay.register(DB_NODE_NAME, title);
		if (getIAHelper().getIASubVariable(DB_NODE_NAME) == null)
			getIAHelper().setIAVariable(DB_NODE_NAME, "");
		
		// Database User Name
		title = MessageCatalog.getMessage("DATABASE_USER");
		replay.register(DB_USER, title);
		if (getIAHelper().getIASubVariable(DB_USER) == null)
			getIAHelper().setIAVariable(DB_USER, "db2user");
		
		// Database password
		title = MessageCatalog.getMessage("DB_PASSWORD_DOC");
		replay.register(DB_PASSWORD, title);
		// The same addVariableException call with 3 is made for ARCHIVE_PASSWORD below. No other
		// variable gets it.
		replay.addVariableException(DB_PASSWORD, 3);
		if (getIAHelper().getIASubVariable(DB_PASSWORD) == null)
			getIAHelper().setIAVariable(DB_PASSWORD, value);
		
		// Archive user Name
		title = MessageCatalog.getMessage("ARCHIVE_USER_LABEL");
		replay.register(ARCHIVE_USER, title);
		if (getIAHelper().getIASubVariable(ARCHIVE_USER) == null)
			getIAHelper().setIAVariable(ARCHIVE_USER, "archuser");
		
		// Archive user password
		title = MessageCatalog.getMessage("ARCHIVE_PASSWORD");
		replay.register(ARCHIVE_PASSWORD, title);
		replay.addVariableException(ARCHIVE_PASSWORD, 3);
		if (getIAHelper().getIASubVariable(ARCHIVE_PASSWORD) == null)
			getIAHelper().setIAVariable(ARCHIVE_PASSWORD, value);
		
		
		// Create database
		title = MessageCatalog.getMessage("CREATE_DB_DOC");
		replay.register(CREATE_DB, title);
		// On this replay path, a null CREATE_DB becomes "true". The console path in setDefaults
		// writes "false" instead.
		if (getIAHelper().getIASubVariable(CREATE_DB) == null)
			getIAHelper().setIAVariable(CREATE_DB, "true");
		// Replay registration covers only some of the names: the retype password variables and
		// ARCHIVE_USER_EXIST are not registered here.
		LogUtils.exiting(CLASS_NAME, methodName);
	}
}
