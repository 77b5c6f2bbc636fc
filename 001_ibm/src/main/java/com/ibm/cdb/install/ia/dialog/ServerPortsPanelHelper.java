/*
 * Defines the nine server port fields of an installer panel and their defaults, for console entry
 * and for response-file use. The two-argument constructor fills the labels, console variable
 * names, line definitions and line heights in one fixed order. That order matches the index
 * constants, getErrorMessages and the checks in ServerPortsValidator, so a field's position means
 * the same thing in every list. getTemplate writes response-file text with one documented
 * KEY=default line per port, and registerInstallVariables registers each port variable with the
 * replay service and fills any empty one with its default. Each port's default is written out
 * separately in the constructor, getTemplate, registerInstallVariables and the validator, so a
 * changed default must be changed in all four.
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
 * ******************************************************************* 
 * Description: Class to show UI panel for server ports 
 * *******************************************************************
 */

public class ServerPortsPanelHelper extends CommonPanelHelper {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" //$NON-NLS-1$
			+ "5724-M19\n" //$NON-NLS-1$
			+ "(C)Copyright Example Corporation 2006.\n" //$NON-NLS-1$
			+ "All Rights Reserved.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication \n" //$NON-NLS-1$
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Corp." //$NON-NLS-1$
			+ "\n\n"; //$NON-NLS-1$

	/**
	 * Class name passed to the LogUtils entering and exiting calls below, so their log entries
	 * name this class.
	 */
	private static final String CLASS_NAME = ServerPortsPanelHelper.class.getName();
	
	/**
	 * Field positions in the panel. vDef, heightDef, the console names and getErrorMessages are
	 * all built in this order.
	 */
	protected static final int WEB_SERVER_INDEX=0;
	protected static final int WEB_SERVER_SSL_INDEX=1;
	protected static final int JNDI_INDEX=2;
	protected static final int RMI_INDEX=3;
	protected static final int TOPO_MGR_INDEX=4;
	protected static final int TOPO_BUILDER_INDEX=5;
	protected static final int RMID_INDEX=6;
	protected static final int GUI_SERVER_INDEX=7;
	protected static final int GUI_SERVER_SSL_INDEX=8;
	
	
	/**
	 * Highest field index, not the field count: indexes 0 to 8 give nine fields, matching the nine
	 * entries in defaultValues, vDef and getErrorMessages.
	 */
	protected static final int MAX_INDEX=8;

	/**
	 * Install variable names for the nine ports. The same strings are given to cVars.addName, used
	 * as keys in the getTemplate lines and registered in registerInstallVariables, and
	 * ServerPortsValidator reads and writes the variables through them.
	 */
	protected static final String WEB_SERVER_PORT="WEB_SERVER_PORT"; //$NON-NLS-1$
	protected static final String WEB_SERVER_SSL_PORT="WEB_SERVER_SSL_PORT"; //$NON-NLS-1$
	protected static final String JNDI_PORT="JNDI_PORT"; //$NON-NLS-1$
	protected static final String RMI_PORT="RMI_PORT"; //$NON-NLS-1$
	
	protected static final String TOPOLOGY_MANAGER_PORT="TOPOLOGY_MANAGER_PORT"; //$NON-NLS-1$
	protected static final String TOPOLOGY_BUILDER_PORT="TOPOLOGY_BUILDER_PORT"; //$NON-NLS-1$
	protected static final String RMID_PORT="RMID_PORT"; //$NON-NLS-1$
	protected static final String GUI_SERVER_PORT="GUI_SERVER_PORT"; //$NON-NLS-1$
	protected static final String GUI_SERVER_SSL_PORT="GUI_SERVER_SSL_PORT"; //$NON-NLS-1$


	
	/**
	 * Field labels looked up from MessageCatalog in the two-argument constructor and used as the
	 * text of each console dialog line; the one-argument constructor leaves them null.
	 */
	String webServerLabel;
	String webServerSSLLabel;
	String jndiLabel;
	String rmiLabel;
	String topoMgrLabel;
	String topoBuilderLabel;
	String rmidLabel;
	String guiServerLabel;
	String guiServerSSLLabel;
	
	

	/**
	 * Sets no labels, default values or line definitions; only the two-argument constructor fills
	 * those.
	 */
	public ServerPortsPanelHelper(IAHelperClass helper){
		super(helper);
	}
	
	/**
	 * Builds the full console panel and registers the nine port names with cVars. Every list it
	 * fills follows the index constants, so adding a field means adding it at the same position in
	 * each list and in getErrorMessages.
	 */
	public ServerPortsPanelHelper(ConsoleVariables cVars,IAHelperClass helper) {
  		super(helper);
  		// Defaults by index, from WEB_SERVER_INDEX (9430) to GUI_SERVER_SSL_INDEX (9434).
  		// GUI_SERVER_INDEX gets 9435 and GUI_SERVER_SSL_INDEX gets 9434, so that pair runs
  		// downward, unlike the other pairs.
  		defaultValues=new String[] { "9430", "9431", "9432", "9433", "5636", "5637", "1098","9435","9434" };
  	    this.title=(MessageCatalog.getMessage("SERVER_PORTS")); //$NON-NLS-1$
		this.introMessage=(MessageCatalog.getMessage("CMDB_SERVER_PORTS_LABEL")); //$NON-NLS-1$
		webServerLabel=(MessageCatalog.getMessage("WEB_SERVER_PORT")); //$NON-NLS-1$
	  	webServerSSLLabel=(MessageCatalog.getMessage("WEB_SERVER_SSL_PORT")); //$NON-NLS-1$
	  	jndiLabel=(MessageCatalog.getMessage("JNDI_PORT")); //$NON-NLS-1$
	  	rmiLabel=(MessageCatalog.getMessage("RMI_PORT")); //$NON-NLS-1$
	  	topoMgrLabel=(MessageCatalog.getMessage("TOPOLOGY_MANAGER_PORT")); //$NON-NLS-1$
	  	topoBuilderLabel=(MessageCatalog.getMessage("TOPOLOGY_BUILDER_PORT")); //$NON-NLS-1$
	  	rmidLabel=(MessageCatalog.getMessage("RMID_PORT")); //$NON-NLS-1$
	  	guiServerLabel=(MessageCatalog.getMessage("GUI_SERVER_PORT")); //$NON-NLS-1$
	  	guiServerSSLLabel=(MessageCatalog.getMessage("GUI_SERVER_SSL_PORT")); //$NON-NLS-1$
	    
		// Names are added in the same order as the index constants and the vDef lines below.
		cVars.addName("WEB_SERVER_PORT"); //$NON-NLS-1$
		cVars.addName("WEB_SERVER_SSL_PORT"); //$NON-NLS-1$
		cVars.addName("JNDI_PORT"); //$NON-NLS-1$
		cVars.addName("RMI_PORT"); //$NON-NLS-1$
	
		cVars.addName("TOPOLOGY_MANAGER_PORT"); //$NON-NLS-1$
		cVars.addName("TOPOLOGY_BUILDER_PORT"); //$NON-NLS-1$
		cVars.addName("RMID_PORT"); //$NON-NLS-1$
		cVars.addName("GUI_SERVER_PORT"); //$NON-NLS-1$
		cVars.addName("GUI_SERVER_SSL_PORT"); //$NON-NLS-1$
		
		// vDef and heightDef are parallel: each field adds one ConsoleDialogLine and one height,
		// so both end with nine entries in index order.
		this.heightDef  = new Vector();
		this.vDef  = new Vector();

		
		// Each line is a STRING item with the third argument true; all nine ports use this same
		// form.
		vDef.add(new ConsoleDialog.ConsoleDialogLine(webServerLabel,
				ConsoleDialog.DialogItemType.STRING,true));
		// Every field gets the same height of 26.
		heightDef.add(new Integer(26));
		
		vDef.add(new ConsoleDialog.ConsoleDialogLine(webServerSSLLabel,
				ConsoleDialog.DialogItemType.STRING,true));
		heightDef.add(new Integer(26));
		
		vDef.add(new ConsoleDialog.ConsoleDialogLine(jndiLabel,
				ConsoleDialog.DialogItemType.STRING,true));
		heightDef.add(new Integer(26));		
		
		vDef.add(new ConsoleDialog.ConsoleDialogLine(rmiLabel,
				ConsoleDialog.DialogItemType.STRING,true));
		heightDef.add(new Integer(26));
		
		vDef.add(new ConsoleDialog.ConsoleDialogLine(topoMgrLabel,
				ConsoleDialog.DialogItemType.STRING,true));
		heightDef.add(new Integer(26));
		
		vDef.add(new ConsoleDialog.ConsoleDialogLine(topoBuilderLabel,
				ConsoleDialog.DialogItemType.STRING,true));
		heightDef.add(new Integer(26));
		
		vDef.add(new ConsoleDialog.ConsoleDialogLine(rmidLabel,
				ConsoleDialog.DialogItemType.STRING,true));
		heightDef.add(new Integer(26));
		
		vDef.add(new ConsoleDialog.ConsoleDialogLine(guiServerLabel,
				ConsoleDialog.DialogItemType.STRING,true));
		heightDef.add(new Integer(26));
		
		
		vDef.add(new ConsoleDialog.ConsoleDialogLine(guiServerSSLLabel,
				ConsoleDialog.DialogItemType.STRING,true));
		heightDef.add(new Integer(26));
		
	}

	/**
	 * Returns nine messages in index order, so position i is the message for the field with index
	 * i. The initial capacity of 9 matches that count.
	 */
	protected Vector getErrorMessages() {
		Vector emptyMess = new Vector(9);
		emptyMess.add(MessageCatalog.getMessage("WEB_SERVER_PORT_REQUIRED")); //$NON-NLS-1$
		emptyMess.add(MessageCatalog.getMessage("WEB_SERVER_SSL_PORT_REQUIRED")); //$NON-NLS-1$
		emptyMess.add(MessageCatalog.getMessage("JNDI_PORT_REQUIRED")); //$NON-NLS-1$
		emptyMess.add(MessageCatalog.getMessage("RMI_PORT_REQUIRED")); //$NON-NLS-1$
	
		emptyMess.add(MessageCatalog.getMessage("TOPOLOGY_MANAGER_PORT_REQUIRED")); //$NON-NLS-1$
		emptyMess.add(MessageCatalog.getMessage("TOPOLOGY_BUILDER_PORT_REQUIRED")); //$NON-NLS-1$
		emptyMess.add(MessageCatalog.getMessage("RMID_PORT_REQUIRED")); //$NON-NLS-1$

		emptyMess.add(MessageCatalog.getMessage("GUI_SERVER_PORT_REQUIRED")); //$NON-NLS-1$
		emptyMess.add(MessageCatalog.getMessage("GUI_SERVER_SSL_PORT_REQUIRED")); //$NON-NLS-1$
		
		return emptyMess;
	}
	

	/**
	 * Builds the response-file template: for each port it appends a title through
	 * StringUtil.appendTitle, then a KEY=default line and a blank line. It is static and reads no
	 * instance state, so no panel object is needed to call it.
	 */
	public static String getTemplate() {
		/**
		 * Append the description of each option and the default setting for the option.
		 * */
		final String methodName = "getTemplate"; //$NON-NLS-1$

		LogUtils.entering(CLASS_NAME, methodName);

		StringBuffer buff = new StringBuffer();
		String option;
		String title;
		
		MessageCatalog.getMessage("VALUE"); //$NON-NLS-1$
		

		title = MessageCatalog.getMessage("WEB_SERVER_PORT_DOC"); //$NON-NLS-1$
		
		buff=StringUtil.appendTitle(buff,title);
		option = "WEB_SERVER_PORT=9430"; //$NON-NLS-1$
		// Each entry ends with two newlines, which leaves a blank line between entries. For
		// example, after the first title the buffer holds WEB_SERVER_PORT=9430 followed by an
		// empty line.
		buff.append(option.trim() + "\n\n"); //$NON-NLS-1$
		
		title = MessageCatalog.getMessage("WEB_SERVER_SSL_PORT_DOC"); //$NON-NLS-1$
		buff=StringUtil.appendTitle(buff,title);
		option = "WEB_SERVER_SSL_PORT=9431"; //$NON-NLS-1$
		buff.append(option.trim() + "\n\n"); //$NON-NLS-1$
		
		
		// From here the template lists the GUI ports, then JNDI, RMI, topology and RMID, so its
		// order differs from the index order used elsewhere in the class. The default values still
		// match defaultValues.
		title = MessageCatalog.getMessage("GUI_SERVER_PORT_DOC"); //$NON-NLS-1$
		buff=StringUtil.appendTitle(buff,title);
		option = "GUI_SERVER_PORT=9435"; //$NON-NLS-1$
		buff.append(option.trim() + "\n\n"); //$NON-NLS-1$
		
		title = MessageCatalog.getMessage("GUI_SERVER_SSL_PORT_DOC"); //$NON-NLS-1$
		buff=StringUtil.appendTitle(buff,title);
		option = "GUI_SERVER_SSL_PORT=9434"; //$NON-NLS-1$
		buff.append(option.trim() + "\n\n"); //$NON-NLS-1$
		
	
		title = MessageCatalog.getMessage("JNDI_PORT_DOC"); //$NON-NLS-1$
		buff=StringUtil.appendTitle(buff,title);
		option = "JNDI_PORT=9432"; //$NON-NLS-1$
		buff.append(option.trim() + "\n\n"); //$NON-NLS-1$
		
		title = MessageCatalog.getMessage("RMI_PORT_DOC"); //$NON-NLS-1$
		buff=StringUtil.appendTitle(buff,title);
		option = "RMI_PORT=9433"; //$NON-NLS-1$
		buff.append(option.trim() + "\n\n"); //$NON-NLS-1$
		
		title = MessageCatalog.getMessage("TOPOLOGY_MANAGER_DOC"); //$NON-NLS-1$
		buff=StringUtil.appendTitle(buff,title);
		option = "TOPOLOGY_MANAGER_PORT=5636"; //$NON-NLS-1$
		buff.append(option.trim() + "\n\n"); //$NON-NLS-1$
		
		title = MessageCatalog.getMessage("TOPOLOGY_BUILDER_PORT_DOC"); //$NON-NLS-1$
		buff=StringUtil.appendTitle(buff,title);
		option = "TOPOLOGY_BUILDER_PORT=5637"; //$NON-NLS-1$
		buff.append(option.trim() + "\n\n"); //$NON-NLS-1$
		
		title = MessageCatalog.getMessage("RMID_PORT_DOC"); //$NON-NLS-1$
		buff=StringUtil.appendTitle(buff,title);
		option = "RMID_PORT=1098"; //$NON-NLS-1$
		buff.append(option.trim() + "\n\n"); //$NON-NLS-1$
		
		
		
		LogUtils.exiting(CLASS_NAME, methodName);

		// The final trim drops the two newlines left after the last entry, so the text ends with
		// RMID_PORT=1098.
		buff.trimToSize();
		return buff.toString().trim();
	}
	/**
	 * Add panel specific Variables into replay variable service
	 */
	 @Override
	 public void registerInstallVariables(ReplayVariableService replay){
	    	final String methodName = "registerInstallVariables"; //$NON-NLS-1$
			LogUtils.entering(CLASS_NAME,methodName);
			String title;
	    	
    		// Each port variable is registered with its doc text, then given its default only if
    		// its current value is null or empty. A value already set is kept: RMI_PORT=9500 stays
    		// 9500, while an empty RMI_PORT becomes 9433.
    		title = MessageCatalog.getMessage("WEB_SERVER_PORT_DOC"); //$NON-NLS-1$
    		replay.register(WEB_SERVER_PORT,title);
    		if(getIAHelper().getIASubVariable(WEB_SERVER_PORT)==null||getIAHelper().getIASubVariable(WEB_SERVER_PORT).equals("")){
    			getIAHelper().setIAVariable(WEB_SERVER_PORT, "9430");
    		}
	    	 
    		
    		title = MessageCatalog.getMessage("WEB_SERVER_SSL_PORT_DOC"); //$NON-NLS-1$
    		replay.register(WEB_SERVER_SSL_PORT,title);
    		if(getIAHelper().getIASubVariable(WEB_SERVER_SSL_PORT)==null||getIAHelper().getIASubVariable(WEB_SERVER_SSL_PORT).equals("")){
    			getIAHelper().setIAVariable(WEB_SERVER_SSL_PORT, "9431");
    		}
	    	 
    		
    		// Registration follows the template order, with the GUI ports before JNDI, not the
    		// index order; the defaults are the same as in defaultValues.
    		title = MessageCatalog.getMessage("GUI_SERVER_PORT_DOC"); //$NON-NLS-1$
    		replay.register(GUI_SERVER_PORT,title);
    		if(getIAHelper().getIASubVariable(GUI_SERVER_PORT)==null||getIAHelper().getIASubVariable(GUI_SERVER_PORT).equals("")){
    			getIAHelper().setIAVariable(GUI_SERVER_PORT, "9435");
    		}
	    	 
    		
    		title = MessageCatalog.getMessage("GUI_SERVER_SSL_PORT_DOC"); //$NON-NLS-1$
    		replay.register(GUI_SERVER_SSL_PORT,title);
    		if(getIAHelper().getIASubVariable(GUI_SERVER_SSL_PORT)==null||getIAHelper().getIASubVariable(GUI_SERVER_SSL_PORT).equals("")){
    			getIAHelper().setIAVariable(GUI_SERVER_SSL_PORT, "9434");
    		}
	    	 
    		
    		title = MessageCatalog.getMessage("JNDI_PORT_DOC"); //$NON-NLS-1$
    		replay.register(JNDI_PORT,title);
    		if(getIAHelper().getIASubVariable(JNDI_PORT)==null||getIAHelper().getIASubVariable(JNDI_PORT).equals("")){
    			getIAHelper().setIAVariable(JNDI_PORT, "9432");
    		}
	    	 
    		
    		title = MessageCatalog.getMessage("RMI_PORT_DOC"); //$NON-NLS-1$
    		replay.register(RMI_PORT,title);
    		if(getIAHelper().getIASubVariable(RMI_PORT)==null||getIAHelper().getIASubVariable(RMI_PORT).equals("")){
    			getIAHelper().setIAVariable(RMI_PORT, "9433");
    		}
	    	 
    		
    		// TOPOLOGY_MANAGER_DOC is the doc key for this port, the same key getTemplate uses.
    		title = MessageCatalog.getMessage("TOPOLOGY_MANAGER_DOC"); //$NON-NLS-1$
    		replay.register(TOPOLOGY_MANAGER_PORT,title);
    		if(getIAHelper().getIASubVariable(TOPOLOGY_MANAGER_PORT)==null||getIAHelper().getIASubVariable(TOPOLOGY_MANAGER_PORT).equals("")){
    			getIAHelper().setIAVariable(TOPOLOGY_MANAGER_PORT, "5636");
    		}
	    	 
    		
    		title = MessageCatalog.getMessage("TOPOLOGY_BUILDER_PORT_DOC"); //$NON-NLS-1$
    		replay.register(TOPOLOGY_BUILDER_PORT,title);
    		if(getIAHelper().getIASubVariable(TOPOLOGY_BUILDER_PORT)==null||getIAHelper().getIASubVariable(TOPOLOGY_BUILDER_PORT).equals("")){
    			getIAHelper().setIAVariable(TOPOLOGY_BUILDER_PORT, "5637");
    		}
	    	 
    		
    		title = MessageCatalog.getMessage("RMID_PORT_DOC"); //$NON-NLS-1$
    		replay.register(RMID_PORT,title);
    		if(getIAHelper().getIASubVariable(RMID_PORT)==null||getIAHelper().getIASubVariable(RMID_PORT).equals("")){
    			getIAHelper().setIAVariable(RMID_PORT, "1098");
    		}
	    	 
	    	LogUtils.exiting(CLASS_NAME,methodName);	    	 
	     }
}
