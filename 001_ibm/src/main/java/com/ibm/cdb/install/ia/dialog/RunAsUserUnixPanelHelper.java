/*
 * Holds the run-as-user page's variable names, field indexes, labels, line layout and defaults,
 * shared by the GUI panel and the console dialog. The three-argument constructor computes
 * defaults, loads the messages and adds both variable names to cVars. It builds two lines: a
 * required user string and a yes/no create choice. The static firstSetup flag lets the first
 * helper created seed RUN_AS_USER and CREATE_RUN_AS_USER, while later helpers read those variables
 * back as defaults. registerInstallVariables documents both variables for replay.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.VariableAccess;

import java.util.Vector;

public class RunAsUserUnixPanelHelper extends CommonPanelHelper {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp"+
	                                  "\n5724-M19"+
				                      "\n(C)Copyright Example Corporation 2006." +
				                      "\nAll Rights Reserved." +
				                      "\nUS Government Users Restricted Rights - Use, duplication " +
				                      "\nor disclosure restricted by GSA ADP Schedule Contract with Example Corp." +
				                      "\n\n";
	
	   
    private final static String CLASS_NAME=RunAsUserUnixPanelHelper.class.getName();
	
	/**
	 * Install user
	 */
	public final static String INSTALL_USER="INSTALL_USER";
	
	/**
	 * Run-as user ID
	 */
	public final static String RUN_AS_USER="RUN_AS_USER";
	
	/**
	 * Create user if not exist
	 */
    public final static String CREATE_RUN_AS_USER="CREATE_RUN_AS_USER";
	
    /**
     * Positions in vDef, defaultValues and the Unix validator input. On Windows,
     * RunAsUserValidator reads the password at CREATE_USER_INDEX and the create flag at
     * CREATE_USER_INDEX+2.
     */
    public final static int USER_INDEX=0;
	public final static int CREATE_USER_INDEX=1;
	
	
	/**
	 * Set to "true" or "false" by RunAsUserValidator once it has checked whether the user exists.
	 */
	public final static String RUN_AS_USER_EXIST="RUN_AS_USER_EXIST";


    String userLabel;
    String createUserLabel;
    
    /**
     * Static, so it is shared by every instance. Only the three-argument constructor clears it;
     * the one-argument constructor leaves it alone.
     */
    private static boolean firstSetup=true;
    
	
	/**
	 * Does no setup: defaults, labels and vDef stay unset.
	 */
	public RunAsUserUnixPanelHelper(IAHelperClass helperClass) {
		super(helperClass);
	}
	
	public RunAsUserUnixPanelHelper(VariableAccess cccp, ConsoleVariables cVars, IAHelperClass helperClass) {
		super(helperClass);	
		// Must run before firstSetup is cleared at the end of this constructor, or the first page
		// would read back unset variables.
		setDefaults();
		title=MessageCatalog.getMessage("RUNTIME_USER_INFO");	
		introMessage=MessageCatalog.getMessage("WIN_USERID_LABEL");
				
		userLabel=MessageCatalog.getMessage("FED_USER");		
		createUserLabel=MessageCatalog.getMessage("CREATE_USER_IF_NOT_EXISTS");

		cVars.addName(RUN_AS_USER);	
		cVars.addName(CREATE_RUN_AS_USER);	
		vDef=new Vector<ConsoleDialog.ConsoleDialogLine>();
		   vDef.add(new ConsoleDialog.ConsoleDialogLine(userLabel, ConsoleDialog.DialogItemType.STRING, true));
		   if (getIAHelper().getIASubVariable("IS_ADMIN").equalsIgnoreCase("true")) {
		   	// The third argument is true only when IS_ADMIN equals "true" in any case, matching
		   	// the field locking in the panel and console.
		   	vDef.add(new ConsoleDialog.ConsoleDialogLine(createUserLabel, ConsoleDialog.DialogItemType.YESNOCHOICE, true));
		   } else {
		   	vDef.add(new ConsoleDialog.ConsoleDialogLine(createUserLabel, ConsoleDialog.DialogItemType.YESNOCHOICE, false));
		   }
		// Cleared after setup, so any later construction takes the else branch of setDefaults.
		firstSetup=false;
	}
	
	/**
	 * On first setup, derives the defaults from the admin state and stores them;
	 * afterwards reuses the previously stored values.
	 */
	private void setDefaults(){
		// Admins get the fixed name "cmdbuser" with create "true". Non-admins get INSTALL_USER
		// with create "false".
		String installUser = "cmdbuser";
		if (firstSetup) {
			if (getIAHelper().getIASubVariable("IS_ADMIN").equalsIgnoreCase("true")) {
				defaultValues=new String[]{ installUser, "true" };	
			} else {
				installUser=getIAHelper().getIASubVariable(INSTALL_USER);
				defaultValues=new String[]{installUser, "false" };	
			}
			// Written at once so later constructions and response-file validation read the same
			// values. For an admin this sets RUN_AS_USER="cmdbuser" and CREATE_RUN_AS_USER="true".
			getIAHelper().setIAVariable(RUN_AS_USER, installUser);
			getIAHelper().setIAVariable(CREATE_RUN_AS_USER, defaultValues[CREATE_USER_INDEX]);	
		} else {
				// Later setups show the last stored values, such as what a previous visit saved.
				defaultValues=new String[2];	
				defaultValues[USER_INDEX]=getIAHelper().getIASubVariable(RUN_AS_USER);
				defaultValues[CREATE_USER_INDEX]=getIAHelper().getIASubVariable(CREATE_RUN_AS_USER);
		}
	}
	

	
	@Override
	protected void setUpErrorMessages(String[] unsavedValues) {
        // One entry per field, in vDef order; the create-flag entry is null and has no message.
        emptyMess= new Vector<String>(2);		
        emptyMess.add(MessageCatalog.getMessage("USER_ID_REQUIRED"));
        emptyMess.add(null);  
	}
		
	public static String getTemplate(){
		return "";
	}
	
	@Override
	public void registerInstallVariables(ReplayVariableService replay){
		String methodName="registerInstallVariables";
		LogUtils.entering(CLASS_NAME,methodName);	   
        // This local title shadows the inherited title field, which stays unchanged.
        String title=MessageCatalog.getMessage("EXISTING_NON_ROOT_USERID_DOC");
        replay.register(RUN_AS_USER, title);	
		
        title=MessageCatalog.getMessage("CREATE_RUN_AS_USER_DOC");
        replay.register(CREATE_RUN_AS_USER, title);
		LogUtils.exiting(CLASS_NAME,methodName);
	}

}
