/*
 * Supplies the text, field layout, default values and error messages for the TADDM administrator
 * panel, plus a response-file template and replay registrations for its variables. The
 * two-argument constructor fills the title, intro, labels, cVars names and vDef lines, and the
 * single-argument one leaves them unset. The user, password and retype fields keep the same order,
 * 0, 1 and 2, in defaultValues, the cVars names, vDef and emptyMess. USER_INDEX through
 * RETYPE_PASSWORD_INDEX name those positions for the panel and for AdminValidator.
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
 * Contains support methods for AdminPanel/AdminConsole
 * 
 * 
 */
public class AdminPanelHelper extends CommonPanelHelper {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final String CLASS_NAME = AdminPanelHelper.class.getName();
	
	/*
	 * Install variable names and the message keys of their documentation
	 */
	public static final String UPGRADE = "UPGRADE";
	public static final String UPGRADE_DOC = "UPGRADE_DOC";
	
	public static final String TADDM_ADMIN_USER = "TADDM_ADMIN_USER";
	public static final String TADDM_ADMIN_USERID_DOC = "TADDM_ADMIN_USERID_DOC";
	public static final String TADDM_ADMIN_PASSWORD = "TADDM_ADMIN_PASSWORD";
	public static final String TADDM_ADMIN_PASSWORD_DOC = "TADDM_ADMIN_PASSWORD_DOC";
	public static final String RETYPE_TADDM_ADMIN_PASSWORD = "RETYPE_TADDM_ADMIN_PASSWORD";

	
	public static final int USER_INDEX = 0;

	public static final int PASSWORD_INDEX = 1;

	public static final int RETYPE_PASSWORD_INDEX = 2;


	String userLabel;

	String passwordLabel;

	String retypePasswordLabel;

	/**
	 * Passed to the panel's validateT as the index of the field to match against; it equals
	 * RETYPE_PASSWORD_INDEX.
	 */
	final int MATCHPASSWORDID = 2;
	
	public AdminPanelHelper(IAHelperClass helperClass) {
		super(helperClass);
	}

	public AdminPanelHelper(ConsoleVariables cVars, IAHelperClass helperClass) {
		super(helperClass);

		// Only the user field has a default; both password fields start empty.
		defaultValues = new String[] {"administrator",
				null, null};

		title = MessageCatalog
				.getMessage("ADMIN_INFO");
		introMessage = MessageCatalog
				.getMessage("ADMIN_INFO_INTRO");
		userLabel = MessageCatalog
				.getMessage("TADDM_ADMIN_USERID");
		passwordLabel = MessageCatalog
				.getMessage("TADDM_ADMIN_PASSWORD");
		retypePasswordLabel = MessageCatalog
				.getMessage("RETYPE_PASSWORD");
		
		cVars.addName(TADDM_ADMIN_USER);
		cVars.addName(TADDM_ADMIN_PASSWORD);
		cVars.addName(RETYPE_TADDM_ADMIN_PASSWORD);

		vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();
		vDef.add(new ConsoleDialog.ConsoleDialogLine(userLabel, ConsoleDialog.DialogItemType.STRING, true));
		vDef.add(new ConsoleDialog.ConsoleDialogLine(passwordLabel,
				ConsoleDialog.DialogItemType.PASSWORD, true));
		vDef.add(new ConsoleDialog.ConsoleDialogLine(retypePasswordLabel,
				ConsoleDialog.DialogItemType.PASSWORD, true));
	}

	@Override
	protected void setUpErrorMessages(String[] unsavedValues) {
		// Holds four entries although vDef has three lines, and the last entry is null. The retype
		// message gets the user from unsavedValues at USER_INDEX as its argument, so an entered
		// dbadmin is passed to that message.
		emptyMess = new Vector<String>(4);
		emptyMess.add(MessageCatalog
				.getMessage("USER_ID_REQUIRED"));
		emptyMess.add(MessageCatalog
				.getMessage("PASSWORD_REQUIRED"));
		emptyMess.add(MessageCatalog.getMessage("RETYPE_PASSWORD_FOR_USER", 
				new Object[] { unsavedValues[USER_INDEX] }));
		emptyMess.add(null);
	}
	
	
	/**
	 * Retrieves the template to be used in the TADDM admin section of a silent
	 * install response file.
	 * 
	 * @return <code>String</code> containing the response file template
	 */
	public static String getTemplate() {
		String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME, methodName);

		// Builds two entries, and the retype password has none. Each entry is a documentation
		// title, a name=value line and a blank line. The user line reads
		// TADDM_ADMIN_USER=administrator, and the password line is TADDM_ADMIN_PASSWORD= followed
		// by catalog text.
		StringBuffer buff = new StringBuffer();
		String value;
		String title;
		String option;
		
		value = "administrator";
		
		title = MessageCatalog
				.getMessage("TADDM_ADMIN_USERID_DOC");
		buff = StringUtil.appendTitle(buff, title);

		option = TADDM_ADMIN_USER + "=" + value;
		buff.append(option.trim() + "\n");
		buff.append("\n");
		
		title = MessageCatalog
		.getMessage("TADDM_ADMIN_PASSWORD_DOC");
		buff = StringUtil.appendTitle(buff, title);

		value = "VALUE";
		// The password value is the catalog message for the key VALUE, unlike the user value,
		// which is the literal administrator.
		value = MessageCatalog.getMessage(value);
		option = TADDM_ADMIN_PASSWORD + "=" + value;
		buff.append(option + "\n");
		buff.append("\n");
		
		LogUtils.exiting(CLASS_NAME, methodName);
		buff.trimToSize();
		return buff.toString();
	}
	
	@Override
	public void registerInstallVariables(ReplayVariableService replay) {
		String methodName = "registerInstallVariables";
		LogUtils.entering(CLASS_NAME, methodName);

		// Overwrites the inherited title field on each step, so afterwards getTitle returns the
		// UPGRADE_DOC text; AdminPanel reads the title before calling this.
		title = MessageCatalog
				.getMessage(TADDM_ADMIN_USERID_DOC);
		replay.register(TADDM_ADMIN_USER, title);
		
		title = MessageCatalog
				.getMessage(TADDM_ADMIN_PASSWORD_DOC);
		replay.register(TADDM_ADMIN_PASSWORD, title);
		replay.addVariableException(TADDM_ADMIN_PASSWORD, 3);
		
		title = MessageCatalog
				.getMessage(UPGRADE_DOC);
		// UPGRADE is registered here although the panel has no field for it; AdminValidator reads
		// it to decide whether the admin details are checked at all.
		replay.register(UPGRADE, title);

		LogUtils.exiting(CLASS_NAME, methodName);
	}

}
