package com.ibm.cdb.install.ia.dialog;

import com.ibm.cdb.install.ia.dialog.console.ConsoleDialog;
import com.ibm.cdb.install.ia.dialog.console.ConsoleVariables;
import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.ibm.cdb.install.ia.utils.StringUtil;
import com.ibm.ssmi.install.ia.utils.SSMIMessageCatalog;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.ServiceAccess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Shared definition of the "Destination" page used by the GUI and console
 * versions.
 */

public class DestinationPanelHelper extends CommonPanelHelper {

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-M19\n(C)Copyright Example Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final String CLASS_NAME = DestinationPanelHelper.class.getName();

	public static final String USER_INSTALL_DIR = "USER_INSTALL_DIR";
	public static final int USER_INSTALL_DIR_INDEX = 0;

	public static final String CHOOSE_INSTALL_FOLDER = "CHOOSE_INSTALL_FOLDER";
	public static final String CHOOSE_INSTALL_FOLDER_DOC = "CHOOSE_INSTALL_FOLDER_DOC";
	public static final String WHERE_INSTALL = "WHERE_INSTALL";

	String installDirLabel;

	/**
	 * Static, so it is shared by every instance in the JVM. Once any helper has been built, later
	 * instances skip the default directory.
	 */
	protected static boolean firstSetup = true;

	/**
	 * Does not build the page lines; the response-file validator uses it only for
	 * canonicalization.
	 */
	public DestinationPanelHelper(IAHelperClass iaPH) {
		super(iaPH);
	}

	public DestinationPanelHelper(ConsoleVariables cVars,  IAHelperClass helperClass) {
		super(helperClass);
		final String methodName = "DestinationPanelHelper - constructor";

        // The suggested default directory is only set on the first setup,
        // so a path entered before going back is not overwritten.
        if (firstSetup) {
            if (OSInfo.isWindows())
                this.defaultValues = new String[] { "c:\\example\\cmdb" };
            else
                this.defaultValues = new String[] { "/opt/Example/cmdb" };
        }

		LogUtils.entering(CLASS_NAME, methodName);

		// One field, validated at index 0, which equals USER_INSTALL_DIR_INDEX.
		indexesToValidate = new ArrayList<>(); // initialize

		title = "";
		introMessage = MessageCatalog.getMessage(CHOOSE_INSTALL_FOLDER);
		installDirLabel = MessageCatalog.getMessage(WHERE_INSTALL);

		heightDef = new Vector<>();
		vDef = new Vector<>();

		int i = 0;

		// The variable name, dialog line, height and validation index are added in step. Entry i
		// of each list must describe the same field.
		cVars.addName(USER_INSTALL_DIR);
		vDef.add(new ConsoleDialog.ConsoleDialogLine(installDirLabel,
				ConsoleDialog.DialogItemType.STRING, true));
		heightDef.add(new Integer(90));
		indexesToValidate.add(new Integer(i++)); // validate this field

		// Cleared after the first full construction, so later constructions keep whatever
		// defaultValues the superclass starts with.
		firstSetup = false;

		LogUtils.exiting(CLASS_NAME, methodName);
	} // constructor

	/**
	 * Registers the installation directory variable for the response file.
	 * 
	 * @param replay
	 *            the installer's replay variable service
	 */
	@Override
	public void registerInstallVariables(ReplayVariableService replay) {
		final String methodName = "registerInstallVariables";
		LogUtils.entering(CLASS_NAME, methodName);

		StringBuffer title = new StringBuffer();
                title.append(MessageCatalog.getMessage(CHOOSE_INSTALL_FOLDER_DOC));
                title.append("\n");
                title.append(MessageCatalog.getMessage(WHERE_INSTALL));
		replay.register(USER_INSTALL_DIR, title.toString());

		LogUtils.exiting(CLASS_NAME, methodName);
	} // registerInstallVariables

	/**
	 * Returns the response file template text for the installation directory.
	 */
	public static String getTemplate() {
		final String methodName = "getTemplate";
		LogUtils.entering(CLASS_NAME, methodName);

		StringBuffer buff = new StringBuffer();
		// In the template text, each Windows backslash appears doubled, giving
		// USER_INSTALL_DIR=c:\\example\\cmdb.
		String value = "/opt/Example/cmdb";
                if (OSInfo.isWindows())
                    value = "c:\\\\example\\\\cmdb";
		StringBuffer title = new StringBuffer();

                title.append(MessageCatalog.getMessage(CHOOSE_INSTALL_FOLDER_DOC));
		buff = StringUtil.appendTitle(buff, title.toString());

		String option = USER_INSTALL_DIR + "=" + value;
		buff.append(option.trim() + "\n\n");

		LogUtils.exiting(CLASS_NAME, methodName);
		buff.trimToSize();
		return buff.toString();
	}

	/**
	 * Replaces the installation directory with its canonical path, if it
	 * differs.
	 * 
	 * @param sa
	 *            the component reference to this installer's serviceAccess
	 *            object
	 * @return false if the canonical path could not be determined
	 */
	public boolean makeDestinationCanonical(ServiceAccess sa) {
		final String sourceMethod = "makeDestinationCanonical";
		LogUtils.entering(CLASS_NAME, sourceMethod);
		boolean result = true;

		// now get the path
		String value = (he.getIASubVariable(USER_INSTALL_DIR)).trim();
		String canonicalValue = null;
		File f = new File(value);
		try {
			canonicalValue = f.getCanonicalPath();
			LogUtils.log(Level.FINER, "path:" + value + " canonical path: "
					+ canonicalValue);
			if (!canonicalValue.equals(value)) {
				LogUtils.log(Level.INFO, "Modifying the path to be canonical; from: " + "\"" + value + "\"" + " to: " + "\"" + canonicalValue + "\"");
				he.setIAVariable(USER_INSTALL_DIR, canonicalValue);
				SSMIMessageCatalog
						.getMessage(
								"DESTINATION_PATH_WILL_BE_CHANGED",
								value, canonicalValue);
				if (GUIMode) {
				}
			}
		} catch (IOException ex) {
			LogUtils.log(Level.WARNING,  ex.getMessage());
			result = false;
		} // try-catch

		LogUtils.exiting(CLASS_NAME, sourceMethod);
		return result;
	} // makeDestinationCanonical
} // DestinationPanelHelper
