package com.ibm.cdb.install.ia.actions;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.log.MessageCatalog;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Load the key value from TADDM property file into InstallAnywhere variables.
 * The property keys to load are listed in LoadTADDMPropertyAction.PROPERTY_NAMES
 * and the matching variable names in LoadTADDMPropertyAction.VARIABLE_NAMES.
 * The property file can be given in LoadTADDMPropertyAction.PROPERTY_FILE;
 * otherwise the default collation.properties under the install directory is
 * used.
 */
public class LoadTADDMPropertyAction extends CustomCodeAction {

	// Copyright string
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-M19\n(C)Copyright Example Vendor Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n"; //$NON-NLS-1$

	private static final String CLASS_NAME = LoadTADDMPropertyAction.class
			.getName();

	// Action properties
	private static final String PROP_NAMES = "LoadTADDMPropertyAction.PROPERTY_NAMES"; //$NON-NLS-1$
	private static final String VAR_NAMES = "LoadTADDMPropertyAction.VARIABLE_NAMES"; //$NON-NLS-1$
	private static final String PROPERTY_FILE = "LoadTADDMPropertyAction.PROPERTY_FILE"; //$NON-NLS-1$
	private static final String PASSWORD = "password"; //$NON-NLS-1$

	// Default value
	private static final String PROP_FILE = File.separator + "dist" + //$NON-NLS-1$
			File.separator + "etc" + File.separator + //$NON-NLS-1$
			"collation.properties"; //$NON-NLS-1$

	// InstallAnywhere variable names
	private String[] propertyNames = null;
	private String[] variableNames = null;

	private IAHelperClass iaHelper = null;

	/**
	 * Returns the path in LoadTADDMPropertyAction.PROPERTY_FILE when it is non-blank. Otherwise it
	 * builds the default collation.properties path under USER_INSTALL_DIR, which must then be set.
	 */
	private String getPropertyFile() {
		// check if the property file is specified, if not, use default
		// location
		String propFile = iaHelper
				.getIASubVariable("LoadTADDMPropertyAction.PROPERTY_FILE"); //$NON-NLS-1$
		if (propFile == null || propFile.trim().equals("")) { //$NON-NLS-1$

			String installDir = iaHelper
					.getIASubVariable("USER_INSTALL_DIR"); //$NON-NLS-1$
			if (!installDir.endsWith("\\") && !installDir.endsWith("/")) //$NON-NLS-1$ //$NON-NLS-2$
				installDir = installDir + File.separator;
			propFile = installDir + PROP_FILE;
		} else {
			// The given path is used once and the variable is cleared, so a later run falls back
			// to the default unless it is set again.
			iaHelper.setIAVariable(PROPERTY_FILE, ""); //$NON-NLS-1$
		}
		return propFile;
	}

	/**
	 * Get the key name used in the property file
	 * 
	 * @return String array
	 * @throws Exception
	 */
	private String[] getPropertyNames() throws Exception {
		final String methodName = "getPropertyNames"; //$NON-NLS-1$
		String names = iaHelper.getIASubVariable(PROP_NAMES);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, PROP_NAMES + "=" + //$NON-NLS-1$
				names);
		if (names == null || names.equals("")) { //$NON-NLS-1$        
			throw new Exception(PROP_NAMES + " is not set."); //$NON-NLS-1$
		}
		if (propertyNames == null || propertyNames.length <= 0) {
			StringTokenizer tokens = new StringTokenizer(names, ",");//$NON-NLS-1$
			int counter = 0;
			propertyNames = new String[tokens.countTokens()];
			while (tokens.hasMoreTokens()) {
				propertyNames[counter] = tokens.nextToken().trim();
				counter++;
			}
		}
		return propertyNames;
	}

	/**
	 * Get the InstallAnywhere variable names to load the value of each key.
	 * 
	 * @return String array
	 * @throws Exception
	 */
	private String[] getVariableNames() throws Exception {
		final String methodName = "getVariableNames"; //$NON-NLS-1$
		String names = iaHelper.getIASubVariable(VAR_NAMES);
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName, VAR_NAMES + "=" + //$NON-NLS-1$
				names);
		if (names == null || names.equals("")) { //$NON-NLS-1$
			throw new Exception(VAR_NAMES + " is not set."); //$NON-NLS-1$
		}
		if (variableNames == null || variableNames.length <= 0) {
			StringTokenizer tokens = new StringTokenizer(names, ",");//$NON-NLS-1$
			int counter = 0;
			variableNames = new String[tokens.countTokens()];
			while (tokens.hasMoreTokens()) {
				variableNames[counter] = tokens.nextToken().trim();
				counter++;
			}
		}
		return variableNames;
	}

	/**
	 * Code that executes at install time.
	 */
	@Override
	public void install(InstallerProxy aInstallerProxy) {
		final String methodName = "install"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			iaHelper = new IAHelperClass(aInstallerProxy);
			loadPropValueIntoVariables(aInstallerProxy);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
					ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Code that executes at uninstall time.
	 */
	@Override
	public void uninstall(UninstallerProxy aUninstallerProxy) {
		final String methodName = "uninstall"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);
		try {
			iaHelper = new IAHelperClass(aUninstallerProxy);
			loadPropValueIntoVariables(aUninstallerProxy);
		} catch (Exception ex) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, ex.getMessage(),
					ex);
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Allows you to set a custom status message that will be shown at install
	 * time. This message does not apply to the <i>Pre Install</i> or <i>Post
	 * Install</i> custom code actions.
	 */
	@Override
	public String getInstallStatusMessage() {
		return MessageCatalog.getMessage("LOADING_CONFIGURATION"); //$NON-NLS-1$
	}

	/**
	 * Allows you to set a custom status message that will be shown at uninstall
	 * time.
	 */
	@Override
	public String getUninstallStatusMessage() {
		return MessageCatalog.getMessage("LOADING_CONFIGURATION"); //$NON-NLS-1$
	}

	private void loadPropValueIntoVariables(Object aObj) throws Exception {
		final String methodName = "loadPropValueIntoVariables"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);
		String collationProp = getPropertyFile();
		LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
				"collation.properties path " + collationProp); //$NON-NLS-1$
		File file = new File(collationProp);
		// A missing file is only a warning. No variable changes and nothing is thrown.
		if (!file.exists()) {
			LogUtils.logp(Level.WARNING, CLASS_NAME, methodName, collationProp
					+ " not found"); //$NON-NLS-1$
			LogUtils.exiting(CLASS_NAME, methodName);
			return;
		}
		Properties props = new Properties();
		// try-with-resources closes the stream even when load fails.
		try (FileInputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		HashMap propValues = new HashMap();

		Enumeration names = props.propertyNames();
		String name = null;
		while (names.hasMoreElements()) {
			name = (String) names.nextElement();
			propValues.put(name, props.get(name));
		}
		loadValuesIntoVariables(aObj, propValues);
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * Set the value into InstallAnywhere variables. The properties are defined
	 * in LoadTADDMPropertyAction.PROPERTY_NAMES and the corresponding
	 * variables are defined in LoadTADDMPropertyAction.VARIABLE_NAMES.
	 * 
	 * @param aObj
	 * @param aPropValues
	 * @throws Exception
	 */
	private void loadValuesIntoVariables(Object aObj, HashMap aPropValues)
			throws Exception {
		final String methodName = "loadValuesIntoVariables"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, methodName);

		String[] properties = getPropertyNames();
		String propName = null;
		String propValue = null;
		String variable = null;
		StringTokenizer tokens = null;

		// db props
		String dbTypeName = null;
		String dbHostName = null;
		String dbPort = null;
		String dbName = null;
		boolean dbError = false;

		// Keys absent from the file are skipped but still use up their position. A variable list
		// shorter than the key list throws on the first present key past its end.
		for (int i = 0; i < properties.length; i++) {
			propName = properties[i];
			if (aPropValues.containsKey(propName)) {
				propValue = ((String) aPropValues.get(propName)).trim();
				variable = getVariableNames()[i];
				if (propName.equalsIgnoreCase("com.collation.db.url")) { //$NON-NLS-1$
					// split db url value
					tokens = new StringTokenizer(propValue, ":"); //$NON-NLS-1$
					tokens.nextToken().trim(); // jdbc
					dbTypeName = tokens.nextToken().trim();
					if (dbTypeName.equalsIgnoreCase("DB2")) { //$NON-NLS-1$
						dbHostName = tokens.nextToken().trim();
						// Drops the leading "//" of the host token.
						dbHostName = dbHostName.substring(2); // remove the
						// beginning //
						String portAndName = tokens.nextToken().trim();
						int index = portAndName.indexOf("/"); //$NON-NLS-1$
						dbPort = portAndName.substring(0, index);
						dbName = portAndName.substring(index + 1);
					} else if (dbTypeName.equalsIgnoreCase("Oracle")) { //$NON-NLS-1$
						tokens.nextToken().trim(); // thin
						dbHostName = tokens.nextToken().trim();
						dbHostName = dbHostName.substring(1);
						dbPort = tokens.nextToken().trim();
						dbName = tokens.nextToken().trim();
					} else {
						LogUtils.logp(Level.WARNING, CLASS_NAME, methodName,
								"Unknown database type: " + dbTypeName);//$NON-NLS-1$

						// On an unknown type, none of the database variables are set.
						dbError = true;
					}
					if (!dbError) {
						StringTokenizer varTokens = new StringTokenizer(
								variable, ":");//$NON-NLS-1$
						String dbTypeVar = varTokens.nextToken().trim();
						String dbHostNameVar = varTokens.nextToken().trim();
						String dbPortVar = varTokens.nextToken().trim();
						String dbNameVar = varTokens.nextToken().trim();
						if (dbTypeName.equalsIgnoreCase("DB2")) { //$NON-NLS-1$
							LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
									"DB2_DB_NAME=" + dbName);//$NON-NLS-1$
							LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
									"DB2_PORT=" + dbPort);//$NON-NLS-1$
							// The type variable gets "2" for DB2 and "1" for Oracle.
							setVariableValue(dbTypeVar, "2");//$NON-NLS-1$
							setVariableValue("DB2_SELECTED", "true");//$NON-NLS-1$ //$NON-NLS-2$
							setVariableValue("DB2_DB_NAME", dbName);//$NON-NLS-1$
							setVariableValue("DB2_PORT", dbPort);//$NON-NLS-1$
						} else if (dbTypeName.equalsIgnoreCase("Oracle")) { //$NON-NLS-1$
							setVariableValue(dbTypeVar, "1");//$NON-NLS-1$
							setVariableValue("ORACLE_SELECTED", "true");//$NON-NLS-1$ //$NON-NLS-2$
							setVariableValue("ORACLE_SID", dbName);//$NON-NLS-1$
							setVariableValue("ORACLE_PORT", dbPort);//$NON-NLS-1$
						}
						String installer_ui = iaHelper
								.getIASubVariable("INSTALLER_UI"); //$NON-NLS-1$
						// Console mode also fills the generic DB_NAME and DB_PORT variables.
						if (installer_ui.equalsIgnoreCase("CONSOLE")) { //$NON-NLS-1$
							LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
									"DB_NAME=" + dbName);//$NON-NLS-1$
							LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
									"DB_PORT=" + dbPort);//$NON-NLS-1$
							setVariableValue("DB_NAME", dbName); //$NON-NLS-1$
							setVariableValue("DB_PORT", dbPort); //$NON-NLS-1$
						}
						LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
								dbHostNameVar + "=" + dbHostName);//$NON-NLS-1$
						LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
								dbPortVar + "=" + dbPort);//$NON-NLS-1$
						LogUtils.logp(Level.INFO, CLASS_NAME, methodName,
								dbNameVar + "=" + dbName);//$NON-NLS-1$
						setVariableValue(dbHostNameVar, dbHostName);
						setVariableValue(dbPortVar, dbPort);
						setVariableValue(dbNameVar, dbName);
					}
				}
				// com.collation.systemtype=COMMON LINUX SOLARIS AIX WINDOWS linuxS390
				else if (propName.equalsIgnoreCase("com.collation.systemtype")) { //$NON-NLS-1$
					// The first token is always skipped. With "COMMON LINUX SOLARIS AIX WINDOWS
					// linuxS390", COMMON is skipped and the other five are found. A value with no
					// tokens throws, and install or uninstall logs it. This key sets fixed
					// variable names, not its listed name.
					tokens = new StringTokenizer(propValue, " "); //$NON-NLS-1$
					tokens.nextToken().trim(); // skip the first token
					String common = null;
					String aix = null;
					String solaris = null;
					String linux = null;
					String windows = null;
					String linux390 = null;
					while (tokens.hasMoreTokens()) {
						propValue = tokens.nextToken().trim();
						if (propValue.equalsIgnoreCase("COMMON")) { //$NON-NLS-1$
							common = propValue;
                                                } else if (propValue.equalsIgnoreCase("LINUX")) { //$NON-NLS-1$
							linux = propValue;
                                                } else if (propValue.equalsIgnoreCase("SOLARIS")) { //$NON-NLS-1$
							solaris = propValue;
                                                } else if (propValue.equalsIgnoreCase("AIX")) { //$NON-NLS-1$
							aix = propValue;
                                                } else if (propValue.equalsIgnoreCase("WINDOWS")) {//$NON-NLS-1$
							windows = propValue;
						} else if (propValue.equalsIgnoreCase("linuxS390")) { //$NON-NLS-1$
                                                         linux390 = propValue;
                                                 } else {
							LogUtils.logp(Level.WARNING, CLASS_NAME,
									methodName,
									"Unknown system type properties: "
											+ propValue);
						}
					}
					// Every flag is reset to false first, so at most one of them ends up true.
					setVariableValue("INSTALL_LINUX_BINARIES", "false"); //$NON-NLS-1$//$NON-NLS-2$
					setVariableValue("INSTALL_SOLARIS_BINARIES", "false"); //$NON-NLS-1$ //$NON-NLS-2$
					setVariableValue("INSTALL_AIX_BINARIES", "false"); //$NON-NLS-1$ //$NON-NLS-2$
					setVariableValue("INSTALL_ALL_BINARIES", "false"); //$NON-NLS-1$ //$NON-NLS-2$
					setVariableValue("INSTALL_WINDOWS_BINARIES", "false"); //$NON-NLS-1$ //$NON-NLS-2$
                                         setVariableValue("INSTALL_LINUXS390_BINARIES", "false"); //$NON-NLS-1$ //$NON-NLS-2$
					// Precedence runs all five, then linux, solaris, aix, windows, linuxS390.
					// INSTALL_BINARIES becomes 4, 2, 1, 3, 5 or 6 in that order. With none of
					// them, only the false flags are set.
					if (linux != null && solaris != null && aix != null && linux390 != null &&
                                             windows != null) {
						setVariableValue("INSTALL_ALL_BINARIES", "true"); //$NON-NLS-1$ //$NON-NLS-2$
						setVariableValue("INSTALL_BINARIES", "4"); //$NON-NLS-1$ //$NON-NLS-2$
					} else if (linux != null) {
						setVariableValue("INSTALL_LINUX_BINARIES", "true"); //$NON-NLS-1$ //$NON-NLS-2$
						setVariableValue("INSTALL_BINARIES", "2"); //$NON-NLS-1$ //$NON-NLS-2$
					} else if (solaris != null) {
						setVariableValue("INSTALL_SOLARIS_BINARIES", "true"); //$NON-NLS-1$ //$NON-NLS-2$
						setVariableValue("INSTALL_BINARIES", "1"); //$NON-NLS-1$ //$NON-NLS-2$
					} else if (aix != null) {
						setVariableValue("INSTALL_AIX_BINARIES", "true"); //$NON-NLS-1$ //$NON-NLS-2$
						setVariableValue("INSTALL_BINARIES", "3"); //$NON-NLS-1$ //$NON-NLS-2$
					} else if (windows != null) {
						setVariableValue("INSTALL_WINDOWS_BINARIES", "true"); //$NON-NLS-1$ //$NON-NLS-2$
						setVariableValue("INSTALL_BINARIES", String.valueOf(5)); //$NON-NLS-1$
					} else if (linux390 != null) {
						setVariableValue("INSTALL_LINUXS390_BINARIES", "true"); //$NON-NLS-1$ //$NON-NLS-2$
						setVariableValue("INSTALL_BINARIES", String.valueOf(6)); //$NON-NLS-1$
                                         }
				} else {
					// Other keys are copied as trimmed text into their matching variable.
					setVariableValue(variable, propValue);
				}
			}
		}
		LogUtils.exiting(CLASS_NAME, methodName);
	}

	/**
	 * The value is not logged when the variable name contains "password" in any case. It is still
	 * set.
	 */
	private void setVariableValue(String name, String value) {
		final String methodName = "setVariableValue"; //$NON-NLS-1$
		// only log non-password variable
		if (name.toLowerCase().indexOf(PASSWORD) < 0) {
			LogUtils.logp(Level.INFO, CLASS_NAME, methodName, name + "=" + //$NON-NLS-1$
					value);
		}
		iaHelper.setIAVariable(name, value);
	}
}
