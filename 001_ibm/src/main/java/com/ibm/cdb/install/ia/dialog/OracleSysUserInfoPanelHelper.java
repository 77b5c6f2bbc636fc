/*
 * Describes the console dialog for the database SYS account fields (user, password, retyped
 * password, ORACLE_ROLE, ORACLE_HOME) and registers the matching response-file variables. The
 * console constructor loads labels from MessageCatalog and builds three parallel lists, vDef,
 * heightDef and indexesToValidate, whose positions line up with the *_INDEX constants that
 * OracleSysUserInfoValidator uses to pick each check. setDefaults fills defaultValues at most once
 * per JVM through the static firstSetup flag. getTemplate and registerInstallVariables describe
 * the same variables for silent installs, with "sys" and "sysdba" as the user and role defaults.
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

public class OracleSysUserInfoPanelHelper extends CommonPanelHelper {
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5724-M19\n(C)Copyright ExampleCo 2006.\nAll Rights Reserved.\n"+
	"US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";

    private static final String CLASS_NAME = OracleSysUserInfoPanelHelper.class.getName();
    
    public static String SYS_USER = "SYS_USER";
    public static String SYS_PASSWORD = "SYS_PASSWORD";
    public static String RETYPE_SYS_PASSWORD="RETYPE_SYS_PASSWORD";
    public static String ORACLE_ROLE = "ORACLE_ROLE"; 
    public static String ORACLE_HOME = "ORACLE_HOME";
 
	/**
	 * Positions of the fields in vDef, defaultValues and the validator's inputValues; the
	 * constructor appends fields in exactly this order, so changing a number means reordering the
	 * appends as well.
	 */
	public static final int SYS_USER_INDEX = 0; 	
	public static final int SYS_PASSWORD_INDEX = 1; 	
	public static final int RETYPE_SYS_PASSWORD_INDEX = 2; 	
	public static final int ORACLE_ROLE_INDEX = 3; 	
	public static final int ORACLE_HOME_INDEX = 4; 	
	
    String sysUserLabel= null;
    String sysPasswordLabel = null;
    String retypeSysPasswordLabel = null;
    String oracleRoleLabel = null;
    String oracleHomeLabel = null;
 
    final int MATCHPASSWORDID = -1;
    
    /**
     * Static, so it is shared by every instance: only the first call to setDefaults in the JVM
     * builds defaultValues.
     */
    protected static boolean firstSetup = true;
   
    /**
     * Leaves the labels, vDef, heightDef and indexesToValidate unassigned; only the
     * ConsoleVariables constructor builds the dialog lines.
     */
    public OracleSysUserInfoPanelHelper(IAHelperClass IAHelper){
    	super(IAHelper);
    }
    
	public OracleSysUserInfoPanelHelper(ConsoleVariables cVars, IAHelperClass IAHelper){
	    super(IAHelper);
	    String methodName = "OracleSysUserInfoPanelHelper - constructor";
	    LogUtils.entering(CLASS_NAME, methodName);
        
	    setDefaults();
		// List of index that need validation
		indexesToValidate = new ArrayList<Integer>();
	
		title = MessageCatalog.getMessage("ORACLE_INFO_CONTINUED");
	    introMessage = MessageCatalog.getMessage("ORACLE_SYS_USER_INFO");
	    sysUserLabel = MessageCatalog.getMessage("ORACLE_SYS_USER");
	    sysPasswordLabel = MessageCatalog.getMessage("ORACLE_SYS_PASSWORD");
	    retypeSysPasswordLabel = MessageCatalog.getMessage("RETYPE_PASSWORD");
	    oracleRoleLabel = MessageCatalog.getMessage("ORACLE_ROLE");
	    oracleHomeLabel = MessageCatalog.getMessage("ORACLE_HOME");
	       
	    heightDef = new Vector<Integer>();
	    vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();
		
	    // Each field adds its name to cVars, one dialog line, a height of 30 and its index, in the
	    // same order, so entry n of every list describes the field whose index is n.
	    cVars.addName(SYS_USER);	
	    vDef.add(new ConsoleDialog.ConsoleDialogLine(sysUserLabel,ConsoleDialog.DialogItemType.STRING,true));
	    heightDef.add(new Integer(30));
	    indexesToValidate.add(new Integer(SYS_USER_INDEX));
	            
	    
	    cVars.addName(SYS_PASSWORD);
	    // Both password lines use the PASSWORD type, while user, role and home are STRING lines.
	    vDef.add(new ConsoleDialog.ConsoleDialogLine(sysPasswordLabel,ConsoleDialog.DialogItemType.PASSWORD,true));
	    heightDef.add(new Integer(30));
	    indexesToValidate.add(new Integer(SYS_PASSWORD_INDEX));

	    cVars.addName(RETYPE_SYS_PASSWORD);
	    vDef.add(new ConsoleDialog.ConsoleDialogLine(retypeSysPasswordLabel,ConsoleDialog.DialogItemType.PASSWORD,true));
	    heightDef.add(new Integer(30));
	    indexesToValidate.add(new Integer(RETYPE_SYS_PASSWORD_INDEX));

	    cVars.addName(ORACLE_ROLE);
	    vDef.add(new ConsoleDialog.ConsoleDialogLine(oracleRoleLabel,ConsoleDialog.DialogItemType.STRING,true));
	    heightDef.add(new Integer(30));
	    indexesToValidate.add(new Integer(ORACLE_ROLE_INDEX));

	    cVars.addName(ORACLE_HOME);
	    vDef.add(new ConsoleDialog.ConsoleDialogLine(oracleHomeLabel,ConsoleDialog.DialogItemType.STRING,true));
	    heightDef.add(new Integer(30));
	    indexesToValidate.add(new Integer(ORACLE_HOME_INDEX));
        
	    LogUtils.exiting(CLASS_NAME, methodName);
	}

	private void setDefaults(){
        String methodName = "setDefaults";
        LogUtils.entering(CLASS_NAME, methodName);

        try{
            // A later instance skips this block, so defaultValues is not reassigned for it here.
            if(firstSetup){
                firstSetup=false;
                defaultValues = new String[5];

                defaultValues[SYS_USER_INDEX] = "sys";
                // Passwords and ORACLE_HOME start with no default; only the user ("sys") and the
                // role ("sysdba") get one.
                defaultValues[SYS_PASSWORD_INDEX] = null;
                defaultValues[RETYPE_SYS_PASSWORD_INDEX] = null;
                defaultValues[ORACLE_ROLE_INDEX] = "sysdba";
                defaultValues[ORACLE_HOME_INDEX] = null;
            }

        }catch(Exception ex){
            LogUtils.logp(Level.WARNING,CLASS_NAME,methodName,ex.getMessage(),ex);
        }
        LogUtils.exiting(CLASS_NAME, methodName);
    }
 
    /**
     * Builds the response-file template: for each variable a catalog title through
     * StringUtil.appendTitle, then a NAME=value line and a blank line. RETYPE_SYS_PASSWORD is not
     * written; validateResponseFileValues fills the retype slot from SYS_PASSWORD.
     */
    public static String getTemplate(){
        String methodName = "getTemplate";
        LogUtils.entering(CLASS_NAME, methodName);

    	StringBuffer buff = new StringBuffer();
        String option;
        // Catalog placeholder text written where a value must be supplied, as in SYS_PASSWORD=
        // followed by that text.
        String value = MessageCatalog.getMessage("VALUE");
        String title;
    
        title = MessageCatalog.getMessage("ORACLE_SYS_USER_DOC");
        buff = StringUtil.appendTitle(buff, title);
        // The user and role lines carry literal defaults, giving "SYS_USER=sys" and
        // "ORACLE_ROLE=sysdba".
        option = SYS_USER + "=sys";
        buff.append(option.trim() + "\n\n");

        title = MessageCatalog.getMessage("ORACLE_SYS_PASSWORD_DOC");
        buff = StringUtil.appendTitle(buff, title);
        option = SYS_PASSWORD + "=" + value;
        buff.append(option.trim() + "\n\n");

        title = MessageCatalog.getMessage("ORACLE_ROLE_DOC");
        buff = StringUtil.appendTitle(buff, title);
        option = ORACLE_ROLE + "=sysdba";
        buff.append(option.trim() + "\n\n");

        title = MessageCatalog.getMessage("ORACLE_HOME_DOC");
        buff = StringUtil.appendTitle(buff, title);
        option = ORACLE_HOME + "=" + value;
        buff.append(option.trim() + "\n\n");

        LogUtils.exiting(CLASS_NAME, methodName);
        
        buff.trimToSize();
        return buff.toString();
    }
    
    /**
     * Registers the response file variables of this panel and sets a 
     * default value for each of them that is not set yet.
     * @param replay the replay variable service
     */
    @Override
    public void registerInstallVariables(ReplayVariableService replay) {
        String methodName = "registerInstallVariables";
        LogUtils.entering(CLASS_NAME, methodName);

        String value = MessageCatalog.getMessage("VALUE");
        String title;
        
        title = MessageCatalog.getMessage("ORACLE_SYS_USER_DOC");
        replay.register(SYS_USER, title);
		// A variable that already holds a value keeps it; only a null one gets the default.
		if(getIAHelper().getIASubVariable(SYS_USER) == null){
			getIAHelper().setIAVariable(SYS_USER, "sys");
		}


        title = MessageCatalog.getMessage("ORACLE_SYS_PASSWORD_DOC");
		// SYS_PASSWORD gets the catalog placeholder rather than a real default, and here the
		// default is set before register, unlike the other variables.
		if(getIAHelper().getIASubVariable(SYS_PASSWORD) == null){
			getIAHelper().setIAVariable(SYS_PASSWORD, value);
		}
        replay.register(SYS_PASSWORD, title);
        
        // SYS_PASSWORD is passed to addVariableException with the mode named MASK_ALL; the retype
        // variable is neither registered nor given a default here.
        int MASK_ALL = 3;
        replay.addVariableException(SYS_PASSWORD, MASK_ALL);

        title = MessageCatalog.getMessage("ORACLE_ROLE_DOC");
        replay.register(ORACLE_ROLE, title);
		if(getIAHelper().getIASubVariable(ORACLE_ROLE) == null){
			getIAHelper().setIAVariable(ORACLE_ROLE, "sysdba");
		}

        title = MessageCatalog.getMessage("ORACLE_HOME_DOC");
        replay.register(ORACLE_HOME, title);
		// ORACLE_HOME also defaults to the placeholder, so a later read of this variable returns
		// that text rather than null and the path check goes on to isValidOracleHome.
		if(getIAHelper().getIASubVariable(ORACLE_HOME) == null){
			getIAHelper().setIAVariable(ORACLE_HOME, value);
		}

        LogUtils.exiting(CLASS_NAME, methodName);

    }
}
