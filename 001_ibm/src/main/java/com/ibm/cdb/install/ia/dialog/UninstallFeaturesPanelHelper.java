/*
 * Builds the definition of a one-question uninstall panel, for both the console and the GUI front
 * ends. Either constructor stores the proxy it was given and sets the defaults, and the default
 * answer comes from the DISPLAY_TNPFA sub-variable, cached once per class. initControls then
 * registers UNINSTALL_TNPFA in cVars and adds a matching yes/no line to vDef and a height to
 * heightDef, so entries share an index. getTemplate separately produces response-file text: a
 * title followed by an empty UNINSTALL_TNPFA assignment.
 */
package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.util.Vector;

public class UninstallFeaturesPanelHelper extends CommonPanelHelper
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	private static final String CLASS_NAME = UninstallFeaturesPanelHelper.class.getName();
	
	public static final String UNINSTALL_TNPFA_IAVAR = "UNINSTALL_TNPFA";
	public static final String UNINSTALL_TNPFA_LABEL_MSGKEY = "TNPFA_UNINSTALL_QUESTION";
	
	public static final int UNINSTALL_TNPFA_INDEX = 0;
	
	public static final String DISPLAY_TNPFA_IAVAR = "DISPLAY_TNPFA";
	
	private CustomCodePanelProxy ccpp;
	private CustomCodeConsoleProxy cccp;
	
	private ConsoleVariables cVars = null;
	
	/**
	 * Static cache shared by every instance: null means the sub-variable has not been read yet,
	 * and once set it is never re-read.
	 */
	private static Boolean enableAurora = null;
	
	public UninstallFeaturesPanelHelper(CustomCodeConsoleProxy cccp)
	{
		super(cccp);
		this.cccp = cccp;
		setDefaults();
	}
	
	public UninstallFeaturesPanelHelper(CustomCodePanelProxy ccpp)
	{
		super(ccpp);
		this.ccpp = ccpp;
		setDefaults();
	}

	private void setDefaults()
	{
		title = "";
		introMessage = "";
		defaultValues = new String[1];
		// The default answer mirrors the display flag, so a DISPLAY_TNPFA of "true" pre-selects
		// "true".
		defaultValues[UNINSTALL_TNPFA_INDEX] = String.valueOf(shouldEnableAurora());
	}

	public boolean shouldEnableAurora()
	{
		if (enableAurora == null)
		{
			try
			{
				// Boolean.parseBoolean yields true only for a case-insensitive "true", so null,
				// blank or "yes" all give false.
				enableAurora = Boolean.parseBoolean(he.getIASubVariable(DISPLAY_TNPFA_IAVAR));
			}
			catch (Throwable t)
			{
				// Any failure during the lookup caches false, so the lookup is not retried on
				// later calls.
				enableAurora = false;
			}
		}
		
		return enableAurora;
	}
	
	public void initControls()
	{
		final String methodName = "initControls";
		LogUtils.entering(CLASS_NAME, methodName);

		// Each constructor sets only one proxy, so cVars is built from whichever front end created
		// this helper.
		if (ccpp != null)
			cVars = new ConsoleVariables(ccpp);
		if (cccp != null)
			cVars = new ConsoleVariables(cccp);
		
		// Both vectors are rebuilt on every call, so repeated calls do not duplicate lines.
		vDef = new Vector<>();
		heightDef = new Vector<>();
		
			// Registers the variable that receives the answer. Its position must match
			// UNINSTALL_TNPFA_INDEX.
			cVars.addName(UNINSTALL_TNPFA_IAVAR);

			String lb = MessageCatalog.getMessage(UNINSTALL_TNPFA_LABEL_MSGKEY);
			vDef.add(new ConsoleDialog.ConsoleDialogLine(
					//title
					lb,
					//type of item
					ConsoleDialog.DialogItemType.YESNOCHOICE,
					true));
			//Repeat for all variables that are defined.
			//Just add or remove lines if the number of variables changes.
			heightDef.add(108);
			
		LogUtils.exiting(CLASS_NAME, methodName);
	}
	
	public ConsoleVariables getConsoleVariables() { return cVars; }
	
	/**
	 * Get the document template for this panel
	 * @return the template text
	 */
	public static String getTemplate()
	{
		final String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME, methodName);

		StringBuffer buff = new StringBuffer();
		
		// Left empty, so the template line reads "UNINSTALL_TNPFA=" with no preset answer; trim
		// only drops surrounding whitespace.
		String value = "";
		
		//Get the title
		String title = MessageCatalog.getMessage("TNPFA_UNINSTALL_DOC");
		//Append the title
		buff = StringUtil.appendTitle(buff, title);
	
		//add the UNINSTALL_TNPFA var.
		String option = UNINSTALL_TNPFA_IAVAR + "=" + value;
		buff.append(option.trim()+"\n\n"); //NOI18N
		
		LogUtils.exiting(CLASS_NAME, methodName);
		return buff.toString();
	}
}
