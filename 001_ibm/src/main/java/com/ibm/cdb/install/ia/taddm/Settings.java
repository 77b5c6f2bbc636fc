/*
 * Gives typed access to installer variables through an IAHelperClass built from the VariableAccess
 * passed to the public constructor. Most getters read one variable by name through
 * getIASubVariable and return it unchanged. A few read a flag or database type code as a boolean.
 * getUnixUserFromCollationFile instead reads a properties file found in the install directory.
 */
package com.ibm.cdb.install.ia.taddm;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.Constants;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.OSInfo;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

/**
 * This class contains settings information used by various classes throughout the installer 
 * and other tools.
 *
 */
public class Settings {
    public static final String CLASS_NAME = Settings.class.getName();
	
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	
	/** A class containing frequently used methods */
	private IAHelperClass iaHelper = null;
	
	/**
	 * The constructor is made private to prevent an instance of this class from being created 
	 * without variable access
	 */
	private Settings() {}
	
	/**
	 * The constructor is made public to create an instance of this class
	 * 
         * @param varAccess An instance of VariableAccess, used to read IA variable values
	 */
	public Settings(VariableAccess varAccess) {
		this.iaHelper = new IAHelperClass(varAccess);
	}
	
	/**
	 * True only when LOCAL_DATABASE equals "true" in any case, so "TRUE" gives true while "yes" or
	 * "1" gives false.
	 */
	public boolean isLocalDatabase() {
		String method = "isLocalDatabase"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, method);
		
		boolean result = false;
		String value = iaHelper.getIASubVariable("LOCAL_DATABASE"); //$NON-NLS-1$
		result = value.equalsIgnoreCase("true"); //$NON-NLS-1$
		
		LogUtils.exiting(CLASS_NAME, method);
		
		return result;
	}
	
	/**
	 * DB_TYPE "1" selects Oracle and "2" selects DB2; any other value makes both checks false.
	 */
	public boolean isDatabaseOracle() {
		return this.getDatabaseType().equalsIgnoreCase("1"); //$NON-NLS-1$
	}
	
	public boolean isDatabaseDB2() {
		return this.getDatabaseType().equalsIgnoreCase("2"); //$NON-NLS-1$
	}
	
	public String getDatabaseHostname() {
		return iaHelper.getIASubVariable("DB_HOST_NAME"); //$NON-NLS-1$
	}
	
	private String getDatabaseType() {
		String method = "getDatabaseType"; //$NON-NLS-1$
		LogUtils.entering(CLASS_NAME, method);
		
		String result = ""; //$NON-NLS-1$
		result = iaHelper.getIASubVariable("DB_TYPE"); //$NON-NLS-1$
		
		LogUtils.exiting(CLASS_NAME, method);
		
		return result;
	}
	
	public String getDatabasePort() {
		return iaHelper.getIASubVariable("DB_PORT"); //$NON-NLS-1$
	}
	
	public String getDatabaseName() {
		return iaHelper.getIASubVariable("DB_NAME"); //$NON-NLS-1$
	}
	
	public String getDatabaseUser() {
		return iaHelper.getIASubVariable("DB_USER"); //$NON-NLS-1$
	}
	
	public String getDatabasePassword() {
		String method = "getDatabasePassword"; //$NON-NLS-1$
		
		return iaHelper.getIASubVariable("DB_PASSWORD"); //$NON-NLS-1$
	}
	
	/**
	 * The instance name comes from a different variable per platform: DB_NODE_NAME on Windows,
	 * DB2_USER everywhere else.
	 */
	public String getDB2Instance() {
		String result = null;
		
		String variableName;
		
		if (OSInfo.isWindows()) {
			variableName = "DB_NODE_NAME";
		} else {
			variableName = "DB2_USER";
		}
		result = this.iaHelper.getIASubVariable(variableName);
		
		return result;
	}
	
	public String getOracleHome() {
		String result = null;
		
		result = this.iaHelper.getIASubVariable("ORACLE_HOME");
		return result;
	}
	
	/**
	 * Accepts "true" or "yes" in any case; for example "YES" gives true, while "y" or "1" gives
	 * false.
	 */
	public boolean installFederationServer() {
		String installFedServer = this.iaHelper.getIASubVariable("INSTALL_FED_SERVER");
		return installFedServer.equalsIgnoreCase("true") || installFedServer.equalsIgnoreCase("yes");
	}
	
	public String getTempDirectory() {
		return this.iaHelper.getIASubVariable("TADDM_TEMP_DIR");
	}
	
    /**
     * The file path is USER_INSTALL_DIR joined with Constants.COLLATION_PROP. If the file cannot
     * be opened, the FileNotFoundException reaches the caller before any exit log.
     */
    public String getUnixUserFromCollationFile() throws IOException { 
		String methodName = "getUnixUserFromCollationFile"; 
		LogUtils.entering(CLASS_NAME, methodName); 
		
		String collationProp = this.iaHelper.getIASubVariable("USER_INSTALL_DIR") + File.separator + Constants.COLLATION_PROP;
    	LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Collation prop " + collationProp);
		
		FileInputStream inputStream = new FileInputStream(collationProp); 

		Properties props = new Properties(); 
		// The finally block closes the stream even when load throws.
		try {
			props.load(inputStream); 
		} finally {
			inputStream.close();
		}
		
		LogUtils.exiting(CLASS_NAME, methodName); 
		
		// Properties.get returns Object, hence the cast; the result is null when the file has no
		// com.collation.unixuser key.
		return (String) props.get("com.collation.unixuser"); 
    } 
}
