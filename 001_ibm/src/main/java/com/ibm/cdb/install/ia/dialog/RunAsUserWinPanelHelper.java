/*
 * Holds the labels, default values, dialog line definitions and installer variable names shared by
 * the console and GUI run-as-user dialogs. The two-argument constructor fills the defaults, loads
 * the messages, and adds four variable names to cVars in the same order as the four dialog lines,
 * so the index constants address both. The static firstSetup flag makes the first such
 * construction seed the installer variables from INSTALL_USER; later constructions read back the
 * stored values instead. The helper also produces response-file template text and registers the
 * replay variables.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.ConsoleDialogLine;
import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog.DialogItemType;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.util.Vector;

public class RunAsUserWinPanelHelper extends CommonPanelHelper
{
   private static final String CLASS_NAME = RunAsUserWinPanelHelper.class.getName();
   public static final String INSTALL_USER = "INSTALL_USER";
   public static final String RUN_AS_USER = "RUN_AS_USER";
   public static final String RUN_AS_USER_PASSWORD = "RUN_AS_USER_PASSWORD";
   public static final String RETYPE_RUN_AS_USER_PASSWORD = "RETYPE_RUN_AS_USER_PASSWORD";
   public static final String CREATE_RUN_AS_USER = "CREATE_RUN_AS_USER";
   /**
    * These indices follow the order of the vDef lines, the defaultValues entries and the names
    * added to cVars.
    */
   public static final int USER_INDEX = 0;
   public static final int PASSWORD_INDEX = 1;
   public static final int RETYPE_PASSWORD_INDEX = 2;
   public static final int CREATE_USER_INDEX = 3;
   
   /**
    * Static, so it is shared by every instance in the JVM. It is cleared at the end of the first
    * two-argument constructor, so the console and GUI helpers built after that reuse the stored
    * values.
    */
   private static boolean firstSetup = true;
   
   String userLabel;
   String passwordLabel;
   String retypePasswordLabel;
   String createUserLabel;
   final int MATCHPASSWORDID = 2;
   
   /**
    * This constructor leaves the labels, vDef and defaultValues unset.
    */
   public RunAsUserWinPanelHelper(IAHelperClass helperClass)
   {  super(helperClass); }
	
   public RunAsUserWinPanelHelper(ConsoleVariables cVars, IAHelperClass helperClass)
   {
      super(helperClass);
      // setDefaults runs before firstSetup is cleared, so only the first instance seeds the
      // installer variables.
      setDefaults(); 
      title = MessageCatalog.getMessage("RUNTIME_USER_INFO");
	  introMessage = MessageCatalog.getMessage("WIN_USERID_LABEL");
	  userLabel = MessageCatalog.getMessage("FED_USER");
	  passwordLabel = MessageCatalog.getMessage("RUN_AS_USER_PASSWORD_LABEL");
	  retypePasswordLabel = MessageCatalog.getMessage("RETYPE_PASSWORD");
	  createUserLabel = MessageCatalog.getMessage("CREATE_USER_IF_NOT_EXISTS");
	  // Names are added in the same order as the vDef lines below.
	  cVars.addName(RUN_AS_USER);
	  cVars.addName(RUN_AS_USER_PASSWORD);
	  cVars.addName(RETYPE_RUN_AS_USER_PASSWORD);
	  cVars.addName(CREATE_RUN_AS_USER);
	  
	  vDef = new Vector<ConsoleDialogLine>();
	  vDef.add( new ConsoleDialogLine( userLabel, DialogItemType.STRING, true ));	 // 0 
	  vDef.add( new ConsoleDialogLine( passwordLabel, DialogItemType.PASSWORD, true ));	 // 1 
	  vDef.add( new ConsoleDialogLine( retypePasswordLabel, DialogItemType.PASSWORD, true ));//2	
	  // Only the create-user line varies: it gets true as its third argument when IS_ADMIN is
	  // "true". The other three lines always get true.
	  if (getIAHelper().getIASubVariable("IS_ADMIN").equalsIgnoreCase( "true" ))
	  {	vDef.add( new ConsoleDialogLine( createUserLabel, DialogItemType.YESNOCHOICE, true )); }
	  else  
	  {	vDef.add( new ConsoleDialogLine( createUserLabel, DialogItemType.YESNOCHOICE, false )); }
		  
	  firstSetup = false;
   }
	
   protected void setUpErrorMessages( String[] unsavedValues )
   {
      // There is one entry per dialog line. The fourth is null and lines up with the create-user
      // choice. unsavedValues must hold at least the user entry.
      emptyMess = new Vector<String>(4);
	  emptyMess.add(MessageCatalog.getMessage("USER_ID_REQUIRED"));
	  emptyMess.add(MessageCatalog.getMessage("PASSWORD_REQUIRED"));	
	  emptyMess.add(MessageCatalog.getMessage("RETYPE_PASSWORD_FOR_USER", new Object [] {unsavedValues[USER_INDEX]}));
	  emptyMess.add(null); 
   }
	
   private void setDefaults()
   {
      // On first setup the user defaults to INSTALL_USER, both passwords are empty, and the create
      // flag is "true" for an administrator and "false" otherwise. These values are then written
      // to the installer variables.
      if ( firstSetup )
	  {
	     String installUser  = this.getIAHelper().getIASubVariable(INSTALL_USER);
		 if ( this.getIAHelper().getIASubVariable("IS_ADMIN").equalsIgnoreCase("true"))
		 {  defaultValues = new String [] { installUser, "" , "" , "true" }; }
		 else
		 {  defaultValues = new String [] { installUser, "" , "" , "false" }; }
		 this.getIAHelper().setIAVariable(RUN_AS_USER, installUser);
		  		  
		 this.getIAHelper().setIAVariable(RUN_AS_USER_PASSWORD, defaultValues[PASSWORD_INDEX] );
		 this.getIAHelper().setIAVariable(RETYPE_RUN_AS_USER_PASSWORD, defaultValues[RETYPE_PASSWORD_INDEX] );
		 this.getIAHelper().setIAVariable(CREATE_RUN_AS_USER, defaultValues[CREATE_USER_INDEX] );
			  
	  } else
	  {  
		 // Later setups read back the stored variables. The retype slot is filled from
		 // RUN_AS_USER_PASSWORD, so the retyped field starts equal to the password.
		 defaultValues = new String[] 
		        { this.getIAHelper().getIASubVariable(RUN_AS_USER),
				      this.getIAHelper().getIASubVariable(RUN_AS_USER_PASSWORD),
				      this.getIAHelper().getIASubVariable(RUN_AS_USER_PASSWORD),
				      this.getIAHelper().getIASubVariable(CREATE_RUN_AS_USER) };	
	  }

   }
	
   /**
    * <p> Methode:getTemplate()</p>
    * @return  String
    */
   public static String getTemplate()
   {
      final String methodName = "getTemplate";
      LogUtils.entering(CLASS_NAME, methodName);
      StringBuffer buff = new StringBuffer();
      String value  = MessageCatalog.getMessage("VALUE");
      String title = MessageCatalog.getMessage("EXISTING_NON_ROOT_USERID_DOC");
      buff = StringUtil.appendTitle( buff, title);
      String option = new String( RUN_AS_USER + "=" + value ); 
      buff.append(option.trim() + "\n\n");
			
      title = MessageCatalog.getMessage("CREATE_RUN_AS_USER_DOC");
      buff = StringUtil.appendTitle( buff, title);
      option = new String( CREATE_RUN_AS_USER + "=true" ); 
      buff.append(option.trim() + "\n\n");
		
      if ( OSInfo.isWindows() )
      {
         title = MessageCatalog.getMessage("RUN_AS_USER_PASSWORD_DOC");
         buff = StringUtil.appendTitle( buff, title);
         option = new String( RUN_AS_USER_PASSWORD +"="); 
         buff.append(option + "\n\n");
      }
      LogUtils.exiting(CLASS_NAME, methodName);
      buff.trimToSize();
      return buff.toString();
   }
	/**
	 * 
	 * <p> Methode:registerInstallVariables()</p>
	 * @param  replay
	 */
	public void registerInstallVariables( ReplayVariableService replay )
	{
	   final String methodName = "registerInstallVariables";
	   LogUtils.entering(CLASS_NAME, methodName);
	   title = MessageCatalog.getMessage("EXISTING_NON_ROOT_USERID_DOC");
	   replay.register(RUN_AS_USER, title);
	   title = MessageCatalog.getMessage("CREATE_RUN_AS_USER_DOC");
	   replay.register(CREATE_RUN_AS_USER, title);
	   title = MessageCatalog.getMessage("RUN_AS_USER_PASSWORD_DOC");
	   replay.register(RUN_AS_USER_PASSWORD, title);
	   replay.addVariableException(RUN_AS_USER_PASSWORD, 3);
	   LogUtils.exiting(CLASS_NAME, methodName);
	}
}
