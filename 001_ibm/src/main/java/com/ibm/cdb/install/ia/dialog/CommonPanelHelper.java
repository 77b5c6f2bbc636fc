package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.ReplayVariableService;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Contains methods and attributes that are common to others PanelHelper
 * classes.
 * 
 * 
 * 
 */
public abstract class CommonPanelHelper {
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5724-M19\n(C)Copyright Sample Vendor 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final String CLASS_NAME = CommonPanelHelper.class.getName();

	protected IAHelperClass he;

	// Title displayed by panel
	protected String title;

	// Intro message (at top of panel)
	protected String introMessage;

	protected Vector<Integer> heightDef;

	protected ArrayList<Integer> indexesToValidate = null;

	protected boolean GUIMode = false;

	// Stores error messages for empty fields (intended to be overridden)
	protected Vector<String> emptyMess = null;

	// Definition for contents of panel (intended to be overridden)
	protected Vector<ConsoleDialog.ConsoleDialogLine> vDef;

	// Default values for vDef
	// Note: the order of elements in this array corresponds to the indexes
	// of the user responses to the vDef fields (i.e. user response #5 relates to
	// vDef element #5 and defaultValue #5). 
	protected String[] defaultValues = null;

	/**
	 * GUIMode is true only when INSTALLER_UI is SWING or GUI, in any case. equalsIgnoreCase is
	 * called on the returned value, so INSTALLER_UI must resolve to a non-null string.
	 */
	protected CommonPanelHelper(IAHelperClass iaHelper) {
		he = iaHelper;

		if (he.getIASubVariable("INSTALLER_UI").equalsIgnoreCase("SWING")
				|| he.getIASubVariable("INSTALLER_UI").equalsIgnoreCase("GUI")) {
			GUIMode = true;
		} else {
			GUIMode = false;
		}
	}

	/**
	 * Each proxy type is wrapped in its own IAHelperClass, then handled by the constructor above.
	 */
	protected CommonPanelHelper(CustomCodePanelProxy ccpp) {
		this(new IAHelperClass(ccpp));
	}
	
	protected CommonPanelHelper(CustomCodeConsoleProxy cccp) {
		this(new IAHelperClass(cccp));
	}
	
	/**
	 * Does nothing by default; subclasses that own install variables override it.
	 */
	public void registerInstallVariables(ReplayVariableService replay) {
	}

	public void registerUninstallVariables(ReplayVariableService replay) {
	}

	protected boolean isGUIMode() {
		return GUIMode;
	}

	protected Vector getHeightDef() {
		return heightDef;
	}

	/**
	 * Gives an empty list by default. Subclasses replace it with one message per field, in vDef
	 * order.
	 */
	protected void setUpErrorMessages(String[] unsavedValues) {
		emptyMess = new Vector<String>();
	}

	protected ArrayList getIndexesToValidate() {
		return indexesToValidate;
	}

	protected IAHelperClass getIAHelper() {
		return he;
	}

	public String getTitle() {
		return title;
	}

	public String getIntroMessage() {
		return introMessage;
	}

	public Vector<ConsoleDialog.ConsoleDialogLine> getVDef() {
		return vDef;
	}

	public String[] getDefaultValues() {
		return defaultValues;
	}

}
