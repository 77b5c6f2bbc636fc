/*
 * Confirms that the user running the uninstall is the one recorded as the installer. The path of
 * the install settings file comes from an installer variable. When that is unset, the path comes
 * from Utils.getInstallSettingFilePath for the RUN_AS_USER value and is stored back in the
 * variable. The file is scanned for an INSTALLEDBY=name line. The name is copied into
 * INSTALLED_BY_USERID, and the rule is true only if it equals CURRENT_USERID. A missing file, a
 * missing key or any exception gives false.
 */
package com.ibm.cdb.install.ia.rules;

import com.ibm.cdb.install.ia.log.LogUtils;
import com.ibm.cdb.install.ia.utils.IAHelperClass;
import com.ibm.cdb.install.ia.utils.Utils;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.ServiceAccess;

import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Custom code rule to verify if the current logged in userid matches with that during installation
 *
 */
public class CheckUninstallUserRule extends CustomCodeRule {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5724-M19\n(C)Copyright IBM Corporation 2006.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final String CLASS_NAME = CheckUninstallUserRule.class.getName();
	
	/**
	 * Each of these four fields holds the name of an installer variable, not its value; the
	 * getters hand the names to IAHelperClass.
	 */
	private String installSettingFileVariable = "INSTALL_SETTING_FILE_PATH";
	public String getInstallSettingFileVariable(){
		return installSettingFileVariable;
	}
	
	private String runAsUserVariable = "RUN_AS_USER";
	public String getRunAsUserVariable(){
		return runAsUserVariable;
	}

	private String installedByUserIDVariable = "INSTALLED_BY_USERID";
	public String getInstalledByUserIDVariable(){
		return installedByUserIDVariable;
	}
	
	private String currentUserIDVariable = "CURRENT_USERID";
	public String getCurrentUserIDVariable(){
		return currentUserIDVariable;
	}

	public boolean evaluateRule() {
		String methodName = "evaluate";
		boolean retValue = false;
		
		try {			
			retValue = evaluate();
		} catch (Exception e) {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, e.getMessage(), e);
		}

		return retValue;
	}

	
	private boolean evaluate(
			) throws Exception {
		String methodName = "evaluate";
		LogUtils.entering(CLASS_NAME, methodName);

		boolean result = false;
				
		// get the path of the install settings file
		IAHelperClass iaHelper = new IAHelperClass (ruleProxy);
		String filePath = iaHelper.getIASubVariable(getInstallSettingFileVariable());
		String runAsUser = iaHelper.getIASubVariable(getRunAsUserVariable());
		String currentUser = iaHelper.getIASubVariable(getCurrentUserIDVariable());
		// Only null or the exact empty string triggers the lookup; a path made of spaces is used
		// as is.
		if ( filePath == null || filePath.equals("") ) {
			Utils ut = new Utils (ruleProxy);
			filePath = ut.getInstallSettingFilePath(runAsUser);
			if ( filePath == null )
				return false;
			// Saved so that later reads of the variable get the resolved path without another
			// lookup.
			iaHelper.setIAVariable(getInstallSettingFileVariable(), filePath);
		}
		
		FileService fs = (FileService) ( (ServiceAccess) ruleProxy ).getService(FileService.class); 

		if ( fs.fileExists(filePath ) ) {
			String[] content = fs.readAsciiFile(filePath);
			String line = "";
			StringTokenizer tokens = null;
			String key = null, value = null;
			boolean foundKey = false;
			for (int i=0; i<content.length; i++){
				line = content[i];
				// Repeated delimiters collapse, and the value stops at the next '='.
				// "INSTALLEDBY=db2inst1" yields key INSTALLEDBY and value db2inst1, while
				// "INSTALLEDBY=a=b" yields only a. Keys are not trimmed, so " INSTALLEDBY" does
				// not match.
				tokens = new StringTokenizer (line, "=");
				if ( tokens.hasMoreTokens() ) {
					key = tokens.nextToken();
					if ( key.equals("INSTALLEDBY") ) {
						LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found key " + key);
						foundKey = true;
						// The first INSTALLEDBY line that has a value decides the result; a key
						// line without a value is logged, and scanning goes on to later lines.
						if ( tokens.hasMoreTokens() ) {
							value = tokens.nextToken();
							LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "Found value " + value);		
							// Set before the comparison, so the recorded installer is stored even
							// when the two users differ.
							iaHelper.setIAVariable(getInstalledByUserIDVariable(), value);
							if ( value.equals(currentUser) ) {
								LogUtils.logp(Level.INFO, CLASS_NAME, methodName, "The product was installed by " + value + " and will be uninstalled by " + currentUser);		
								result = true;
								break;
							}
							else {
								LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "The product was installed by " + value + " but trying to uninstall as " + currentUser);		
								break;
							}
						} // found key, but no value for key
						else {
							LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "No value for the INSTALLEDBY in the file " + filePath);		
						}
					}
				}
			}	// reading through each line
			if ( !foundKey ){
				LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "The key INSTALLEDBY was not found in file " + filePath);		
			}
		} // file does not exist
		
		else {
			LogUtils.logp(Level.SEVERE, CLASS_NAME, methodName, "File not found: " + filePath);		
		}
	
		LogUtils.exiting(CLASS_NAME, methodName, Boolean.valueOf(result));
		return result;
	}

}
