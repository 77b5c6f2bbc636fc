/*
 * Describes the enterprise server ports panel: five port settings, each with a fixed index, an
 * installer variable name and a default from 9540 to 9580 in steps of ten. The console constructor
 * builds the prompt lines, labels and defaults in index order, and EnterpriseServerPortsValidator
 * reads the answers back by the same indexes. getTemplate writes the same five settings as titled
 * NAME=value lines for a response file. registerInstallVariables registers them for replay and
 * seeds any missing values with the defaults.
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

public class EnterpriseServerPortsPanelHelper extends CommonPanelHelper {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	/**
	 * Source class name passed to every LogUtils entering and exiting call below.
	 */
	private static final String CLASS_NAME = EnterpriseServerPortsPanelHelper.class
			.getName();

	/**
	 * Indexes into defaultValues, vDef and the validator's input array; they must follow the order
	 * in which the constructor adds the lines: security, topology, API, change, report.
	 */
	public static final int SECURITY_MGR_INDEX = 0;

	public static final int TOPO_MGR_INDEX = 1;
	
	public static final int API_SERVER_INDEX = 2;

	public static final int CHANGE_MGR_INDEX = 3;
	
	public static final int REPORT_SERVER_INDEX = 4;

	/**
	 * Each name serves as the installer variable, the console variable and the key written into
	 * the response file template.
	 */
	public static final String ENT_SECURITY_MGR_PORT = "ENT_SECURITY_MGR_PORT";

	public static final String ENT_TOPOLOGY_MGR_PORT = "ENT_TOPOLOGY_MGR_PORT";
	
	public static final String ENT_API_SERVER_PORT = "ENT_API_SERVER_PORT";

	public static final String ENT_CHANGE_MGR_PORT = "ENT_CHANGE_MGR_PORT";
	
	public static final String ENT_REPORT_SERVER_PORT = "ENT_REPORT_SERVER_PORT";

	private static boolean firstSetup = true;

	String securityMgrLabel, topoMgrLabel, apiServerLabel, changeServerLabel, reportServerLabel;

	/**
	 * Leaves title, labels, defaults and dialog lines unset; only the console constructor fills
	 * them.
	 */
	public EnterpriseServerPortsPanelHelper(IAHelperClass helperClass) {
		super(helperClass);
	}

	public EnterpriseServerPortsPanelHelper(ConsoleVariables cVars, IAHelperClass helperClass) {
		super(helperClass);

		// Default ports by index, so defaultValues[API_SERVER_INDEX] is 9560 and
		// defaultValues[CHANGE_MGR_INDEX] is 9570.
		defaultValues = new String[] { "9540", "9550", "9560", "9570", "9580" };

		title = MessageCatalog.getMessage("ENTERPRISE_SERVER_PORTS");
		introMessage = MessageCatalog.getMessage("DOMAIN_ENTERPRISE_PORTS");

		securityMgrLabel = MessageCatalog.getMessage("ENT_SECURITY_MGR_PORT");
		topoMgrLabel = MessageCatalog.getMessage("ENT_TOPOLOGY_MGR_PORT");
		apiServerLabel = MessageCatalog.getMessage("ENT_API_SERVER_PORT");
		changeServerLabel = MessageCatalog.getMessage("ENT_CHANGE_MGR_PORT");
		reportServerLabel = MessageCatalog.getMessage("ENT_REPORT_SERVER_PORT");

		// Console variable names are added in index order, matching the dialog lines below.
		cVars.addName(ENT_SECURITY_MGR_PORT);
		cVars.addName(ENT_TOPOLOGY_MGR_PORT);
		cVars.addName(ENT_API_SERVER_PORT);
		cVars.addName(ENT_CHANGE_MGR_PORT);
		cVars.addName(ENT_REPORT_SERVER_PORT);

		// One string line per port, added in index order so that the Nth console answer is the
		// port at index N.
		vDef = new Vector<ConsoleDialog.ConsoleDialogLine>();
		vDef.add(new ConsoleDialog.ConsoleDialogLine(securityMgrLabel,
				ConsoleDialog.DialogItemType.STRING, true));
		vDef.add(new ConsoleDialog.ConsoleDialogLine(topoMgrLabel,
				ConsoleDialog.DialogItemType.STRING, true));
		vDef.add(new ConsoleDialog.ConsoleDialogLine(apiServerLabel,
				ConsoleDialog.DialogItemType.STRING, true));
		vDef.add(new ConsoleDialog.ConsoleDialogLine(changeServerLabel,
				ConsoleDialog.DialogItemType.STRING, true));
		vDef.add(new ConsoleDialog.ConsoleDialogLine(reportServerLabel,
				ConsoleDialog.DialogItemType.STRING, true));
	}

	/**
	 * Builds response-file text: for each port, a documentation title is added through
	 * StringUtil.appendTitle, followed by a NAME=default line and a blank line, for example
	 * ENT_SECURITY_MGR_PORT=9540. Entries run security, topology, change, API, report, which is
	 * not index order.
	 */
	public static String getTemplate() {
		String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME, methodName);
		StringBuffer buff = new StringBuffer();
		MessageCatalog.getMessage("VALUE");
		String title = MessageCatalog.getMessage("ENT_SECURITY_MGR_PORT_DOC");
		buff = StringUtil.appendTitle(buff, title);
		String option = ENT_SECURITY_MGR_PORT + "=" + "9540";
		buff.append(option.trim() + "\n\n");

		title = MessageCatalog.getMessage("ENT_TOPOLOGY_MGR_PORT_DOC");
		buff = StringUtil.appendTitle(buff, title);
		option = ENT_TOPOLOGY_MGR_PORT + "=" + "9550";
		buff.append(option.trim() + "\n\n");
		
		title = MessageCatalog.getMessage("ENT_CHANGE_MGR_PORT_DOC");
		buff = StringUtil.appendTitle(buff, title);
		option = ENT_CHANGE_MGR_PORT + "=" + "9570";
		buff.append(option.trim() + "\n\n");
		
		title = MessageCatalog.getMessage("ENT_API_SERVER_PORT_DOC");
		buff = StringUtil.appendTitle(buff, title);
		option = ENT_API_SERVER_PORT + "=" + "9560";
		buff.append(option.trim() + "\n\n");
		
		title = MessageCatalog.getMessage("ENT_REPORT_SERVER_PORT_DOC");
		buff = StringUtil.appendTitle(buff, title);
		option = ENT_REPORT_SERVER_PORT + "=" + "9580";
		buff.append(option.trim() + "\n\n");

		LogUtils.exiting(CLASS_NAME, methodName);

		buff.trimToSize();
		return buff.toString();
	}

	/**
	 * Registers each port variable with the replay service under its documentation text. The
	 * default is assigned only when the variable is null, so a value that is already supplied is
	 * kept, even a blank one. During a silent install, the validator later replaces blank values
	 * with the defaults.
	 */
	@Override
	public void registerInstallVariables(ReplayVariableService replay) {
		String methodName = "registerInstallVariables";
		LogUtils.entering(CLASS_NAME, methodName);

		String title = MessageCatalog.getMessage("ENT_SECURITY_MGR_PORT_DOC");
		replay.register(ENT_SECURITY_MGR_PORT, title);
		if (getIAHelper().getIASubVariable(ENT_SECURITY_MGR_PORT) == null) {
			getIAHelper().setIAVariable(ENT_SECURITY_MGR_PORT, "9540");
		}
		
		title = MessageCatalog.getMessage("ENT_TOPOLOGY_MGR_PORT_DOC");
		replay.register(ENT_TOPOLOGY_MGR_PORT, title);
		if (getIAHelper().getIASubVariable(ENT_TOPOLOGY_MGR_PORT) == null) {
			getIAHelper().setIAVariable(ENT_TOPOLOGY_MGR_PORT, "9550");
		}
		
		title = MessageCatalog.getMessage("ENT_CHANGE_MGR_PORT_DOC");
		replay.register(ENT_CHANGE_MGR_PORT, title);
		if (getIAHelper().getIASubVariable(ENT_CHANGE_MGR_PORT) == null) {
			getIAHelper().setIAVariable(ENT_CHANGE_MGR_PORT, "9570");
		}
		
		title = MessageCatalog.getMessage("ENT_API_SERVER_PORT_DOC");
		replay.register(ENT_API_SERVER_PORT, title);
		if (getIAHelper().getIASubVariable(ENT_API_SERVER_PORT) == null) {
			getIAHelper().setIAVariable(ENT_API_SERVER_PORT, "9560");
		}
		
		title = MessageCatalog.getMessage("ENT_REPORT_SERVER_PORT_DOC");
		replay.register(ENT_REPORT_SERVER_PORT, title);
		if (getIAHelper().getIASubVariable(ENT_REPORT_SERVER_PORT) == null) {
			getIAHelper().setIAVariable(ENT_REPORT_SERVER_PORT, "9580");
		}

		LogUtils.exiting(CLASS_NAME, methodName);
	}
}
